/*
 * Stand-in for the GroMore mediation SDK: a reward-video slot's settings.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    public final boolean muted;
    public final int orientation;

    GMAdSlotRewardVideo(Builder b) {
        this.muted = b.muted;
        this.orientation = b.orientation;
    }

    public static class Builder {
        boolean muted;
        int orientation;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        /**
         * This stub ignores volume, network options, surface view and bid notify, which GroMore's
         * builder keeps in the slot.
         */
        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(Object option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(Object option) {
            return this;
        }

        public Builder setUseSurfaceView(boolean use) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(this);
        }
    }
}
