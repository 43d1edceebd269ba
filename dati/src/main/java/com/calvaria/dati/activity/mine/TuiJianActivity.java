/*
 * Shows a two-column scrolling grid filled by TuiAdapter, with a back button that closes the
 * screen and a banner ad loaded through the Pangle ad SDK. onCreate builds the list and then calls
 * loadBannerAd. loadBannerAd creates the listeners through initListenersBanner and requests the
 * ad. The load callback keeps the first returned ad in mBannerAd, and showBannerAd puts that ad's
 * view into mBannerContainer. The ad is destroyed either when the user dislikes it, which also
 * empties the container, or when the activity is destroyed.
 */
package com.calvaria.dati.activity.mine;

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
import com.calvaria.dati.R;
import com.calvaria.dati.adapter.TuiAdapter;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;

import java.util.List;

public class TuiJianActivity extends BaseActivity {

    private static final String TAG = "HistoryActivity";
    private LinearLayout iv_back;
    private RecyclerView rl_list;
    // banner
    private FrameLayout mBannerContainer;
    /**
     * Created in initListenersBanner and passed to loadBannerExpressAd, so it must be set before
     * the request is made.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    /**
     * Stays null until a load returns at least one ad. showBannerAd and onDestroy both check it
     * for null.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    private String mAdUnitId = "102586629";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);
        iv_back = findViewById(R.id.iv_back);
        rl_list = findViewById(R.id.rl_list);
        iv_back.setOnClickListener(view -> finish());
        // Two spans in a vertical grid put the adapter's items two per row, top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rl_list.setLayoutManager(gridLayoutManager);
        TuiAdapter tuiAdapter = new TuiAdapter(this);
        rl_list.setAdapter(tuiAdapter);
        // The banner view is added here. It is looked up before loadBannerAd so the load callback
        // finds a container to fill.
        mBannerContainer = (FrameLayout) findViewById(R.id.banner);
        loadBannerAd();
    }

    @Override
    protected void init() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the load failed, returned an empty list or has not finished, so there is
        // nothing to release.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * 聚合的banner广告
     */
    private void loadBannerAd() {
        String codeId = "102804516"; // banner广告位ID
        // The 350 × 150 dp request size is converted to pixels for this screen's density, for
        // example 700 × 300 px at density 2.
        int imgSize = UIUtils.dp2px(this, 350); // banner宽度，dp转px
        int imgHeight = UIUtils.dp2px(this, 150); // banner高度，dp转px

        // The mediation slot adds a native-to-banner listener. When mediation fills the slot with
        // a native ad instead of a banner, MediationNativeToBannerUtils builds a banner-style view
        // from it.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //模板广告宽高
                .setImageAcceptedSize(imgSize, imgHeight)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            // 将非banner类型广告转换为banner加载展示
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adinfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd((adinfo), TuiJianActivity.this);
                            }
                        }).build())
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Must run before the load call, because the current value of mBannerListener is what gets
        // passed in; calling it later would pass null.
        initListenersBanner();

        // 加载banner广告
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * 对应 {@link #loadBannerAd()}，需要知道其加载流程
     */
    private void initListenersBanner() {
        // A failed load is only logged. There is no retry, so the banner container stays empty.
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated as nothing to show, and mBannerAd keeps its
                // previous value.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }

                Log.e(TAG, "banner load success");

                // Only the first ad in the list is used; any others are ignored.
                mBannerAd = ads.get(0);
                // 展示广告的方法
                showBannerAd();
            }
        };

        // Every render and interaction callback only writes a log line.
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

            @Override
            public void onSelected(int index, String option, boolean enforce) {
                // Choosing a dislike option removes the banner for good: the ad is destroyed and
                // its view is taken out of the container.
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
     * The interaction and dislike callbacks are attached before the view is fetched. Clearing the
     * container before adding means repeated calls leave a single banner.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            // 设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            // 在banner中显示dislike icon
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            // 获取视图并添加到容器中
            View adView = mBannerAd.getExpressAdView();
            if (adView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView);
            }
        } else {
            // Logged when this runs before any ad has loaded.
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
