/*
 * Builds a plain vertical banner from a mediated native ad: a small label, the ad title and its
 * description, each as a TextView on a light background.
 */
package com.calvaria.dati.utils.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;

/** Lays out a mediated native ad (title and description) as a banner view. */
public class MediationNativeToBannerUtils {

    public static View getCSJMBannerViewFromNativeAd(IMediationNativeAdInfo adInfo, Activity activity) {
        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        // The 8 dp padding is converted to pixels for the current screen density.
        int padding = UIUtils.dp2px(activity, 8);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(Color.parseColor("#FFF3E0"));
        // The label, title and description are added in that order, top to bottom, at 10, 16 and
        // 13 sp.
        banner.addView(text(activity, "广告", 10, Color.GRAY));
        banner.addView(text(activity, adInfo.getTitle(), 16, Color.BLACK));
        banner.addView(text(activity, adInfo.getDescription(), 13, Color.DKGRAY));
        return banner;
    }

    /**
     * setTextSize with one argument takes scaled pixels, so the size follows the user's font
     * scale.
     */
    private static TextView text(Activity activity, String text, int sp, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }
}
