// Stands in for the GroMore mediation ad SDK's reward ad load callback (com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback).
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdLoadCallback {

    void onRewardVideoLoadFail(AdError error);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
