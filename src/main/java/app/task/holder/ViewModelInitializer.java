/*
 * Creates the AnswerViewModel for a task row's lazy property, as VideoViewModelLazy does but for
 * any View. It uses the activity-scoped instance from ViewModelProvider when a base activity can
 * be found from the view's context, or a new standalone one otherwise.
 */
package app.task.holder;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.context.ContextUtils;
import answer.remote.AnswerViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelInitializer extends Lambda<AnswerViewModel> implements Function0<AnswerViewModel> {
    public final View itemView;

    @Override
    public final AnswerViewModel invoke() {
        Context context = this.itemView.getContext();
        return ContextUtils.findBaseActivity(context) == null ? new AnswerViewModel() : (new ViewModelProvider(
                ContextUtils.findBaseActivity(this.itemView.getContext())).get(AnswerViewModel.class));
    }

    public ViewModelInitializer(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
