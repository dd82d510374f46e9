/*
 * Runs reward videos end to end from the main screen in reward mode. openMain goes through privacy
 * consent and the splash screen to MainActivity and waits for the money text. answerTenRight
 * fetches two fresh batches of five and answers each question right from the stub answers, waiting
 * until ten results have come back. The tests then press video buttons in the answer dialogs and
 * follow the toasts, the open-red dialog and the money shown.
 */
package app.dialog.factory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.AppTest;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.main.MainActivity;
import com.belranex.answer.main.SplashActivity;
import com.belranex.answer.model.QuestionItemBean;
import com.belranex.answer.model.SelectionBean;
import com.ddjs.dwdsp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import answer.remote.AnswerViewModel;
import app.answer.core.event.RewardCloseEvent;
import kotlin.Unit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RewardTest extends AppTest {
    @Test
    public void watchedVideosReviveAndPayTheTaskRed() throws Exception {
        Activity main = openMain();
        TextView money = main.findViewById(R.id.tv_money);
        // Ten right in a row pay 3.18 by the rules in AnswerRulesTest: 10 × 0.30, plus 0.03 from
        // the fifth on.
        answerTenRight(new ViewModelProvider((FragmentActivity) main).get(AnswerViewModel.class));

        AlertDialogFactory.INSTANCE.createAnswerFailureDialog(main, 3, () -> Unit.INSTANCE);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_failure_play_video).performClick();
        // Watching the video from the failure dialog ends in the revive toast.
        runUntil(() -> "复活成功".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.cl_task_parent).performClick();
        // The button can appear only after loading, and only a view that is shown counts.
        runUntil(() -> find(main.getWindow().getDecorView(), "领取奖励") != null);
        find(main.getWindow().getDecorView(), "领取奖励").performClick();
        runUntil(() -> texts(main).contains("+0.5元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_open_red_play_video).performClick();
        runUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Starting from zero, 4.68 is 1.50 above the 3.18 the answers paid.
        runUntil(() -> money.getText().toString().equals("4.68"));
    }

    @Test
    public void typeTwoPaysSilentlyAndMoneyLeftToOpenShowsTheRed() {
        Activity main = openMain();
        TextView money = main.findViewById(R.id.tv_money);
        AnswerViewModel viewModel = new ViewModelProvider((FragmentActivity) main).get(AnswerViewModel.class);
        AlertDialogFactory.INSTANCE.createAnswerSuccessDialog(main, viewModel.getUser().getValue(),
                new SelectionBean(true, 0.3, 0.0, 1, false), null, () -> Unit.INSTANCE).findViewById(R.id.ll_success_play_video).performClick();
        // Reloads the user on each check, since the paid money reaches the screen only with fresh
        // user info.
        runUntil(() -> {
            viewModel.getUserInfo();
            return money.getText().toString().equals("0.5");
        });
        // No toast at all: this payment is silent.
        assertNull(ShadowToast.getTextOfLatestToast());
        // a task's money still to open: the open-red dialog, even when the video was not watched to the end
        HomeFragment.Companion.setRewardType("4");
        HomeFragment.Companion.setRewardMoney(1.0);
        // The assertion follows at once, so the dialog is expected to open while the event is
        // posted.
        EventBus.getDefault().post(new RewardCloseEvent(false));
        assertTrue(texts(main).contains("+1.0元"));
    }

    /** The main screen in reward mode, once it shows the guest's money (a cold start may take more than one follow). */
    private Activity openMain() {
        agree();
        Activity splash = launch(SplashActivity.class);
        // On a cold start the splash may already have given way to the main screen; otherwise the
        // next started activity is followed.
        Activity main = splash instanceof MainActivity ? splash : follow(splash);
        runUntil(() -> ((TextView) main.findViewById(R.id.tv_money)).getText().length() > 0);
        return main;
    }

    /** Answers two fresh batches right, with the answers from the backend's question file. */
    private void answerTenRight(AnswerViewModel viewModel) throws Exception {
        Map<String, String> answers = new HashMap<>();
        for (JsonElement q : JsonParser.parseReader(new FileReader("stubs/answer/server/questions.json")).getAsJsonArray()) {
            answers.put(q.getAsJsonObject().get("questionId").getAsString(), q.getAsJsonObject().get("answer").getAsString());
        }
        List<QuestionItemBean> questions = new ArrayList<>();
        for (int batch = 1; batch <= 2; batch++) {
            // The conditional only serves to return Unit once the batch is added.
            viewModel.fetchQuestion(true, (data, next) -> questions.addAll(data.getQuestions()) ? Unit.INSTANCE : Unit.INSTANCE, next -> Unit.INSTANCE);
            // Waiting for five, then ten, before the next fetch keeps the two batches apart.
            int size = batch * 5;
            runUntil(() -> questions.size() == size);
        }
        int[] right = {0};
        for (QuestionItemBean q : questions) {
            // All ten are sent at once; results may come back in any order, so only their count is
            // awaited.
            viewModel.checkAnswer(answers.get(q.getQuestionId()), q.getQuestionId(), s -> { right[0] += s.getResult() ? 1 : 0; return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        }
        runUntil(() -> right[0] == 10);
    }

    private static View find(View view, String text) {
        // contentEquals compares the displayed CharSequence whatever its type; isShown also
        // requires every ancestor to be visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Depth first, children in order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
