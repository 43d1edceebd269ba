// Stand-in for the ad SDK's AdSlot: what a load asks for (code id, orientation, banner size, mediation options).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * Keeps only the code id, orientation, image size and mediation slot, which are fewer options than
 * the SDK's builder offers.
 */
public class AdSlot {

    String codeId;
    int orientation;
    int width;
    int height;
    MediationAdSlot mediationAdSlot;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.width = widthPx;
            slot.height = heightPx;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            slot.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
