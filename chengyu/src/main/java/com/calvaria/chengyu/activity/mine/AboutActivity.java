/*
 * Shows the app version and a back button, opens LogOutActivity, and asks for confirmation before
 * logging out; it also loads a banner ad straight from onCreate. Confirming the dialog opens
 * LoginWXActivity, blanks the stored "token", "userId" and "kaiguan" values, posts a sticky
 * ShutEvent and finishes. The banner follows the same chain as in JiuActivity. loadBannerAd sets
 * up the listeners before requesting, the load callback stores the first ad and calls
 * showBannerAd, and onDestroy destroys whatever ad was kept. The overridden init is empty here
 * because all setup happens in onCreate.
 */
package com.calvaria.chengyu.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.calvaria.chengyu.activity.LoginWXActivity;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.event.ShutEvent;
import com.calvaria.chengyu.utils.APKVersionCodeUtils;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.StatusBarUtil;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    private LinearLayout iv_back;
    private TextView tv_quit, tv_content, tv_logout;
    private String mAdUnitId = "102586629";


    private FrameLayout mBannerContainer;
    private TTNativeExpressAd mBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.darkMode(this, true);
        iv_back = findViewById(R.id.iv_back);
        tv_quit = findViewById(R.id.tv_quit);
        tv_content = findViewById(R.id.tv_content);
        tv_logout = findViewById(R.id.tv_logout);
        // The version name gets a "V " prefix, so a version name of 1.2.0 is shown as "V 1.2.0".
        tv_content.setText("V " + APKVersionCodeUtils.getVerName(AboutActivity.this));

        iv_back.setOnClickListener(view -> finish());
        mBannerContainer = findViewById(R.id.banner);
        // The load starts after mBannerContainer has been found, so a fast callback into
        // showBannerAd already has a container to add the ad view to.
        loadBannerAd();
        tv_quit.setOnClickListener(view -> {
            showDialog();
        });
        tv_logout.setOnClickListener(view -> {
            startActivity(new Intent(AboutActivity.this, LogOutActivity.class));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerAd is set only by a successful load callback, so it is null if the load failed or
        // is still pending.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * A new dialog is inflated and built on each tap, and its buttons close over this instance.
     * Cancel only dismisses it.
     */
    private void showDialog() {
        // The view is inflated with no parent and attachToRoot false. The AlertDialog then
        // supplies the window, styled with R.style.MyDialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.out_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(dialogView).create();
        TextView cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        // The text contains no HTML tags, so Html.fromHtml yields the same characters as a
        // Spanned.
        tv_content.setText(Html.fromHtml("确定退出登录吗？"));

        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The login screen is started first, then the three stored values are overwritten
                // with "" rather than removed. Readers that use "" as their default therefore see
                // the logged-out state either way.
                startActivity(new Intent(AboutActivity.this, LoginWXActivity.class));
                SPUtils.setParam(AboutActivity.this, "token", "");
                SPUtils.setParam(AboutActivity.this, "userId", "");
                SPUtils.setParam(AboutActivity.this, "kaiguan", "");
                // postSticky keeps the last ShutEvent in the bus, so subscribers that register
                // after this point still receive it.
                EventBus.getDefault().postSticky(new ShutEvent());
                // The activity is finished before the dialog is dismissed. Both calls run in the
                // same click handler.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void init() {

    }

    /**
     * Sizes are in dp and are converted to pixels by UIUtils.dp2px in loadBannerAd.
     */
    private int expressViewWidth = 350;
    private int expressViewHeight = 150;

    /**
     * 加载横幅广告
     */
    private void loadBannerAd() {
        // This local id is the one sent to the SDK. The mAdUnitId field is not read anywhere in
        // this class.
        String adUnitId = "102827264";

        // The mediation slot's listener builds the banner view from a native ad through
        // MediationNativeToBannerUtils, with this activity as context.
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
                                        AboutActivity.this);
                            }
                        })
                        .build())
                .build();

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);

        // mBannerListener must be assigned before the load call below passes it to the SDK.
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
                // A null or empty list is logged and ignored. Otherwise only the first ad is kept
                // and shown.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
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
                // Choosing a dislike reason destroys the ad and clears the container, removing the
                // banner from the layout.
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
     * The interaction and dislike listeners are set before the express view is taken. The
     * container is cleared first so that only one ad view is ever shown.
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
            Log.e("AboutActivity", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

}
