// Stands in for the GroMore mediation ad SDK's splash ad (com.bytedance.msdk.api.splash.TTSplashAd):
// the ad service always fills; showing puts a blank ad view into the container, reports it shown,
// then dismissed.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;

/**
 * Loads always succeed here, ignoring the timeout, and showAd adds a blank view, then reports
 * shown and dismissed at once; the real SDK fetches ads over the network, can fail or time out,
 * and dismisses when the ad ends or is skipped.
 */
public class TTSplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private TTSplashAdListener listener;
    private boolean loaded;
    private View adView;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot adSlot, TTSplashAdLoadCallback callback, int timeout) {
        handler.post(() -> {
            loaded = true;
            callback.onSplashAdLoadSuccess();
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        adView = new View(activity);
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.post(() -> {
            removeAdView();
            if (listener != null) {
                listener.onAdDismiss();
            }
        });
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAdView();
        listener = null;
        loaded = false;
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
