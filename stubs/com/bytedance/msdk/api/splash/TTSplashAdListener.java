// Stands in for the GroMore mediation ad SDK's splash ad listener (com.bytedance.msdk.api.splash.TTSplashAdListener).
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdDismiss();
}
