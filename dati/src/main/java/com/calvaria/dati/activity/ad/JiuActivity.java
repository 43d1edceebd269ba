/*
 * Shows a reward screen that displays the amount passed in the launching Intent, with a back
 * button, a button that opens the withdrawal screen, and a template banner ad below. The banner
 * flow runs init() → loadBannerAd() → initListenersBanner() → the SDK load → onNativeExpressAdLoad
 * → showBannerAd(), with mBannerAd and the three listener fields shared along that path. The
 * activity registers with EventBus in onCreate and closes itself when any JiuEvent arrives. It
 * unregisters and destroys the ad in onDestroy.
 */
package com.calvaria.dati.activity.ad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.calvaria.dati.R;
import com.calvaria.dati.activity.mine.TiXianActivity;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.event.JiuEvent;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;
import com.calvaria.dati.view.raffleview.LuckyDrawView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiuActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";
    private String mAdUnitId = "YOUR_AD_UNIT_ID_2";//创建广告位后分配的id
    /**
     * Holds only the first ad of a successful load. It stays null until the SDK calls
     * onNativeExpressAdLoad with a non-empty list.
     */
    private TTNativeExpressAd mBannerAd;

    private boolean mIsLoaded;
    private FrameLayout mBannerContainer;
    LuckyDrawView ld_start;
    private LinearLayout iv_back;
    private TextView tv_num, tv_ling_qu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiu);

        ld_start = findViewById(R.id.ld_start);

        iv_back = findViewById(R.id.iv_back);
        // Registration stays in force until the unregister in onDestroy, so a JiuEvent posted
        // anywhere in that window finishes this screen.
        EventBus.getDefault().register(this);

        tv_num = findViewById(R.id.tv_num);
        tv_ling_qu = findViewById(R.id.tv_ling_qu);

        iv_back.setOnClickListener(v->{
            finish();
        });
        // A missing "num" extra falls back to 0. Java prints a double with its decimal part, so
        // the text reads "0.0元" for the default and "12.5元" for 12.5.
        double num = getIntent().getDoubleExtra("num",0);
        Log.e("AdFragment",num+"---");
        tv_num.setText(num+"元");

        mBannerContainer =  findViewById(R.id.banner);
        // The withdrawal screen opens on top of this one and does not finish it. A JiuEvent posted
        // later can still close this screen.
        tv_ling_qu.setOnClickListener(v->{
            startActivity(new Intent(JiuActivity.this, TiXianActivity.class));
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops any further JiuEvent from reaching a finished activity before
        // the ad is released.
        EventBus.getDefault().unregister(this);
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so finish() runs there whichever thread
     * posted the JiuEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JiuEvent jiuEvent) {
        finish();

    }

    /**
     * This override is the only caller of loadBannerAd here, so the banner is requested only when
     * BaseActivity invokes this hook.
     */
    @Override
    protected void init() {
        loadBannerAd();
    }

    /**
     * 加载模板banner广告
     */
    private void loadBannerAd(){
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_UNIT_ID_3") //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150)) //期望模板广告view的size,单位dp   350 × 150
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                // When mediation returns a native ad instead of a banner, the
                                // utility builds a banner-style view from it, with this activity
                                // as the context.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, JiuActivity.this);
                            }
                        })
                        .build()
                )
                .build();

        //step4:创建广告请求管理器
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        //step5:创建交互时的动作监听器
        initListenersBanner();

        //step6:请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * All three listeners stay null until initListenersBanner runs. loadBannerAd calls it before
     * loadBannerExpressAd because the current value of mBannerListener is handed to the SDK at
     * that moment.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;


    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves mBannerAd unchanged and shows nothing. Otherwise
                // only element 0 is kept and shown.
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    showBannerAd();
                }
                else {
                    Log.e(TAG, "banner load success, but list is null");
                }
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

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Picking a dislike reason releases the ad and clears the container, so the banner
                // area collapses to an empty FrameLayout.
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Wires the prepared interaction and dislike callbacks onto the loaded ad, then places its
     * express view in the container. A null view or a null container leaves the screen unchanged.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                if (mBannerContainer != null) {
                    // Clearing first means a second successful load replaces the old banner
                    // instead of stacking a second view under it.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                }
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
