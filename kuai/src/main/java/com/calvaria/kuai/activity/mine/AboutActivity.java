/*
 * Shows the app version, a back button, a link to LogOutActivity, a logout confirmation dialog and
 * a banner ad. onCreate binds everything and starts the banner load. The load callback stores the
 * first ad and shows it in the container, and onDestroy releases it. Confirming the dialog clears
 * the stored login values, posts a sticky ShutEvent and moves to LoginWXActivity.
 */
package com.calvaria.kuai.activity.mine;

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
import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.LoginWXActivity;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.event.ShutEvent;
import com.calvaria.kuai.utils.APKVersionCodeUtils;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.StatusBarUtil;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    private FrameLayout mBannerContainer; //展示广告的container
    private TTNativeExpressAd mBannerAd;
    private String mAdUnitId = "102586629";
    private LinearLayout iv_back;
    private TextView tv_quit,tv_content,tv_logout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.darkMode(this,true);
        iv_back = findViewById(R.id.iv_back);
        tv_quit = findViewById(R.id.tv_quit);
        tv_content = findViewById(R.id.tv_content);
        tv_logout = findViewById(R.id.tv_logout);
        // Prefixes the version name with "V "; for example, a version name of 1.2.0 displays as "V
        // 1.2.0".
        tv_content.setText("V "+ APKVersionCodeUtils.getVerName(this));
        iv_back.setOnClickListener(view -> { finish(); });
        mBannerContainer = findViewById(R.id.banner);
        // Runs after mBannerContainer is bound on the line above, so showBannerAd finds a non-null
        // container when the ad arrives.
        loadBannerAd();
        tv_quit.setOnClickListener(view -> {
            showDialog();
        });
        // Opens LogOutActivity on top without finishing this screen.
        tv_logout.setOnClickListener(view -> {
            startActivity(new Intent(AboutActivity.this, LogOutActivity.class));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerAd is null if no ad was delivered; otherwise the SDK ad is released when the
        // screen goes away.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Inflates out_dialog and wraps it in an AlertDialog styled MyDialog. The dialog's own buttons
     * drive it: cancel only dismisses, and confirm performs the logout.
     */
    private void showDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.out_dialog, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setView(inflate)
                .create();
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(Html.fromHtml("确定退出登录吗？"));
        tv_cancel.setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The login screen is started first; the stored values are then cleared, the event
                // posted, and this activity finished, so the user lands on LoginWXActivity.
                startActivity(new Intent(AboutActivity.this,LoginWXActivity.class));
                // token, userId and kaiguan are overwritten with empty strings rather than
                // removed, so later reads of these keys see "".
                SPUtils.setParam(AboutActivity.this,"token","");
                SPUtils.setParam(AboutActivity.this,"userId","");
                SPUtils.setParam(AboutActivity.this,"kaiguan","");
                // A sticky post stays held by EventBus after delivery, so subscribers that
                // register later still receive this ShutEvent.
                EventBus.getDefault().postSticky(new ShutEvent());
                finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same banner flow as elsewhere, with code id 102814253. initListenersBanner must come before
     * loadBannerExpressAd so a non-null mBannerListener is passed.
     */
    private void loadBannerAd() {
        //组装广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102814253")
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
                                                        mediationNativeAdInfo, AboutActivity.this);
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


    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    /**
     * Creates the load, interaction and dislike listeners. The last two are only attached to an ad
     * later, in showBannerAd.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result logs and returns without touching mBannerAd or the
                // container.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first returned ad is used.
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
                // Choosing a dislike reason destroys the ad and empties the container.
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
     * Attaches both listeners, then places the ad's view. It only logs if no ad has loaded yet.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置dislike回调
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            //获取广告view
            View bannerView = mBannerAd.getExpressAdView();
            // Removing old views before adding keeps the container to a single banner on repeated
            // loads.
            if (bannerView != null && mBannerContainer != null) {
                //把Banner View 添加到bannerContainer中。
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }

        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    /**
     * Left empty: all setup for this screen happens in onCreate.
     */
    @Override
    protected void init() {

    }
}
