/*
 * Hosts the main fragment and ties the main screen's lifecycle to a shared ad configuration flag,
 * a screen-state broadcast receiver and an EventBus subscription. All three are set up in onCreate
 * and released in onDestroy. A static needRestartSplash flag connects the receiver to the start
 * path: closing system dialogs sets it, and the next onStart asks the splash manager whether to
 * open the splash screen and then clears the flag.
 */
package com.belranex.answer.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import app.core.base.launch.splash.SplashManager;
import app.base.AdConfig;
import app.base.BaseFragment;
import app.base.FragmentHostActivity;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.gallatix.keeplive.ad.LogExtensionKt;
import com.gallatix.keeplive.ad.event.LockFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainActivity extends FragmentHostActivity {
    public static final Companion Companion = new Companion();
    /**
     * Static, so one value is shared across every instance of this activity; registerReceiver
     * without a handler delivers onReceive on the main thread, the same thread as onStart, so
     * reads and writes happen on one thread.
     */
    public static boolean needRestartSplash;
    public final ScreenStateReceiver screenReceiver = new ScreenStateReceiver();

    public static final void setNeedRestartSplash(boolean needRestart) {
        needRestartSplash = needRestart;
    }

    @Override
    public BaseFragment createFragment() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdConfig adConfig = AdConfig.INSTANCE;
        // Marks the main screen as open in the shared AdConfig singleton; onDestroy sets it back
        // to false.
        adConfig.setMainScreenOpen(true);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with unregisterReceiver in onDestroy, because a receiver left registered after
        // destruction keeps the activity alive.
        registerReceiver(this.screenReceiver, intentFilter);
        // The isRegistered check stops EventBus from throwing when the same subscriber would
        // register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (adConfig.isRewardAdEnabled()) {
            // The mediation SDK is asked for permissions only when reward ads are enabled.
            TTMediationAdSdk.requestPermissionIfNecessary(this);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.screenReceiver);
        AdConfig.INSTANCE.setMainScreenOpen(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLockFinishEvent(LockFinishEvent lockFinishEvent) {
        Log.d("MainActivity::", "onLockFinishEvent: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        SplashManager.Companion.log("是否需要重新启动 splash: " + needRestartSplash);
        // onStart runs on every return to the foreground, so the splash check happens only for
        // starts that follow a system-dialog close, such as pressing Home and coming back.
        if (needRestartSplash) {
            openSplashIfNeeded();
        }
    }

    public final boolean openSplashIfNeeded() {
        boolean shouldOpen = SplashManager.Companion.getInstance().shouldShowSplash();
        SplashManager.Companion.log("前往 splash 页面 " + shouldOpen);
        if (shouldOpen) {
            SplashActivity.Companion.start(this);
        }
        // Cleared whether or not the splash opened, so one dialog close leads to at most one
        // splash check.
        needRestartSplash = false;
        return shouldOpen;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Forwards to the static setter; the receiver sets the flag through this path.
         */
        public final void setNeedRestartSplash(boolean needRestart) {
            MainActivity.setNeedRestartSplash(needRestart);
        }
    }

    // Requests a splash restart once system dialogs are closed.
    public final class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Only ACTION_CLOSE_SYSTEM_DIALOGS sets the flag; screen-on and screen-off broadcasts,
         * which the filter also delivers, are logged and otherwise ignored. A null intent gives a
         * null action, which equals rejects.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogExtensionKt.log(String.valueOf(intent == null ? null : intent.getAction()), "MainActivity::");
            String action = intent == null ? null : intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                LogExtensionKt.log("onReceive: " + (intent == null ? null : intent.getStringExtra("reason")), "MainActivity::");
                Companion.setNeedRestartSplash(true);
            }
        }
    }
}
