// Stands in for the GroMore mediation ad SDK's reward video ad (com.bytedance.msdk.api.reward.TTRewardAd):
// the ad service always fills; a loaded ad shows once, reporting shown, reward verified, video complete, then closed.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

public class TTRewardAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public TTRewardAd(Activity activity, String adUnitId) {
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        handler.post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (!ready) {
            handler.post(listener::onVideoError);
            return;
        }
        ready = false;
        RewardItem item = new RewardItem(true);
        handler.post(() -> {
            listener.onRewardedAdShow();
            listener.onRewardVerify(item);
            listener.onVideoComplete();
            listener.onRewardedAdClosed();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
    }
}
