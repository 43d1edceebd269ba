// Stand-in for the ad SDK's MediationAdSlot: mediation options of a load (banner builder, reward, sound).
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Keeps only the banner listener, reward name and reward amount; unlike the SDK's builder, its
 * mute, volume and bid-notify settings are dropped.
 */
public class MediationAdSlot {

    private MediationNativeToBannerListener bannerListener;
    private String rewardName = "";
    private int rewardAmount;

    public MediationNativeToBannerListener getMediationNativeToBannerListener() {
        return bannerListener;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMediationNativeToBannerListener(MediationNativeToBannerListener listener) {
            slot.bannerListener = listener;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        /** No sound is played here. */
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
