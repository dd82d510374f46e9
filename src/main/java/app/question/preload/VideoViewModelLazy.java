/*
 * Supplies an AnswerViewModel for a Kotlin lazy delegate tied to a VideoItemView. When the view's
 * context leads to a base activity, the model comes from that activity's ViewModelProvider and is
 * shared with the activity's other views. Otherwise a standalone instance is created.
 */
package app.question.preload;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.context.ContextUtils;
import answer.remote.AnswerViewModel;

import com.belranex.answer.video.VideoItemView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VideoViewModelLazy extends Lambda<AnswerViewModel> implements Function0<AnswerViewModel> {
    public final VideoItemView videoView;

    @Override
    public final AnswerViewModel invoke() {
        Context context = this.videoView.getContext();
        return ContextUtils.findBaseActivity(context) == null ? new AnswerViewModel() : (new ViewModelProvider(
                ContextUtils.findBaseActivity(this.videoView.getContext())).get(AnswerViewModel.class));
    }

    public VideoViewModelLazy(VideoItemView videoView) {
        // Zero is the arity of this no-argument function.
        super(0);
        this.videoView = videoView;
    }
}
