/*
 * Covers when AnswerViewModel asks for a login, that failed backend calls keep the stored
 * identity, and a forced login from splash through the WeChat entry activity and back. The view
 * model keeps the token and user id in the default MMKV store and reads the force-login switch
 * from AdConfig, so forgetLogin resets both after each test. viewModel takes the instance scoped
 * to an activity, the same one that activity's screens use.
 */
package app.dialog.factory;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.MainActivity;
import com.belranex.answer.main.SplashActivity;
import com.belranex.answer.model.UserBean;
import com.ddjs.dwdsp.R;
import com.ddjs.dwdsp.wxapi.WXEntryActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import answer.remote.AnswerViewModel;
import app.base.AdConfig;
import app.net.GsonProvider;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /** Sets the channel the app reads from its manifest meta-data. */
    public static void channel(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes straight into the shadow package manager's package info, so later meta-data reads
        // return the new channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", name);
    }

    public static AnswerViewModel viewModel(Activity activity) {
        return new ViewModelProvider((FragmentActivity) activity).get(AnswerViewModel.class);
    }

    /** Later tests start as guests of an app with default settings and their own application. */
    @After
    public void forgetLogin() {
        MMKV.defaultMMKV().encode("token", "");
        MMKV.defaultMMKV().encode("user_id", "");
        AdConfig.INSTANCE.setForceLogin(false);
        AdConfig.INSTANCE.setRewardAdEnabled(false);
        // Drops the WeChat API object so the next test builds its own.
        WxLoginManager.companion.getInstance().wxApi = null;
    }

    @Test
    public void checkLoginOpensTheDialogOnlyWhenLoginIsRequired() {
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class));
        AnswerViewModel vm = viewModel(activity);
        for (String wx : new String[]{"0", "1"}) {
            for (String guest : new String[]{"0", "1"}) {
                for (boolean force : new boolean[]{false, true}) {
                    AdConfig.INSTANCE.setForceLogin(force);
                    vm.getUser().setValue(GsonProvider.companion.getGson().fromJson(
                            "{guestStatus:" + guest + ",wxLoginStatus:" + wx + "}", UserBean.class));
                    // Example: guestStatus 0, wxLoginStatus 0 and force true make login required;
                    // guestStatus 1 never does, whatever the other two are.
                    boolean required = guest.equals("0") && (wx.equals("1") || force);
                    // A new latest dialog shows that checkLogin opened one.
                    Dialog before = ShadowDialog.getLatestDialog();
                    assertEquals(!required, vm.checkLogin(activity));
                    assertEquals(required, ShadowDialog.getLatestDialog() != before);
                    // startLoginIfGuest returns true exactly for guestStatus 0, whether or not
                    // force is on.
                    assertEquals(guest.equals("0"), vm.startLoginIfGuest(activity));
                }
            }
        }
    }

    @Test
    public void failedLoginKeepsTheIdentityAndAnUnknownTokenIsRefused() {
        AnswerViewModel vm = new AnswerViewModel();
        vm.saveToken("unknown-token");
        vm.saveUserId("7");
        boolean[] failed = new boolean[2];
        // An empty login code and an unknown token both fail at the backend.
        vm.wxLogin("", () -> { failed[0] = true; return Unit.INSTANCE; }, r -> Unit.INSTANCE);
        vm.deleteSelf(() -> Unit.INSTANCE, () -> { failed[1] = true; return Unit.INSTANCE; });
        // Both failures are awaited before the identity is checked.
        runUntil(() -> failed[0] && failed[1]);
        assertEquals("unknown-token", MMKV.defaultMMKV().decodeString("token", ""));
        assertEquals("7", vm.getUserIdLiveData().getValue());
    }

    @Test
    public void forcedLoginOpensTheDialogAndSignsInWithWeChat() {
        agree();
        // A channel under which the app turns force login on, as awaited below.
        channel("xiaomi");
        Activity splash = start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        AnswerViewModel vm = viewModel(main);
        // Force login comes on after start without the test's help, and the user must be loaded
        // before the task click.
        runUntil(() -> AdConfig.INSTANCE.isForceLogin() && vm.getUser().getValue() != null);
        main.findViewById(R.id.cl_task_parent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(main).contains("登录代表同意《隐私政策》和《用户协议》"));

        dialog.findViewById(R.id.tv_dialog_login).performClick();
        // Without the agreement box checked, login shows a toast, keeps the dialog open and starts
        // no activity.
        assertEquals("请勾选同意《隐私政策》和《用户协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        run(1000);
        ((CheckBox) dialog.findViewById(R.id.cb_login)).setChecked(true);
        dialog.findViewById(R.id.tv_dialog_login).performClick();
        assertFalse(dialog.isShowing());
        Activity wx = follow(main);
        assertEquals(WXEntryActivity.class, wx.getClass());
        // The entry activity finishes once login completes and the user is no longer a guest.
        runUntil(() -> wx.isFinishing() && !vm.isGuest());
        assertFalse(MMKV.defaultMMKV().decodeString("token", "").isEmpty());
        assertEquals(vm.getUser().getValue().getUserId(), MMKV.defaultMMKV().decodeString("user_id", ""));
        assertTrue(vm.hasToken());
        main.findViewById(R.id.tv_main_title_withdraw).performClick();
        runUntil(() -> texts(main).contains("ID: " + vm.getUser().getValue().getNikeName()));
        // A logged-in user opens no login dialog: the latest is still the one from before.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
