// Stands in for the GroMore mediation ad SDK's reward ad listener (com.bytedance.msdk.api.reward.TTRewardedAdListener).
package com.bytedance.msdk.api.reward;

public interface TTRewardedAdListener {

    void onRewardedAdShow();

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);
}
