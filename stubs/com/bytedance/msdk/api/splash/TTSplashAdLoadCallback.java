// Stands in for the GroMore mediation ad SDK's splash load callback (com.bytedance.msdk.api.splash.TTSplashAdLoadCallback).
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdLoadCallback {

    void onSplashAdLoadFail(AdError error);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
