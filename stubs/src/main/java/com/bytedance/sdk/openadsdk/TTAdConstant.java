// Stand-in for the ad SDK's TTAdConstant: the orientation value the apps name.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
