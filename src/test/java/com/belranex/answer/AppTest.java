package com.belranex.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import answer.server.AnswerServer;
import app.base.AdConfig;
import app.dialog.factory.WxLoginManager;
import app.net.RetrofitClient;
import com.belranex.answer.home.HomeFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against one backend replacement on 127.0.0.1 for the whole test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    static {
        if (System.getProperty("answer.base.url") == null) {
            try {
                AnswerServer server = AnswerServer.start(0);
                System.setProperty("answer.base.url", server.getBaseUrl());
                System.setProperty("answer.control.url", server.getBaseUrl() + "control/player.json");
                System.setProperty("answer.city.url", server.getBaseUrl() + "cityjson");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each test runs as a fresh start of the app on a device of its own, so the backend keeps a guest of its own
     * for it; the app's static state starts as a new process would have it.
     */
    @Before
    public void newDevice() {
        ShadowBuild.setModel("test-" + UUID.randomUUID());
        AdConfig.INSTANCE.setRewardAdEnabled(false);
        AdConfig.INSTANCE.setForceLogin(false);
        AdConfig.INSTANCE.setMainScreenOpen(false);
        HomeFragment.Companion.setRewardType("1");
        HomeFragment.Companion.setRewardMoney(0.0);
        WxLoginManager.companion.getInstance().wxApi = null;
    }

    /** Starts an activity as Android would, and the activities it starts in turn, returning the last. */
    protected Activity launch(Class<? extends Activity> type) {
        return follow(start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type)));
    }

    protected Activity start(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(classOf(intent), intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds, letting the app's worker threads reach the backend. */
    protected void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Follows the activities started from this one, as Android would open them. */
    protected Activity follow(Activity activity) {
        Intent next = null;
        for (int i = 0; i < 120 && next == null; i++) {
            run(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null || next.getComponent() == null ? activity : follow(start(next));
    }

    /** Runs a step with the app's Retrofit pointing at another backend. */
    protected static void withBackend(String url, ThrowingRunnable step) throws Throwable {
        Field field = RetrofitClient.class.getField("retrofit");
        field.setAccessible(true);
        RetrofitClient client = RetrofitClient.companion.getInstance();
        Object backend = field.get(client);
        String before = System.getProperty("answer.base.url");
        System.setProperty("answer.base.url", url);
        try {
            field.set(client, new RetrofitClient().retrofit);
            step.run();
        } finally {
            System.setProperty("answer.base.url", before);
            field.set(client, backend);
        }
    }

    /** Touches the screen at the middle of the view and lifts the finger, as a user taps it. */
    protected void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    protected static void agree() {
        MMKV.defaultMMKV().encode("agree", true);
    }

    /** The texts a user sees: the activity's and those of the dialog on top. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void closeActivities() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        run(100);
    }
}
