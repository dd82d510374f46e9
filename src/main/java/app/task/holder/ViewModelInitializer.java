package app.task.holder;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.answer.main.common.util.ContextUtils;
import answer.remote.AnswerViewModel;

import h.v.c.a_2;
import h.v.d.l_2;
import h.v.d.m_2;

public final class ViewModelInitializer extends m_2<AnswerViewModel> implements a_2<AnswerViewModel> {
    public final View itemView;

    @Override
    public final AnswerViewModel invoke() {
        Context context = this.itemView.getContext();
        l_2.d(context, "itemView.context");
        AnswerViewModel viewModel = ContextUtils.findActivity(context) == null ? new AnswerViewModel() : (AnswerViewModel) (new ViewModelProvider(
                ContextUtils.findActivity(this.itemView.getContext())).get(AnswerViewModel.class));
        return viewModel;
    }

    public ViewModelInitializer(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
