// Stands in for the GroMore mediation ad SDK's ad request (com.bytedance.msdk.api.AdSlot and its Builder).
package com.bytedance.msdk.api;

public class AdSlot {

    private AdSlot() {
    }

    public static class Builder {

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
