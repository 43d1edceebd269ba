/*
 * Shows an amount passed in by the caller, links to TiXianActivity, and fills a banner container
 * with one ad from the ad SDK. onCreate binds the views and registers with EventBus, and the
 * overridden init starts the ad load. loadBannerAd builds the slot and calls initListenersBanner
 * before the request, so the listener objects exist when they are handed over. The load callback
 * keeps the first ad and calls showBannerAd, which wires the interaction and dislike listeners and
 * puts the ad view in the container. A JiuEvent closes the screen, and onDestroy unregisters from
 * the bus and destroys any loaded ad.
 */
package com.calvaria.chengyu.activity.ad;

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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.activity.mine.TiXianActivity;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.event.JiuEvent;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;
import com.calvaria.chengyu.view.raffleview.LuckyDrawView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiuActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";

    private LinearLayout iv_back;
    LuckyDrawView ld_start;

    private String mAdUnitId = "102249253";
    private TextView tv_num, tv_ling_qu;


    private FrameLayout mBannerContainer;


    private TTNativeExpressAd mBannerAd;

    private boolean mIsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiu);
        ld_start = findViewById(R.id.ld_start);
        iv_back = findViewById(R.id.iv_back);
        // Registration is paired with the unregister in onDestroy. Without it the bus would keep a
        // reference to the finished activity and still deliver JiuEvent to it.
        EventBus.getDefault().register(this);
        tv_num = findViewById(R.id.tv_num);
        tv_ling_qu = findViewById(R.id.tv_ling_qu);
        iv_back.setOnClickListener(view -> finish());
        // The default is 0 when the "num" extra is absent. Double concatenation always prints a
        // decimal: 12.5 becomes "12.5元", 3 becomes "3.0元", and a missing extra gives "0.0元".
        double price = getIntent().getDoubleExtra("num", 0);
        Log.e("AdFragment", price + "---");
        tv_num.setText(price + "元");
        // showBannerAd adds the ad view to this container. It also checks the container for null,
        // so an ad that arrives before this lookup is dropped rather than crashing.
        mBannerContainer = findViewById(R.id.banner);
        tv_ling_qu.setOnClickListener(view -> {
            startActivity(new Intent(JiuActivity.this, TiXianActivity.class));
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The ad stays null when the load failed, returned an empty list or has not finished, so
        // only an ad that actually arrived is destroyed.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posts it, so finish()
     * is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JiuEvent messages) {
        finish();
    }

    @Override
    protected void init() {
        loadBannerAd();
    }

    /**
     * Width and height are in dp. loadBannerAd converts them with UIUtils.dp2px before passing
     * them as the accepted image size.
     */
    private int expressViewWidth = 350;
    private int expressViewHeight = 150;

    /**
     * 加载横幅广告
     */
    private void loadBannerAd() {
        String adUnitId = "102826820";

        // The slot carries the code id, the accepted size in pixels and a mediation slot. The
        // mediation slot's listener turns a native ad into a banner view built by
        // MediationNativeToBannerUtils with this activity as context.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setImageAcceptedSize(UIUtils.dp2px(this, expressViewWidth), UIUtils.dp2px(this, expressViewHeight))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //聚合原生转横幅
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            /**
                             * 使用自定义的view来展示横幅广告
                             *
                             * @param adInfo 自定义广告信息
                             * @return 自定义view作为横幅广告
                             */
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adInfo,
                                        JiuActivity.this);
                            }
                        })
                        .build())
                .build();

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);

        // The listener fields must be assigned here, before the next line passes mBannerListener.
        // If they were not, the request would receive null.
        initListenersBanner();

        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);

    }

    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as no ad. The method logs and returns without
                // touching mBannerAd or the container.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first ad is used. This is the object that showBannerAd displays and
                // that onDestroy destroys.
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
                // Choosing a dislike reason destroys the ad and empties the container, so the
                // banner disappears from the screen.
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

    /**
     * Listeners are attached before the view is taken. removeAllViews runs before addView, so the
     * container holds at most one ad view. The else branch only logs when no ad has been loaded.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View adView = mBannerAd.getExpressAdView();

            if (adView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView);
            }
        } else {
            Log.e("HistoryActivity", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

}
