/*
 * Robolectric tests of the lock screen that a screen-off broadcast opens. They check the clock and
 * date labels and that a minute tick refreshes the clock. They check that the fragment's
 * TimeReceiver is registered once after its view is detached and reattached, and that the phone
 * and camera icons start the call-button and image-capture intents. They also check that a
 * rightward swipe either springs the content back or finishes the activity. Both tests share
 * lockScreen and swipe; the second checks the closing distance at two screen widths.
 */
package com.gallatix.keeplive.ad;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.MainActivity;
import com.ddjs.dwdsp.R;
import com.gallatix.keeplive.ad.fragment.LockScreenFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTest {
    @Test
    public void lockScreenShowsTheTimeAndASwipeRightClosesIt() {
        agree();
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity lock = lockScreen();
        TextView time = lock.findViewById(R.id.tv_charging_city_time);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())), time.getText().toString());
        // The date label must read like 05/17, then four spaces, then a weekday from 星期日 to 星期六.
        assertTrue(((TextView) lock.findViewById(R.id.tv_charging_date)).getText().toString()
                .matches("\\d\\d/\\d\\d {4}星期[日一二三四五六]"));
        // 61 minutes moves both the hour and the minute, 10:30 becoming 11:31, so the next
        // assertion fails unless the tick rewrote the label.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        lock.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        run(100);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())), time.getText().toString());
        // the minute tick follows the screen's view: none while it is gone, the new view's once it is back
        FragmentManager fragments = ((FragmentActivity) lock).getSupportFragmentManager();
        Fragment screen = fragments.getFragments().get(0);
        // commitNow applies the detach at once, so the tick below is sent while the fragment has
        // no view.
        fragments.beginTransaction().detach(screen).commitNow();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        lock.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        run(100);
        fragments.beginTransaction().attach(screen).commitNow();
        // A receiver left from the detached view plus the new view's would make this count 2.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof LockScreenFragment.TimeReceiver).count());

        lock.findViewById(R.id.iv_phone).performClick();
        // getNextStartedActivity takes the intent off the queue, so the camera check sees only its
        // own.
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(lock).getNextStartedActivity().getAction());
        lock.findViewById(R.id.iv_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(lock).getNextStartedActivity().getAction());

        // a short swipe springs back, a long one closes the screen and tells the main screen
        View content = lock.findViewById(R.id.cl_charging);
        // The finger stays down, so the content's translation can be read mid-drag: it equals the
        // 50 pixels moved.
        swipe(lock, 50, false);
        assertEquals(50f, content.getTranslationX(), 0f);
        // Lifting at 50 pixels is below the closing distance: after the wait the content is back
        // at 0 and the activity stays open.
        swipe(lock, 50, true);
        run(500);
        assertEquals(0f, content.getTranslationX(), 0f);
        assertFalse(lock.isFinishing());
        swipe(lock, 200, true);
        assertTrue(lock.isFinishing());
        run(100);
        // MainActivity receiving the close is seen only through this log entry; the main screen
        // itself must stay open.
        assertTrue(ShadowLog.getLogsForTag("MainActivity::").stream()
                .anyMatch(log -> log.msg.equals("onLockFinishEvent: ")));
        assertFalse(main.isFinishing());
    }

    @Test
    public void swipeClosesFromAThirdOfTheScreenWidth() {
        for (String screen : new String[]{"w320dp-h480dp", "w480dp-h800dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            Activity lock = lockScreen();
            // Integer division, so a 480-pixel width gives 160: a 159-pixel swipe keeps the
            // screen, a 160-pixel one closes it.
            int third = lock.getResources().getDisplayMetrics().widthPixels / 3;
            swipe(lock, third - 1, true);
            assertFalse(screen, lock.isFinishing());
            swipe(lock, third, true);
            assertTrue(screen, lock.isFinishing());
        }
    }

    /** Turns the screen off and opens the lock screen the keep-alive module starts then, in a task of its own. */
    private Activity lockScreen() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The lock screen must be started in a new task, since the broadcast comes from the
        // application, not an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity lock = start(intent);
        run(100);
        return lock;
    }

    /** Drags a finger rightwards over the swipe area, lifting it at the end when asked. */
    private void swipe(Activity lock, float distance, boolean lift) {
        View area = lock.findViewById(R.id.cl_swipe_close);
        long now = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        // Down at x 20 and move to 20 + distance, so the drag's length is exactly distance.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20 + distance, 300, 0));
        run(500);
        // Without the up event the gesture stays open, which is what lets a caller read the
        // translation while the finger is held.
        if (lift) {
            area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20 + distance, 300, 0));
        }
    }
}
