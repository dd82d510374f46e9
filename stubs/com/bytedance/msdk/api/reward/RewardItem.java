// Stands in for the GroMore mediation ad SDK's reward result (com.bytedance.msdk.api.reward.RewardItem).
package com.bytedance.msdk.api.reward;

public class RewardItem {

    private final boolean verified;

    public RewardItem(boolean verified) {
        this.verified = verified;
    }

    public boolean rewardVerify() {
        return verified;
    }
}
