// Stand-in for the ad SDK's banner ad (TTNativeExpressAd): its view is the one the slot's banner builder makes
// from a plain ad info, or a plain placeholder marked as an ad; destroy() takes the view off the screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;

public class TTNativeExpressAd {

    private final Context context;
    private final AdSlot slot;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** The ad is not rendered by an SDK, so there are no render, show or click events to report. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    }

    /** This stand-in offers no "not interested" menu. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public View getExpressAdView() {
        if (view == null) {
            MediationNativeToBannerListener builder =
                    slot.mediationAdSlot == null ? null : slot.mediationAdSlot.getMediationNativeToBannerListener();
            if (builder != null) {
                view = builder.getMediationBannerViewFromNativeAd(new IMediationNativeAdInfo() {
                    @Override
                    public String getTitle() {
                        return "广告";
                    }

                    @Override
                    public String getDescription() {
                        return "广告位 " + slot.codeId;
                    }
                });
            }
            if (view == null) {
                view = placeholder();
            }
        }
        return view;
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private View placeholder() {
        TextView text = new TextView(context);
        text.setText("广告");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.GRAY);
        text.setLayoutParams(new ViewGroup.LayoutParams(
                slot.width > 0 ? slot.width : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.height > 0 ? slot.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
