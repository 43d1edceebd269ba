/*
 * Shows a two-column vertical grid filled by TuiAdapter, with a back button that finishes the
 * screen, and loads one banner ad into the banner frame. onCreate wires the views, records an
 * analytics event and calls loadBannerAd. loadBannerAd builds the ad request, creates the three
 * listeners through initListenersBanner and starts the asynchronous load. On success the first
 * returned ad is stored in mBannerAd, and showBannerAd attaches the listeners and puts the ad's
 * view in mBannerContainer. The dislike callback and onDestroy both release that ad.
 */
package com.calvaria.new_stepn.activity.mine;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.adapter.TuiAdapter;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TuiJianActivity extends BaseActivity {
    private RecyclerView rl_list;
    private LinearLayout iv_back;
    /**
     * Ad unit id, passed as the code id of the banner request.
     */
    private String mAdUnitId = "102586629";
    private static final String TAG = "HistoryActivity";
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    /**
     * Holds the first ad from the latest successful load and stays null until then; it is read by
     * showBannerAd, the dislike callback and onDestroy.
     */
    private TTNativeExpressAd mBannerAd;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private FrameLayout mBannerContainer;
    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the screen closing before any load succeeded or after a failed
        // load.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);
        iv_back = findViewById(R.id.iv_back);
        rl_list= findViewById(R.id.rl_list);
        iv_back.setOnClickListener(view -> finish());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl_list.setLayoutManager(layoutManager);
        TuiAdapter adapter = new TuiAdapter(this);
        rl_list.setAdapter(adapter);

        // Must be looked up before loadBannerAd runs, because showBannerAd later adds the ad view
        // here.
        mBannerContainer = (FrameLayout) this.findViewById(R.id.banner);
        MobclickAgent.onEvent(TuiJianActivity.this,"TuiJianActivity");
        loadBannerAd();
    }
    /**
     * Requests a banner sized 350 by 150 dp, converted to pixels. If mediation serves a native ad
     * instead, the mediation listener builds a banner view from it through
     * MediationNativeToBannerUtils.
     */
    private void loadBannerAd() {
        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId) //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(this,350), UIUtils.dp2px(this,150))
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo) {
                        // The view returned here is what the mediation layer shows in place of a
                        // banner for this native ad.
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAdInfo, TuiJianActivity.this);
                    }
                }).build())
                .build();
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //step3:创建监听器
        initListenersBanner();
        //step4:加载广告
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * Must run before the load call in loadBannerAd, since mBannerListener is passed to it. The
     * interaction and dislike listeners are only attached later, in showBannerAd, once an ad
     * exists.
     */
    private void initListenersBanner() {
        //创建广告加载监听器、显示监听器和关闭监听器
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            //加载失败
            @Override
            public void onError(int errCode, String errMsg) {
                Log.e(TAG, "banner load fail: errCode: " + errCode + ", errMsg: " + errMsg);

            }

            //加载成功
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is handled like a failure: nothing is stored and no banner
                // is shown.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                //获取广告数据对象
                mBannerAd = ads.get(0);
                //展示广告
                showBannerAd();
            }
        };
        //创建广告显示及点击的监听器
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG,"banner clicked");

            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG,"banner showed");

            }

            @Override
            public void onRenderFail(View view, String msg, int errorCode) {
                Log.e(TAG,"banner renderFail, errCode" +errorCode+", errMsg: "+msg);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG,"banner render success");

            }
        };

        //创建关闭按钮监听器
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG,"banner closed");

                // Releasing the ad and clearing the container makes the banner disappear from the
                // screen after the user picks a dislike option.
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
    //广告的展示 ，调用该方法展示广告
    private void showBannerAd() {
        // Guards against a call before any ad has been stored. Here it is only reached from
        // onNativeExpressAdLoad, right after mBannerAd is assigned.
        if (mBannerAd != null) {
            //先设置监听，再展示广告
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // Clearing first means a later successful load replaces the old banner view
                // instead of stacking a second one.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }


}
