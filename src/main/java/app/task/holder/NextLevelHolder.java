/*
 * Shows how many more correct answers the user needs before the next withdrawal. bind reads the
 * current user from the activity-scoped AnswerViewModel, fills a progress bar and a title with the
 * remaining count highlighted, and wires the withdraw button to a reminder toast.
 */
package app.task.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ddjs.dwdsp.R;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.view.ProgressView;

import app.dialog.factory.SpanUtils;
import app.context.ClickGuard;
import app.context.ContextUtils;
import answer.remote.AnswerViewModel;

/**
 * description ：距离下次提现的进度item
 */
public final class NextLevelHolder  extends BaseItemHolder {
    /**
     * Field initializers run after the super constructor has stored itemView, so the view lookups
     * below work. The view model is resolved only on the first getViewModel call.
     */
    public final kotlin.Lazy viewModelLazy = kotlin.LazyKt.lazy(new ViewModelInitializer(this.itemView));

    public final TextView withdrawButton = itemView.findViewById(R.id.tv_next_level_withdraw);
    public final TextView titleView = itemView.findViewById(R.id.tv_next_level_title);
    public final ProgressView progressView = itemView.findViewById(R.id.pv_next_level);

    public final AnswerViewModel getViewModel() {
        return (AnswerViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void bind(int position, ListItem data) {
        super.bind(position, data);
        UserBean user = getViewModel().getUser().getValue();

        // Without a user both counts fall back to zero. With a level of 10 and 7 correct, three
        // remain and the bar is set to 0.7.
        final int level = user != null ? user.getQuestionLevel() : 0;
        final int correct = user != null ? user.getTotalCorrectCount() : 0;
        int left = level - correct;
        this.progressView.setRatio((float)correct * 1.0f / level);
        CharSequence coloredTitle = SpanUtils.instance.buildColoredText("距离下次提现机会，还差" + left + "道题", new String[]{String.valueOf(left)}, null, null);
        this.titleView.setText(coloredTitle);

        ClickGuard.guard(this.withdrawButton);
        // The listener is replaced on each bind and captures that bind's counts, so it reflects
        // the user as read at binding time.
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnswerViewModel viewModel = NextLevelHolder.this.getViewModel();
                Context context = NextLevelHolder.this.itemView.getContext();
                // The toast appears only when checkLogin returns true and the correct count
                // differs from the level.
                if (viewModel.checkLogin(context) && level != correct) {
                    ContextUtils.showToast(context, "继续答对" + (level - correct) + "题，再次提现哦");
                }
            }
        });

    }


    public NextLevelHolder(View itemView) {
        super(itemView);
    }

}
