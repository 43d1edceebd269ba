/*
 * Shows a two-column grid list filled by TuiAdapter and a single banner ad in a FrameLayout, with
 * a back button that finishes the activity. onCreate sets up the list, then calls loadBannerAd.
 * loadBannerAd builds the ad request, creates the listeners and starts an asynchronous load. When
 * the load succeeds, the first returned ad is stored in mBannerAd and showBannerAd gets it ready
 * and places its view in the container. The ad is destroyed when the user dismisses it through the
 * dislike dialog and again in onDestroy.
 */
package com.calvaria.kuai.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.calvaria.kuai.R;
import com.calvaria.kuai.adapter.TuiAdapter;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;

import java.util.List;

public class TuiJianActivity extends BaseActivity {

    private static final String TAG = "HistoryActivity";
    private LinearLayout iv_back;
    private RecyclerView rl_list;
    private FrameLayout mBannerContainer;

    private String mAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Holds the first ad from the latest successful load and stays null until then; both
     * showBannerAd and the dislike callback rely on it.
     */
    private TTNativeExpressAd mBannerAd;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    /**
     * These three listeners are created together in initListenersBanner and are shared by the
     * load, show and dismiss steps.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;


    /**
     * Intentionally empty: all setup for this screen is done in onCreate.
     */
    @Override
    protected void init() {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);
        iv_back = findViewById(R.id.iv_back);
        rl_list = findViewById(R.id.rl_list);
        iv_back.setOnClickListener(v ->

                finish());
        // Two spans per row, so adapter items fill two columns.
        GridLayoutManager manager = new GridLayoutManager(TuiJianActivity.this, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_list.setLayoutManager(manager);
        TuiAdapter adapter = new TuiAdapter(TuiJianActivity.this);
        rl_list.setAdapter(adapter);

        // The container must be found before loading, because showBannerAd skips adding the ad
        // view when the container is null.
        mBannerContainer = findViewById(R.id.banner);
        loadBannerAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is still null if the load failed, returned an empty list or has not finished yet.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    private void loadBannerAd() {
        // The requested image size is 350x150 dp, converted to pixels for the screen density. The
        // mediation native-to-banner listener lets a native ad from mediation be shown as a banner
        // view built by MediationNativeToBannerUtils.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, TuiJianActivity.this);
                            }
                        })
                        .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Must run before loadBannerAd, because otherwise mBannerListener would still be null when
        // it is passed to the load call.
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With a null or empty result nothing is shown and mBannerAd keeps its previous
                // value.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first ad is used and any others in the list are ignored.
                mBannerAd = ads.get(0);
                showBannerAd();
            }
        };
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Dismissing the ad releases it and clears the container, so the banner area is
                // left empty.
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        };
    }

    private void showBannerAd() {
        // Guards against being called before a load has delivered an ad.
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //使用默认个性化模板中默认dislike弹窗样式
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // The container is cleared first, so it never holds more than one banner view.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
