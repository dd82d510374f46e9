/*
 * Checks MainActivity after the consent step across channels and modes: the reward top bar and its
 * withdraw tips, tab switching, plain mode, forced login for guests and logged-in users, the
 * control file that can close the app, and when the splash comes back. mainAfterConsent is the
 * common entry: it sets the CHANNEL meta-data, stores consent, clears the stored token and user
 * id, optionally logs in, and follows the splash to MainActivity once the view model holds a user.
 * viewModel returns the activity-scoped AnswerViewModel instance, so setting its LiveData drives
 * the visible views.
 */
package com.belranex.answer.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.AppTest;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.mine.SettingFragment;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.task.TaskFragment;
import com.belranex.answer.video.VideoFragment;
import com.ddjs.dwdsp.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import answer.remote.AnswerViewModel;
import app.base.AdConfig;
import app.core.base.launch.splash.SplashManager;
import app.dialog.factory.PlayerConfigFetcher;
import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    @Test
    public void rewardModeShowsTheUsersTopBarAndSwitchesTabs() throws Exception {
        // The official channel is expected to turn reward mode on: newDevice switched it off, so
        // the next assertion shows the backend's switch set it.
        Activity main = mainAfterConsent("official", null);
        MainFragment fragment = mainFragment(main);
        assertTrue(AdConfig.INSTANCE.isRewardAdEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_main_top).getVisibility());
        assertTrue(fragment.currentFragment instanceof VideoFragment);
        // A fresh guest starts with 0 money and level 0.
        assertEquals("0.0", text(main, R.id.tv_money));
        assertEquals("LV 0", text(main, R.id.tv_main_lv));
        // With 0 money the tip counts up to the first threshold, 300.
        assertEquals("再赚300.0元\n可提现300元 ", text(main, R.id.tv_withdraw_tips));
        // The tip must have a width and the withdraw title must end inside the window, so the top
        // bar does not run past the screen.
        assertTrue(main.findViewById(R.id.tv_withdraw_tips).getWidth() > 0
                && main.findViewById(R.id.tv_main_title_withdraw).getRight() <= main.getWindow().getDecorView().getWidth());
        // Each pair is money and the expected tip without its trailing 元 and space: the tip names
        // the next of 300, 500, 1000 and 2000 above the money, so 300 itself already points at
        // 500, and 999.99 gives 0.01 rather than a floating-point tail.
        String[][] tips = {{"299.5", "再赚0.5元\n可提现300"}, {"0.04", "再赚299.96元\n可提现300"},
                {"300", "再赚200.0元\n可提现500"}, {"999.99", "再赚0.01元\n可提现1000"}, {"1500", "再赚500.0元\n可提现2000"}};
        for (String[] c : tips) {
            // Setting the view model's user LiveData alone redraws the tip; no request is
            // involved.
            viewModel(main).getUser().setValue(user(Double.parseDouble(c[0])));
            assertEquals(c[1] + "元 ", text(main, R.id.tv_withdraw_tips));
        }
        // The last value set, 1500, is the one the money field shows.
        assertEquals("1500.0", text(main, R.id.tv_money));
        // floorMoney stays 0.0 with 2000 in money, so it is not derived from the money field.
        assertEquals(0.0, user(2000).getFloorMoney(), 0);

        // The task tab swaps MainFragment's current child at once; the task rows arrive later from
        // the backend.
        main.findViewById(R.id.cl_task_parent).performClick();
        assertTrue(fragment.currentFragment instanceof TaskFragment);
        run(500);
        ViewGroup tasks = main.findViewById(R.id.rv_task);
        runUntil(() -> tasks.getChildCount() > 0);
        // getLocationOnScreen fills x then y, so row[1] is the row's top edge, which must not sit
        // under the top bar.
        int[] row = new int[2];
        tasks.getChildAt(0).getLocationOnScreen(row);
        assertTrue("the first task row lies below the top bar", row[1] >= main.findViewById(R.id.cl_main_top).getBottom());
        main.findViewById(R.id.cl_main_center).performClick();
        assertTrue(fragment.currentFragment instanceof VideoFragment);
        // The withdraw title opens the mine tab, and on that tab the withdraw tip is hidden.
        main.findViewById(R.id.tv_main_title_withdraw).performClick();
        run(500);
        assertTrue(fragment.currentFragment instanceof MineFragment);
        assertEquals(View.GONE, main.findViewById(R.id.tv_withdraw_tips).getVisibility());

        // the top bar follows the fragment's view: a destroyed view is left alone, a new one shows the changes
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Values set while the fragment is detached have no view to update; on attach the new view
        // must read the latest user and task count.
        viewModel(main).getUser().setValue(user(5));
        viewModel(main).getCompletedTaskCount().setValue(1);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("5.0", text(main, R.id.tv_money));
        // A completed task count of 1 shows the task dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_task_point).getVisibility());
    }

    @Test
    public void plainModeHasNoRewardEntries() throws Exception {
        // Already off after newDevice; set again so the checks below show the huawei channel's
        // switch left it off.
        AdConfig.INSTANCE.setRewardAdEnabled(false);
        Activity main = mainAfterConsent("huawei", null);
        assertFalse(AdConfig.INSTANCE.isRewardAdEnabled());
        // Reward entries are gone: the top bar, the task tab and the iv_mine_normal image.
        for (int id : new int[]{R.id.cl_main_top, R.id.cl_task_parent, R.id.iv_mine_normal}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        // The mine label keeps its normal color.
        assertEquals(main.getColor(R.color.main_bottom_text_color_normal), ((TextView) main.findViewById(R.id.tv_mine_normal)).getCurrentTextColor());
        main.findViewById(R.id.cl_main_mine).performClick();
        // In plain mode the mine tab shows SettingFragment instead of MineFragment, and no service
        // has been started.
        assertTrue(mainFragment(main).currentFragment instanceof SettingFragment);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void forcedLoginSendsGuestsToTheLoginDialog() throws Exception {
        // xiaomi is the channel whose switch forces login; without a code the user stays a guest.
        Activity guest = mainAfterConsent("xiaomi", null);
        // A guest's tap on withdraw shows the login dialog instead of switching tabs, so the video
        // tab and the tip stay as they were.
        guest.findViewById(R.id.tv_main_title_withdraw).performClick();
        assertTrue(texts(guest).contains("登录代表同意《隐私政策》和《用户协议》"));
        assertTrue(mainFragment(guest).currentFragment instanceof VideoFragment);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.tv_withdraw_tips).getVisibility());
        // the login dialog lays itself out on a 375 wide design in millimetres (the app's AutoSize units)
        DisplayMetrics metrics = guest.getResources().getDisplayMetrics();
        // With 25.4 mm to the inch, xdpi must equal widthPixels / 375 * 25.4: on a 750 px wide
        // screen one design millimetre is 2 px, so xdpi is 50.8.
        assertEquals(metrics.widthPixels / 375f * 25.4f, metrics.xdpi, 0.001f);
    }

    @Test
    public void loggedInUserOpensTheTaskAndWithdrawTabsUnderForcedLogin() throws Exception {
        // With a code, mainAfterConsent logs in before the splash starts, so on the same
        // forced-login channel both tabs open.
        Activity user = mainAfterConsent("xiaomi", "code-" + java.util.UUID.randomUUID());
        user.findViewById(R.id.cl_task_parent).performClick();
        assertTrue(mainFragment(user).currentFragment instanceof TaskFragment);
        user.findViewById(R.id.tv_main_title_withdraw).performClick();
        assertTrue(mainFragment(user).currentFragment instanceof MineFragment);
    }

    @Test
    public void controlFileWithFlagTwoClosesTheApp() throws Exception {
        // A local server on a free port serves three bodies by path: flag 2, flag 1, and a page
        // that is not JSON.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Map<String, String> files = Map.of("/2", "{\"flag\":\"2\"}", "/1", "{\"flag\":\"1\"}", "/html", "<html>");
        AtomicInteger served = new AtomicInteger();
        // Counts each answered request, so the test can wait until every fetch has been served.
        server.createContext("/", exchange -> {
            byte[] bytes = files.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        String old = System.getProperty("answer.control.url");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The fetcher reads the control URL from this property on each fetch, so pointing it
            // at /2 before the start makes the app's own fetch get flag 2.
            System.setProperty("answer.control.url", base + "/2");
            Activity main = mainAfterConsent("official", null);
            // Flag 2 finishes the main activity.
            runUntil(main::isFinishing);
            // another flag and a file that is no control file leave the app open
            AtomicInteger closes = new AtomicInteger();
            // Only the last of the three fetches may call the close callback.
            for (String file : new String[]{"/1", "/html", "/2"}) {
                System.setProperty("answer.control.url", base + file);
                new PlayerConfigFetcher().fetchPlayerConfig(() -> { closes.incrementAndGet(); return Unit.INSTANCE; });
            }
            // Four requests: the app's own at start plus these three.
            runUntil(() -> served.get() == 4 && closes.get() == 1);
            // Extra time so a late callback from /1 or /html would still be counted before the
            // final check.
            run(200);
            assertEquals(1, closes.get());
        } finally {
            // Restores the control URL for later tests and stops the server.
            System.setProperty("answer.control.url", old);
            server.stop(0);
        }
    }

    @Test
    public void comingBackAfterSystemDialogsReopensTheSplashWhenItIsDue() throws Exception {
        AdConfig.INSTANCE.setRewardAdEnabled(true);
        agree();
        // Built here rather than through start, so closeActivities does not track it; the finally
        // block destroys it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        try {
            for (long away : new long[]{86400, 60}) {
                // The system-dialogs broadcast with reason homekey, as Android sends on the home
                // key, marks the splash as due on return.
                main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                run(100);
                assertTrue(MainActivity.needRestartSplash);
                controller.pause().stop();
                // The virtual clock jumps by the time away while the activity is stopped.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(away));
                controller.restart().resume();
                Intent next = shadowOf(main).getNextStartedActivity();
                // One day (86400 s) away starts SplashActivity, 60 s does not, and the flag is
                // cleared on resume either way; the message names the time away.
                assertEquals(away + "s away", away == 86400, next != null);
                assertFalse(MainActivity.needRestartSplash);
                if (next != null) {
                    assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
                }
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void splashManagerWaitsTheSwitchIntervalInRewardModeOnly() {
        // The interval is 30 s; the clock moves 29, 1, 0 and 31 s before each check, and reward
        // mode is off only for the last.
        AdConfig.INSTANCE.setRewardAdEnabled(true);
        AdConfig.INSTANCE.setIntervalSeconds(30);
        SplashManager manager = new SplashManager();
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(new int[]{29, 1, 0, 31}[i]));
            AdConfig.INSTANCE.setRewardAdEnabled(i < 3);
            // Trace: at 29 s not due; at 30 s due, which restarts the wait; 0 s later not due; 31
            // s later due by time but reward mode is off, so false.
            shown[i] = manager.shouldShowSplash();
        }
        assertArrayEquals(new boolean[]{false, true, false, false}, shown);
        // AdConfig is a shared singleton that newDevice does not reset, so the interval is put
        // back to 180 for later tests.
        AdConfig.INSTANCE.setIntervalSeconds(180);
    }

    /** Starts the app on a channel after consent, as a guest or as the WeChat account of the code. */
    private Activity mainAfterConsent(String channel, String wxCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app reads its channel from the CHANNEL meta-data, so changing the package info in
        // place picks which switch applies.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", channel);
        agree();
        // An empty token and user id make this a guest start unless a login follows.
        MMKV.defaultMMKV().encode("token", "");
        MMKV.defaultMMKV().encode("user_id", "");
        if (wxCode != null) {
            // The login stores a token in MMKV once the backend answers; waiting for it makes the
            // splash start as that user.
            new AnswerViewModel().wxLogin(wxCode, () -> Unit.INSTANCE, result -> Unit.INSTANCE);
            runUntil(() -> !MMKV.defaultMMKV().decodeString("token", "").isEmpty());
        }
        Activity splash = start(new Intent(app, SplashActivity.class));
        // Waits with runUntil's longer limit for the splash's first request before following.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        // The user LiveData is filled by a request after MainActivity opens, and callers read it
        // right away.
        runUntil(() -> viewModel(main).getUser().getValue() != null);
        return main;
    }

    private static AnswerViewModel viewModel(Activity main) {
        return new ViewModelProvider((FragmentActivity) main).get(AnswerViewModel.class);
    }

    private static MainFragment mainFragment(Activity main) {
        // MainFragment sits in the activity's content container.
        return (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserBean user(double money) {
        // Only money varies, so each case differs from the others in money alone.
        return new UserBean(0, 0, money, 0, "", "1", 0L, "", "", "", 0, 0, "", "", "", 0.0, 10, 0, "0", "0", "0", "0");
    }
}
