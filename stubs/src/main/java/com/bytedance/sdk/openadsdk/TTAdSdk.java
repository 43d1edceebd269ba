// Stand-in for the ad SDK's entry point (TTAdSdk): ads are not rebuilt; loads answer with plain local ads, no network.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    /** Works without any init. */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
