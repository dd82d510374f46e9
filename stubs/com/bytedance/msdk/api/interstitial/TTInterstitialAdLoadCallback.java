// Stands in for the GroMore mediation ad SDK's interstitial load callback (com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback).
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {

    void onInterstitialLoadFail(AdError error);

    void onInterstitialLoad();
}
