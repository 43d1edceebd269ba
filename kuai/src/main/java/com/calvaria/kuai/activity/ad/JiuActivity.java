/*
 * Shows an amount passed in by the launching intent, a text view that opens TiXianActivity, and a
 * banner ad. onCreate binds the views and registers with EventBus. init calls loadBannerAd, which
 * creates the listeners and requests a banner. The load callback keeps the first ad and hands it
 * to showBannerAd, which places it in the container. Any JiuEvent posted while the activity is
 * registered closes the screen, and onDestroy unregisters and releases the ad.
 */
package com.calvaria.kuai.activity.ad;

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
import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.mine.TiXianActivity;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.event.JiuEvent;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;
import com.calvaria.kuai.view.raffleview.LuckyDrawView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiuActivity extends BaseActivity {

    private static final String TAG = "HistoryActivity";
    LuckyDrawView ld_start;
    private LinearLayout iv_back;
    private TextView tv_num,tv_ling_qu;
    private FrameLayout mBannerContainer; //展示广告的container
    private TTNativeExpressAd mBannerAd;
    private boolean mIsLoaded;

    @Override
    protected void init() {
        // The request is asynchronous: the banner appears only later, when the SDK calls
        // mBannerListener.
        loadBannerAd(); //加载广告
    }

    private String mAdUnitId = "102249253";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiu);
        ld_start = findViewById(R.id.ld_start);
        iv_back = findViewById(R.id.iv_back);
        // Registration is what lets onMessageEvent receive JiuEvent. It is balanced by the
        // unregister in onDestroy, so the bus stops delivering to this activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
        tv_num = findViewById(R.id.tv_num);
        tv_ling_qu = findViewById(R.id.tv_ling_qu);
        iv_back.setOnClickListener(view -> finish());
        // A missing extra falls back to 0, so the label reads "0.0元". An extra of 1.5 gives
        // "1.5元", because the double is concatenated in its default string form.
        double num = getIntent().getDoubleExtra("num", 0);
        Log.e("AdFragment",num+"---");
        tv_num.setText(num+"元");
        mBannerContainer = findViewById(R.id.banner);
        // This activity is not finished here, so pressing back from TiXianActivity returns to this
        // screen.
        tv_ling_qu.setOnClickListener(view -> {
            startActivity(new Intent(JiuActivity.this, TiXianActivity.class));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mBannerAd stays null if no load delivered an ad; otherwise the SDK ad is released here
        // along with the activity.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * MAIN delivers on the UI thread whatever thread posts the event, so finish() runs on the main
     * thread. The event's contents are never read; any JiuEvent closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JiuEvent event) {
      finish();
    }

    /**
     * Builds a request for code id 102815191 asking for 350x150 dp images converted to pixels. A
     * mediation hook renders native ads as a banner view through MediationNativeToBannerUtils.
     * initListenersBanner must run before loadBannerExpressAd, because mBannerListener is read at
     * that call and would otherwise be passed as null.
     */
    private void loadBannerAd() {
        //组装广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102815191")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMediationNativeToBannerListener(
                                        new MediationNativeToBannerListener() {
                                            @Override
                                            public View getMediationBannerViewFromNativeAd(
                                                    IMediationNativeAdInfo mediationNativeAdInfo) {
                                                //将聚合的原生广告渲染为banner view
                                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(
                                                        mediationNativeAdInfo, JiuActivity.this);
                                            }
                                        })
                                .build())
                .build();
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //初始化Banner广告相关监听器
        initListenersBanner();
        //load广告
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }


    /**
     * Set by initListenersBanner on each load. They are kept as fields so that showBannerAd can
     * attach the interaction and dislike listeners to whichever ad arrives.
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
                // A null or empty list only logs and returns, leaving mBannerAd and the container
                // as they were.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first ad in the list is kept and shown; any others are ignored.
                mBannerAd = ads.get(0);
                showBannerAd(); //调用展示广告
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
                // When the user picks a dislike reason, the ad is destroyed and its view removed,
                // leaving the container empty.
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
     * Both listeners are attached before the view is fetched, so clicks, shows and dislikes on the
     * placed view are reported. Without a loaded ad, this only logs.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置dislike回调
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            //获取广告view
            View bannerView = mBannerAd.getExpressAdView();
            // Clearing the container first keeps a repeated load from stacking a second banner. A
            // null view or container skips placement, but the listeners stay attached to the ad.
            if (bannerView != null && mBannerContainer != null) {
                //把Banner View 添加到bannerContainer中。
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }

        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
