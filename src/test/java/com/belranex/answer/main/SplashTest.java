/*
 * Checks the splash activity from a fresh install: the consent dialog and its remembered answer,
 * how the backend switch for the app's channel sets reward mode and AdConfig, the plain-mode
 * fallback when the switch says so or the backend cannot be reached, and the device id. setChannel
 * edits the CHANNEL meta-data the app reads, useBackend redirects one view model's requests to
 * another base URL, and serverWithSwitches starts a second AnswerServer with a switch per type.
 * toMain and mineTab turn each start into a MainActivity and the fragment its mine tab shows.
 */
package com.belranex.answer.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.AppTest;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.mine.SettingFragment;
import com.ddjs.dwdsp.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import answer.remote.AnswerApi;
import answer.remote.AnswerRemoteRepository;
import answer.remote.AnswerViewModel;
import answer.server.AnswerServer;
import app.base.AdConfig;
import app.dialog.factory.DeviceInfo;
import app.net.RetrofitClient;
import kotlin.LazyKt;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh install: no consent yet, no main screen, plain mode until the switch says otherwise. */
    @Before
    public void freshInstall() {
        // JUnit runs AppTest's newDevice first, so consent is reset on top of the per-device
        // reset.
        MMKV.defaultMMKV().encode("agree", false);
        AdConfig.INSTANCE.setRewardAdEnabled(false);
        AdConfig.INSTANCE.setMainScreenOpen(false);
    }

    @Test
    public void disagreeClosesTheAppAgreeIsRememberedOnTheNextStart() {
        Activity splash = start(new Intent(app, SplashActivity.class));
        assertTrue(texts(splash).contains("同意并继续"));
        // Refusing consent finishes the splash at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(splash.isFinishing());

        // Refusal is not remembered: the next start asks again.
        splash = start(new Intent(app, SplashActivity.class));
        assertTrue(texts(splash).contains("同意并继续"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(MainActivity.class, toMain(splash).getClass());
        // Ends the activities now so the third start begins without them; the later @After call
        // skips the ones already destroyed.
        closeActivities();

        // Agreement is stored under agree, so the third start goes on to MainActivity with no
        // dialog to click.
        assertTrue(MMKV.defaultMMKV().decodeBool("agree", false));
        assertEquals(MainActivity.class, toMain(start(new Intent(app, SplashActivity.class))).getClass());
    }

    @Test
    public void switchZeroShowsTheSplashAdThenTheMainScreenInRewardMode() {
        agree();
        for (String channel : new String[]{"official", "xiaomi"}) {
            setChannel(channel);
            // Reset before each round so the check below shows this round's switch turned reward
            // mode on.
            AdConfig.INSTANCE.setRewardAdEnabled(false);
            // Clearing the log keeps splashAdShown from seeing the previous round's event.
            ShadowLog.clear();
            MainActivity main = (MainActivity) toMain(start(new Intent(app, SplashActivity.class)));
            assertTrue(AdConfig.INSTANCE.isRewardAdEnabled());
            // Only xiaomi's switch forces login.
            assertEquals(channel.equals("xiaomi"), AdConfig.INSTANCE.isForceLogin());
            assertTrue(splashAdShown());
            // In reward mode the mine tab is MineFragment.
            assertEquals(MineFragment.class, mineTab(main).getClass());
            closeActivities();
        }
    }

    @Test
    public void otherSwitchOrBackendDownOpensTheMainScreenInPlainMode() throws Exception {
        setChannel("huawei");
        for (boolean backendDown : new boolean[]{false, true}) {
            // Each round starts without consent, so the dialog is there to click after the backend
            // is swapped.
            MMKV.defaultMMKV().encode("agree", false);
            Activity splash = start(new Intent(app, SplashActivity.class));
            if (backendDown) {
                AnswerViewModel viewModel = new ViewModelProvider((FragmentActivity) splash).get(AnswerViewModel.class);
                // Requests to a port nobody listens on fail to connect, so the switch cannot be
                // fetched.
                useBackend(viewModel, "http://127.0.0.1:" + closedPort() + "/");
            }
            ShadowLog.clear();
            // The switch request goes out after consent, so the redirect above must come first.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            MainActivity main = (MainActivity) toMain(splash);
            // Whether the switch says plain mode or cannot be fetched, the app ends in plain mode:
            // no splash ad, no top bar or task tab, and SettingFragment on the mine tab.
            assertFalse(AdConfig.INSTANCE.isRewardAdEnabled());
            assertFalse(splashAdShown());
            assertEquals(View.GONE, main.findViewById(R.id.cl_main_top).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.cl_task_parent).getVisibility());
            assertEquals(SettingFragment.class, mineTab(main).getClass());
            closeActivities();
        }
    }

    @Test
    public void channelPicksTheSwitchWhoseFieldsSetAdConfig() throws Exception {
        AnswerServer server = serverWithSwitches();
        AnswerViewModel viewModel = new AnswerViewModel();
        useBackend(viewModel, server.getBaseUrl());
        String[] channels = {"huawei", "xiaomi", "vivo", "oppo", "official", ""};
        for (int i = 0; i < channels.length; i++) {
            // Channels map to switch types 1 to 5 in order; the empty channel falls back to type
            // 5, like official.
            int type = Math.min(i + 1, 5);
            setChannel(channels[i]);
            Boolean[] reward = {null};
            viewModel.getSwitch(status -> {
                reward[0] = status;
                return Unit.INSTANCE;
            });
            // getSwitch answers through the callback once the request returns.
            runUntil(() -> reward[0] != null);
            // For vivo, i is 2 and the type 3: value "0" turns reward on, the interval is 30 s,
            // limitPayDays 3, and only redForceSeeAd is set.
            assertEquals(type % 2 == 1, reward[0]);
            // Type 5 has no countDownSecond or limitPayDays, so after oppo's 40 and 4 the values
            // must return to 180 and 0 rather than keep the last ones.
            assertEquals(type == 5 ? 180 : type * 10, AdConfig.INSTANCE.getIntervalSeconds());
            assertEquals(type == 5 ? 0 : type, AdConfig.INSTANCE.getLimitPayDays());
            assertEquals(type == 1, AdConfig.INSTANCE.isForceLogin());
            assertEquals(type == 2, AdConfig.INSTANCE.isPickMoney());
            assertEquals(type == 3, AdConfig.INSTANCE.isRedForceSeeAd());
            assertEquals(type == 4, AdConfig.INSTANCE.isAnswerCountDown());
        }
        server.stop();
    }

    @Test
    public void deviceIdIsTheAndroidIdElseDeviceInfosId() {
        // A non-empty ANDROID_ID is used as is; an empty one falls back to DeviceInfo's id.
        for (String androidId : new String[]{"a1b2c3d4", ""}) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            // Each splash start computes the id the companion object then holds.
            start(new Intent(app, SplashActivity.class));
            String expected = androidId.isEmpty() ? DeviceInfo.companion.getDeviceId() : androidId;
            assertEquals(expected, SplashFragment.Companion.getDeviceId());
        }
    }

    /** Follows the splash once its request is answered (the first of a run takes a while). */
    private Activity toMain(Activity splash) {
        // Peeking leaves the start queued for follow; runUntil allows up to 20 s where follow
        // alone waits 6 s.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    private void setChannel(String channel) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", channel);
    }

    private static boolean splashAdShown() {
        // The splash ad counts as shown when the Analytics tag has logged an id_ad_splash = show
        // message.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("id_ad_splash = show"));
    }

    private Object mineTab(MainActivity main) {
        main.findViewById(R.id.cl_main_mine).performClick();
        // Gives the tab switch time to run before the fragment's visibility is checked.
        run(200);
        MainFragment fragment = (MainFragment) main.currentFragment;
        assertTrue(fragment.mineFragment.isVisible());
        return fragment.mineFragment;
    }

    private static int closedPort() throws Exception {
        // Binding port 0 gets a free port, and closing the socket at once leaves it without a
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Points a view model's requests at another base URL through the app's own RetrofitClient. */
    private static void useBackend(AnswerViewModel viewModel, String baseUrl) throws Exception {
        // RetrofitClient takes its base URL from this property when built, so it is set only
        // around the construction and restored right after.
        String url = System.getProperty("answer.base.url");
        System.setProperty("answer.base.url", baseUrl);
        AnswerApi api = new RetrofitClient().createService(AnswerApi.class);
        System.setProperty("answer.base.url", url);
        // A new repository gets the API through its lazy property's backing field, and the view
        // model gets that repository through apiLazy, so only this view model's requests go to the
        // new URL.
        AnswerRemoteRepository repository = new AnswerRemoteRepository();
        set(repository, "apiService$delegate", LazyKt.lazyOf(api));
        set(viewModel, "apiLazy", LazyKt.lazyOf(repository));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only in the object's own class, so the field must be declared
        // there, not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A second backend: switch type t (1-4) sets only the t-th flag, countDownSecond 10t, limitPayDays t,
     * value "0" for odd t; type 5 has no optional fields. */
    private static AnswerServer serverWithSwitches() throws Exception {
        // The other data files are copied from the stubs so the second server differs from the
        // shared one only in its switch list.
        Path dir = Files.createTempDirectory("switches");
        for (String name : new String[]{"questions.json", "bullets.json", "tasks.json", "player.json"}) {
            Files.copy(Paths.get("stubs/answer/server", name), dir.resolve(name));
        }
        StringBuilder json = new StringBuilder("[");
        for (int t = 1; t <= 4; t++) {
            // For t = 3 this writes value "0", redForceSeeAd "1", the other flags "0",
            // countDownSecond 30 and limitPayDays 3; each entry ends in a comma for the type 5
            // entry appended after.
            json.append(String.format("{\"id\":%d,\"type\":\"%d\",\"value\":\"%d\",\"forceLogin\":\"%d\","
                            + "\"pickMoney\":\"%d\",\"redForceSeeAd\":\"%d\",\"answerCountDown\":\"%d\","
                            + "\"countDownSecond\":%d,\"limitPayDays\":%d},", t, t, (t + 1) % 2,
                    t == 1 ? 1 : 0, t == 2 ? 1 : 0, t == 3 ? 1 : 0, t == 4 ? 1 : 0, t * 10, t));
        }
        Files.writeString(dir.resolve("switch.json"), json + "{\"id\":5,\"type\":\"5\",\"value\":\"0\"}]");
        // Set only for this start and cleared in finally, so the shared backend and later starts
        // keep their default data.
        System.setProperty("answer.server.data", dir.toString());
        try {
            return AnswerServer.start(0);
        } finally {
            System.clearProperty("answer.server.data");
        }
    }
}
