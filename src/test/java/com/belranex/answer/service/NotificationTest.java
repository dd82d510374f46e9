/*
 * Tests the ongoing answer notification from AnswerNotificationService. The main activity starts
 * as a guest and starts the service, and the test then builds the service from that intent. The
 * balance text is read by inflating the notification's content view. It is checked after a right
 * answer and after money changes sent through MMKV and an EventBus event. Tapping the notification
 * produces a MainActivity intent, and feeding that intent back opens the video tab, while an
 * intent from a push source leaves the current tab in place.
 */
package com.belranex.answer.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.MainActivity;
import com.belranex.answer.main.MainFragment;
import com.belranex.answer.task.TaskFragment;
import com.belranex.answer.video.VideoFragment;
import com.ddjs.dwdsp.R;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import answer.remote.AnswerViewModel;
import app.base.AdConfig;
import kotlin.Unit;
import shared.core.app.event.UserInfoChangeEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTest {
    @Test
    public void notificationShowsTheBalanceAndItsTapOpensTheVideoTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Reward ads are switched on before the activity starts, so that the start takes the same
        // path as with ads enabled.
        AdConfig.INSTANCE.setRewardAdEnabled(true);
        agree();
        // Empty token and user id make the start a guest one, with a zero balance.
        MMKV.defaultMMKV().encode("token", "");
        MMKV.defaultMMKV().encode("user_id", "");
        Activity main = start(new Intent(app, MainActivity.class));
        AnswerViewModel vm = new ViewModelProvider((FragmentActivity) main).get(AnswerViewModel.class);
        runUntil(() -> vm.getUser().getValue() != null && vm.getQuestion().getValue() != null);
        // The service is built from the intent the main activity started, and its first start
        // command is run, which posts the notification.
        ServiceController<AnswerNotificationService> service = Robolectric.buildService(
                AnswerNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("余额：0.0元", tips(app));

        // a right answer raises the balance to 0.3 yuan, and the notification follows
        String id = vm.getQuestion().getValue().getQuestions().get(0).getQuestionId();
        // Answering A on the first served question counts as right here and adds 0.3 yuan. The
        // result callbacks are ignored and the notification is polled.
        vm.checkAnswer("A", id, result -> Unit.INSTANCE, () -> Unit.INSTANCE);
        runUntil(() -> tips(app).equals("余额：0.3元，可提现"));

        // The main fragment is found in the content container so that its current tab can be
        // checked after each intent.
        MainFragment fragment = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        main.findViewById(R.id.cl_task_parent).performClick();
        assertTrue(fragment.currentFragment instanceof TaskFragment);
        // An intent whose source is push does not switch tabs, so the task tab stays current.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(app, MainActivity.class).putExtra("param_source", "push"));
        assertTrue(fragment.currentFragment instanceof TaskFragment);
        // Clicking the root of the inflated content view fires the notification's click intent,
        // which Robolectric records as a started activity.
        notification(app).contentView.apply(app, new FrameLayout(app)).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tap);
        assertTrue(fragment.currentFragment instanceof VideoFragment);

        // withdrawable from 0.3 yuan on
        String[][] cases = {{"0.29", "余额：0.29元"}, {"12.5", "余额：12.5元，可提现"}};
        for (String[] c : cases) {
            MMKV.defaultMMKV().encode("current_money", Double.parseDouble(c[0]));
            // The service redraws its notification when this event arrives and reads the new
            // balance from MMKV. The check runs right away, without a wait.
            EventBus.getDefault().post(new UserInfoChangeEvent());
            assertEquals(c[1], tips(app));
        }
        service.destroy();
    }

    /**
     * Fetches the posted notification by the service's fixed id, which returns the latest one
     * posted under it.
     */
    private static Notification notification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(AnswerNotificationService.NOTIFICATION_ANSWER_ID);
    }

    /**
     * Each call inflates the current content view into a fresh parent, so the text reflects the
     * notification as it stands now.
     */
    private static String tips(Context context) {
        FrameLayout parent = new FrameLayout(context);
        TextView tips = notification(context).contentView.apply(context, parent).findViewById(R.id.tv_tips);
        return tips.getText().toString();
    }
}
