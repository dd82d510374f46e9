// Stands in for the GroMore mediation ad SDK's interstitial listener (com.bytedance.msdk.api.interstitial.TTInterstitialAdListener).
package com.bytedance.msdk.api.interstitial;

public interface TTInterstitialAdListener {

    void onInterstitialShow();

    void onInterstitialAdClick();

    void onInterstitialClosed();
}
