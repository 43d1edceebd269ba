/*
 * Shows a two-column grid of recommended items and a banner ad below the layout's list. onCreate
 * wires the back button and grid, finds the banner container, then calls loadBannerAd.
 * loadBannerAd builds the ad request, creates every callback through initListenersBanner, and
 * sends the request. When the ad arrives, the first one is stored in mBannerAd and placed in
 * mBannerContainer by showBannerAd. Both the dislike callback and onDestroy destroy mBannerAd, so
 * the ad object is state shared across the callbacks and the activity lifecycle.
 */
package com.calvaria.chengyu.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.adapter.TuiAdapter;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;

import java.util.List;

public class TuiJianActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";
    private LinearLayout iv_back;
    private RecyclerView rl_list;

    /**
     * 广告容器
     */
    private FrameLayout mBannerContainer;

    /**
     * 横幅广告
     */
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTNativeExpressAd mBannerAd;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    /**
     * 原生模板广告代码位 ID
     */
    private String mAdUnitId = "102586629";

    /**
     * Starts one asynchronous banner request. The result comes back only through mBannerListener,
     * so this method itself returns before any ad is shown.
     */
    private void loadBannerAd() {
        final String mCodeId = "102827264";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                //期望模板广告view的size
                //个性化模板广告建议宽度尽量和手机屏幕大小保持一致，高度可以不固定，一般不超过手机屏幕的80%，这样效果会更好
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        // (如必须接入) 设置mediation原生广告信息回调，用于聚合SDK原生广告的渲染
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo) {
                                // 渲染
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAdInfo, TuiJianActivity.this);
                            }
                        }).build()
                ).build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //请求广告
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * Creates the load, interaction and dislike callbacks as new objects on each call. Only the
     * load callback is passed to the request; the other two are attached later in showBannerAd.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns early and leaves mBannerAd and the container as
                // they were.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first returned ad is used; any further ads in the list are ignored.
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
            public void onShow() {
            }

            // The user chose a dislike reason: the ad is destroyed and its view removed, which
            // leaves the container empty.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Attaches the interaction and dislike callbacks to the loaded ad before taking its view. If
     * the ad has no view, the method returns and nothing is added.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(TuiJianActivity.this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView == null) {
                return;
            }

            // If the container was never found, the ad stays loaded but is not displayed.
            if (mBannerContainer != null) {
                // Clearing first keeps at most one banner view in the container.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);

        iv_back = findViewById(R.id.iv_back);
        rl_list = findViewById(R.id.rl_list);

        iv_back.setOnClickListener(v -> finish());

        // Two items per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        //纵向布局 (默认为纵向)
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置布局管理器
        rl_list.setLayoutManager(gridLayoutManager);
        TuiAdapter mAdapter = new TuiAdapter(this);
        //设置适配器
        rl_list.setAdapter(mAdapter);


        // The container must be looked up before loadBannerAd, because showBannerAd skips adding
        // the view while mBannerContainer is null.
        mBannerContainer = this.findViewById(R.id.banner);
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is null if loading failed, returned no ads, or has not finished yet.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }
}
