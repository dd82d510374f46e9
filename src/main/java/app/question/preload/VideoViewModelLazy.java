package app.question.preload;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.answer.main.common.util.ContextUtils;
import answer.remote.AnswerViewModel;

import com.belranex.answer.video.VideoItemView;

import h.v.c.a_2;
import h.v.d.l_2;
import h.v.d.m_2;

public final class VideoViewModelLazy extends m_2<AnswerViewModel> implements a_2<AnswerViewModel> {
    public final VideoItemView videoView;

    @Override
    public final AnswerViewModel invoke() {
        Context context = this.videoView.getContext();
        l_2.d(context, "context");
        AnswerViewModel viewModel = ContextUtils.findActivity(context) == null ? new AnswerViewModel() : (AnswerViewModel) (new ViewModelProvider(
                ContextUtils.findActivity(this.videoView.getContext())).get(AnswerViewModel.class));
        return viewModel;
    }

    public VideoViewModelLazy(VideoItemView videoView) {
        super(0);
        this.videoView = videoView;
    }
}
