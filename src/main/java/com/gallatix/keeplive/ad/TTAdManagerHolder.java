/*
 * Starts the mediation ad SDK at most once per process and tracks the last resumed activity, so ad
 * code can find a host through getCurrentActivity. The tracker is registered by init, so before
 * the first init call sCurrentActivity is never filled and getCurrentActivity returns null. isInit
 * turns true only after the SDK's initialize call has returned.
 */
package com.gallatix.keeplive.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.msdk.api.TTMediationAdSdk;

import java.lang.ref.WeakReference;

/**
 * Initialises the mediation ad SDK once and keeps the activity in front, on which ads are shown.
 */
public final class TTAdManagerHolder {

    private static boolean sInit;
    /**
     * A weak reference, so remembering the current activity does not keep it alive; an empty
     * reference stands for no activity.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    private TTAdManagerHolder() {
    }

    public static void init(Context context, String appId) {
        // every application that starts the ads reports the activity in front
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker());
        // Registration comes before this check, so each call adds another tracker, while the SDK
        // is initialised only on the first call.
        if (sInit) {
            return;
        }
        TTMediationAdSdk.initialize(context, appId);
        sInit = true;
        LogExtensionKt.log("init: appId: " + appId, "TTAdManagerHolder::");
    }

    public static boolean isInit() {
        return sInit;
    }

    /**
     * The activity in front, or null when none is.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The last resumed activity stays current through pause and stop, until another
            // resumes or it is destroyed.
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the current one; destroying an older
            // activity leaves the current one in place.
            if (sCurrentActivity.get() == activity) {
                sCurrentActivity = new WeakReference<>(null);
            }
        }
    }
}
