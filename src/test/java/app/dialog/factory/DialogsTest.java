/*
 * Checks the texts, visibility and button actions of the dialogs AlertDialogFactory builds, on a
 * plain AppCompatActivity host with reward ads turned on. The success and failure helpers pass
 * next as the button callback, and next counts its calls, so each test reads from calls how many
 * buttons passed control on. JUnit builds a new instance per test, so calls starts at zero in
 * each.
 */
package app.dialog.factory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belranex.answer.AppTest;
import com.belranex.answer.model.LuckDrawBean;
import com.belranex.answer.model.SelectionBean;
import com.belranex.answer.model.UserBean;
import com.ddjs.dwdsp.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.base.AdConfig;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DialogsTest extends AppTest {
    private Activity host;
    private int calls;

    @Before
    public void rewardMode() {
        host = start(new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class));
        AdConfig.INSTANCE.setRewardAdEnabled(true);
    }

    @Test
    public void successShowsTheStreakBandAndTheNewLevel() {
        // Pairs of streak and expected bonus percent: the percent steps up at 5, 15, 30 and 50 in
        // a row and holds until the next step, so 14 still shows 10 and 49 still 30.
        int[][] bands = {{5, 10}, {14, 10}, {15, 20}, {29, 20}, {30, 30}, {49, 30}, {50, 50}};
        for (int[] band : bands) {
            // Example for streak 5: "x5 10%(0.03元)", with the extra money in brackets.
            assertEquals("x" + band[0] + " " + band[1] + "%(0.03元)", text(success(0.03, band[0], false), R.id.tv_success_correct));
        }
        AlertDialog first = success(0.0, 1, true);
        assertEquals("+0.3元", text(first, R.id.tv_money_add));
        // A streak of 1 with no extra money hides the band.
        assertEquals(View.GONE, first.findViewById(R.id.tv_success_correct).getVisibility());
        assertEquals("LV1", text(first, R.id.tv_level));
    }

    @Test
    public void answerCountDownEndsInTheFinalTexts() throws Exception {
        AdConfig.INSTANCE.setAnswerCountDown(false);
        AlertDialog plain = success(0.0, 1, false);
        assertEquals("领奖，开始下一题", text(plain, R.id.tv_success_next));
        assertEquals("下一题，继续赚钱", text(failure(), R.id.tv_failure_next));
        plain.findViewById(R.id.tv_success_next).performClick();
        // The click both calls next once and dismisses the dialog.
        assertTrue(calls == 1 && !plain.isShowing());

        AdConfig.INSTANCE.setAnswerCountDown(true);
        AlertDialog success = success(0.0, 1, false), failure = failure();
        AlertDialog red = AlertDialogFactory.INSTANCE.createOpenRedDialog(host, 0.5, "4");
        // With the countdown on, each next button starts at 3 seconds and the red dialog has no
        // close icon yet.
        assertEquals("3秒 3秒 3秒 +0.5元", text(success, R.id.tv_success_next) + " " + text(failure, R.id.tv_failure_next)
                + " " + text(red, R.id.tv_open_red_next) + " " + text(red, R.id.tv_open_red_money));
        assertEquals(View.INVISIBLE, red.findViewById(R.id.iv_open_red_close).getVisibility());
        // A real sleep past the 3-second countdown, then 100 ms of the main looper to run what has
        // come due.
        Thread.sleep(3500);
        run(100);
        assertEquals("领奖，开始下一题", text(success, R.id.tv_success_next));
        assertEquals("下一题，继续赚钱", text(failure, R.id.tv_failure_next));
        assertEquals(View.GONE, red.findViewById(R.id.tv_open_red_next).getVisibility());
        assertEquals(View.VISIBLE, red.findViewById(R.id.iv_open_red_close).getVisibility());
        failure.findViewById(R.id.tv_failure_next).performClick();
        red.findViewById(R.id.iv_open_red_close).performClick();
        // Only the failure button calls next; the red dialog was built without a callback, so
        // closing it leaves the count at 2.
        assertTrue(calls == 2 && !failure.isShowing() && !red.isShowing());
    }

    @Test
    public void dailyWithdrawRulesAndLuckyActOnTheirButtons() {
        UserBean user = new Gson().fromJson("{\"todayCorrectCount\":150}", UserBean.class);
        AlertDialog daily = AlertDialogFactory.INSTANCE.createDailyWithdrawDialog(host, user, this::next);
        // With 150 right answers today, the 100 task is done and the 200 task is not, so only the
        // first button works.
        assertEquals("150/100 已完成 150/200 未完成", text(daily, R.id.tv_task1_progress) + " " + text(daily, R.id.tv_task1_complete)
                + " " + text(daily, R.id.tv_task2_progress) + " " + text(daily, R.id.tv_task2_complete));
        assertFalse(daily.findViewById(R.id.tv_daily_withdraw_task2).isEnabled());
        daily.findViewById(R.id.tv_daily_withdraw_task1).performClick();
        assertTrue(calls == 1 && !daily.isShowing());

        AlertDialog rules = AlertDialogFactory.INSTANCE.createCorrectDialog(host);
        assertEquals("连对达到   50题  闯关奖金增加 50%", text(rules, R.id.tv_correct4));
        rules.findViewById(R.id.tv_correct_continue).performClick();
        assertFalse(rules.isShowing());

        AlertDialog lucky = AlertDialogFactory.INSTANCE.createLuckyDialog(host, new LuckDrawBean(0.5, "0"), this::next);
        lucky.findViewById(R.id.view_start).performClick();
        // calls is 1 from the daily dialog, so 2 means the draw has reported through next; that
        // takes main-looper time.
        runUntil(() -> calls == 2);
        ViewGroup cells = lucky.findViewById(R.id.cl_parent);
        assertEquals(View.GONE, ((ViewGroup) cells.getChildAt(3)).getChildAt(0).getVisibility());
        assertFalse(lucky.isShowing());
    }

    /**
     * A UserBean zero with a right answer paying 0.3; only the extra money, the streak and the
     * level-up vary.
     */
    private AlertDialog success(double extraMoney, int streak, boolean levelUp) {
        return AlertDialogFactory.INSTANCE.createAnswerSuccessDialog(host, UserBean.Companion.getZero(),
                new SelectionBean(true, 0.3, extraMoney, streak, levelUp), null, this::next);
    }

    private AlertDialog failure() {
        return AlertDialogFactory.INSTANCE.createAnswerFailureDialog(host, 3, this::next);
    }

    private Unit next() {
        calls++;
        return Unit.INSTANCE;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
