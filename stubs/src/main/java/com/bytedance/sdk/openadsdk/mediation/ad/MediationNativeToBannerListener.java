// Stand-in for the ad SDK's MediationNativeToBannerListener: the app builds a banner view from a native-ad info.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationNativeToBannerListener {
    View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo);
}
