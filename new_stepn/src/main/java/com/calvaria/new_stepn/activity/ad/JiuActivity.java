/*
 * Shows a reward screen with an amount taken from the launching Intent, a button that opens
 * TiXianActivity, and a banner ad loaded through the TTAdSdk mediation path. onCreate binds the
 * views and registers with EventBus, while init() starts the banner load. That load builds an
 * AdSlot, creates the three listener fields and requests the ad. When the load callback delivers
 * ads, the first is kept in mBannerAd and showBannerAd attaches the listeners and places its view
 * in the banner container. A JiuEvent posted on EventBus closes the screen, and onDestroy
 * unregisters and releases the ad.
 */
package com.calvaria.new_stepn.activity.ad;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.event.JiuEvent;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.view.raffleview.LuckyDrawView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiuActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";
    /**
     * Ad unit code handed to AdSlot.Builder.setCodeId on each call to loadBannerAd.
     */
    private String mAdUnitId = "102249253";
    LuckyDrawView ld_start;

    private LinearLayout iv_back;
    private TextView tv_num;
    private TextView tv_ling_qu;

    private FrameLayout mBannerContainer;
    /**
     * Holds the first ad from the most recent successful load. It is null until then, which is why
     * showBannerAd and onDestroy check it before use.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private boolean mIsLoaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiu);



        ld_start = (LuckyDrawView) findViewById(R.id.ld_start);
        iv_back = (LinearLayout)findViewById(R.id.iv_back);

        // Pairs with the unregister in onDestroy. Without it onMessageEvent would never run, and
        // leaving the activity registered would keep it reachable from EventBus after it finishes.
        EventBus.getDefault().register(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_ling_qu = (TextView) findViewById(R.id.tv_ling_qu);

        iv_back.setOnClickListener(v->{
            finish();
        });
        // Defaults to 0 when the Intent carries no "num" extra, so the label then reads "0.0元". A
        // value of 12.5 shows as "12.5元" through double-to-string concatenation.
        double num = getIntent().getDoubleExtra("num", 0);
        Log.e("AdFragment",""+num+"---");
        tv_num.setText(num+"元");

        mBannerContainer = findViewById(R.id.banner);
        tv_ling_qu.setOnClickListener(v->{
            //提现
            startActivity(new Intent(JiuActivity.this, TiXianActivity.class));

        });
        MobclickAgent.onEvent(JiuActivity.this,"JiuActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mBannerAd stays null when no load succeeded, so destroy is only called on an ad that was
        // actually delivered.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }
    /**
     * Delivered on the main thread whatever thread posted the JiuEvent, so finish() runs where UI
     * work is allowed. Any JiuEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JiuEvent jiuEvent){
        finish();
    }

    @Override
    protected void init() {
        // This is the only place in this class that starts the banner load.
        loadBannerAd();
    }

    private void loadBannerAd(){
        // Requests an image of 350x150 dp, converted to pixels by UIUtils.dp2px. The mediation
        // slot's listener turns a mediated native ad into a banner View through
        // MediationNativeToBannerUtils, using this activity as context.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setImageAcceptedSize(UIUtils.dp2px(this,350),UIUtils.dp2px(this,150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, JiuActivity.this);
                            }
                        }).build())
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        // Must run before loadBannerExpressAd, because mBannerListener is passed as the load
        // callback and would still be null on the first call otherwise.
        initListenersBanner();
        adNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    private void initListenersBanner(){
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "banner load fail: errCode: "+code+", errMsg: "+msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ads != null && ads.size() > 0){
                    Log.e(TAG, "banner load success");
                    // Only the first ad in the list is kept and shown. An empty or null list falls
                    // to the else branch and leaves the container as it was.
                    mBannerAd = ads.get(0);
                    showBannerAd();
                }else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        //广告与用户的交互回调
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
            public void onRenderFail(View view, String msg, int errCode) {
                Log.e(TAG, "banner renderFail, errCode"+errCode+", errMsg: "+msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };

        //set with bannerAd.setDislikeCallback(this, mDislikeCallback)
        //after the ad is loaded and before showing it.
        //If you want to listen to the dislike event, use this callback
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {

                Log.e(TAG, "banner closed");
                // Releases the ad and empties the container, so the closed banner's view
                // disappears from the screen.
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

    private void showBannerAd(){
        // Listeners are attached before the view is fetched and added, so interaction and dislike
        // events reach the callbacks from the first display.
        if(mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if(bannerView != null && mBannerContainer != null) {
                // Clearing first keeps the container at a single banner if showBannerAd runs more
                // than once.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        }else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
