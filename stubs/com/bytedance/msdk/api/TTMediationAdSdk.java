// Stands in for the GroMore mediation ad SDK entry point (com.bytedance.msdk.api.TTMediationAdSdk):
// the ad service of this stand-in always has its configuration ready once initialized.
package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Fires configLoad on the main thread as soon as initialize runs, without fetching any settings,
 * unlike the real SDK, whose configuration comes from its server and can fail to arrive.
 */
public final class TTMediationAdSdk {

    private static final String TAG = "TTMediationAdSdk";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<TTSettingConfigCallback> CALLBACKS = new ArrayList<>();
    private static boolean configLoaded;

    private TTMediationAdSdk() {
    }

    public static void initialize(Context context, String appId) {
        Log.d(TAG, "initialize: " + appId);
        MAIN.post(() -> {
            configLoaded = true;
            for (TTSettingConfigCallback callback : new ArrayList<>(CALLBACKS)) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (callback == null || CALLBACKS.contains(callback)) {
            return;
        }
        CALLBACKS.add(callback);
        if (configLoaded) {
            MAIN.post(() -> {
                if (CALLBACKS.contains(callback)) {
                    callback.configLoad();
                }
            });
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static void requestPermissionIfNecessary(Context context) {
        Log.d(TAG, "requestPermissionIfNecessary: nothing to request");
    }
}
