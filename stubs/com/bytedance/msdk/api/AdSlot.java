// Stands in for the GroMore mediation ad SDK's ad request (com.bytedance.msdk.api.AdSlot and its Builder).
package com.bytedance.msdk.api;

public class AdSlot {

    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private String userID;
    private int orientation;
    private String rewardName;
    private int rewardAmount;

    private AdSlot() {
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public String getUserID() {
        return userID;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {

        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        private String userID;
        private int orientation;
        private String rewardName;
        private int rewardAmount;

        public Builder setImageAdSize(int width, int height) {
            this.imgAcceptedWidth = width;
            this.imgAcceptedHeight = height;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public AdSlot build() {
            AdSlot slot = new AdSlot();
            slot.imgAcceptedWidth = imgAcceptedWidth;
            slot.imgAcceptedHeight = imgAcceptedHeight;
            slot.userID = userID;
            slot.orientation = orientation;
            slot.rewardName = rewardName;
            slot.rewardAmount = rewardAmount;
            return slot;
        }
    }
}
