// Stand-in for the ad SDK's native-ad info handed to a banner builder: a plain title and description, no real ad content.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationNativeAdInfo {
    String getTitle();

    String getDescription();
}
