// Stands in for the GroMore mediation ad SDK's interstitial ad (com.bytedance.msdk.api.interstitial.TTInterstitialAd):
// the ad service always fills; a loaded ad shows once, reporting shown, then closed.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

/**
 * Loads always succeed here and showAd reports shown, then closed, at once; the real SDK fetches
 * ads over the network and can fail to load.
 */
public class TTInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTInterstitialAdListener listener;
    private boolean ready;

    public TTInterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdSlot adSlot, TTInterstitialAdLoadCallback callback) {
        handler.post(() -> {
            ready = true;
            callback.onInterstitialLoad();
        });
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        TTInterstitialAdListener shown = listener;
        if (shown == null) {
            return;
        }
        handler.post(() -> {
            shown.onInterstitialShow();
            shown.onInterstitialClosed();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }
}
