/*
 * Tests the settings reached from the Mine tab, logout, and account deletion in plain mode. Each
 * test stores consent, logs in through the login manager, and then opens the main screen through
 * the splash. They check the nickname shown, that the stored token and user id are cleared, and
 * that the view model falls back to a guest whose uuid is shown. The @After hook clears the login
 * so that later tests start logged out.
 */
package com.belranex.answer.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.SplashActivity;
import com.ddjs.dwdsp.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import answer.remote.AnswerViewModel;
import app.dialog.factory.LoginTest;
import app.dialog.factory.WxLoginManager;

import static app.dialog.factory.LoginTest.channel;
import static app.dialog.factory.LoginTest.viewModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    /** Signs in with the WeChat stand-in, as the user did on an earlier run. */
    private void logIn() {
        // The login manager starts an activity that Robolectric does not create on its own, so it
        // is started here. The stored token becoming non-empty marks the login as complete.
        Application app = RuntimeEnvironment.getApplication();
        WxLoginManager.companion.getInstance().login(app);
        start(shadowOf(app).getNextStartedActivity());
        runUntil(() -> !MMKV.defaultMMKV().decodeString("token", "").isEmpty());
    }

    /** The splash waits for the switch request, then opens the main screen. */
    private Activity openMain() {
        // The splash opens the main screen only after its switch request answers, so the wait for
        // a started activity comes before following it.
        Activity splash = start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /**
     * The login is stored in MMKV, so without this it would leak into the next test.
     */
    @After
    public void forgetLogin() {
        new LoginTest().forgetLogin();
    }

    @Test
    public void settingsFromMineShowTheUserAndLogOut() {
        agree();
        logIn();
        Activity main = openMain();
        AnswerViewModel vm = viewModel(main);
        // The user must be loaded and no longer a guest before its nickname is read.
        runUntil(() -> vm.getUser().getValue() != null && !vm.isGuest());
        String nickName = vm.getUser().getValue().getNikeName();
        // This title button leads to the Mine tab, which shows the nickname as its ID line.
        main.findViewById(R.id.tv_main_title_withdraw).performClick();
        runUntil(() -> texts(main).contains("ID: " + nickName));
        main.findViewById(R.id.iv_status).performClick();
        Activity settings = follow(main);
        assertTrue(texts(settings).contains(nickName));
        // The privacy row only needs to start some activity; its target is not checked here.
        settings.findViewById(R.id.form_privacy).findViewById(R.id.cl_form).performClick();
        assertNotNull(shadowOf(settings).getNextStartedActivity());

        // Logout finishes the settings screen, clears both stored keys, and then reloads a guest
        // user, which must come with a non-empty uuid.
        settings.findViewById(R.id.tv_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", MMKV.defaultMMKV().decodeString("token", ""));
        assertEquals("", MMKV.defaultMMKV().decodeString("user_id", ""));
        runUntil(() -> vm.isGuest() && !vm.getUser().getValue().getUuid().isEmpty());
        assertTrue(texts(main).contains("ID: " + vm.getUser().getValue().getUuid()));
    }

    @Test
    public void plainModeMineTabDeletesTheAccount() {
        agree();
        // Switches to the channel the test treats as plain mode, where the Mine tab itself offers
        // account deletion and hides logout.
        channel("huawei");
        logIn();
        Activity main = openMain();
        AnswerViewModel vm = viewModel(main);
        main.findViewById(R.id.cl_main_mine).performClick();
        // The wait is for the fixed nickname label that plain mode shows, before the real nickname
        // is compared.
        runUntil(() -> texts(main).contains("微信用户"));
        assertTrue(texts(main).contains(vm.getUser().getValue().getNikeName()));

        main.findViewById(R.id.form_delete_account).findViewById(R.id.cl_form).performClick();
        // Deletion clears the token like logout does, and then the tab shows the new guest's uuid.
        runUntil(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MMKV.defaultMMKV().decodeString("token", ""));
        runUntil(() -> vm.isGuest() && !vm.getUser().getValue().getUuid().isEmpty());
        assertTrue(texts(main).contains(vm.getUser().getValue().getUuid()));
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
    }
}
