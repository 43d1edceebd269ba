/*
 * Shows the about screen, with the app version name, a logout-confirmation dialog, a link to the
 * account-removal screen and a template banner ad. Confirming the dialog opens the WeChat login
 * screen, blanks the stored token, userId and kaiguan values, and posts a sticky ShutEvent so
 * other screens can react. It then finishes this screen. Unlike some screens, the banner is
 * requested straight from onCreate, and the BaseActivity init() hook is left empty. The ad flow
 * runs loadBannerAd → initListenersBanner → the SDK load → onNativeExpressAdLoad → showBannerAd,
 * sharing mBannerAd and the listener fields.
 */
package com.calvaria.dati.activity.mine;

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
import com.calvaria.dati.R;
import com.calvaria.dati.activity.LoginWXActivity;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.event.ShutEvent;
import com.calvaria.dati.utils.APKVersionCodeUtils;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.StatusBarUtil;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private String mAdUnitId = "YOUR_AD_UNIT_ID_1";//创建广告位后分配的id
    /**
     * Set only from the first ad of a successful load. It is released in onDestroy or when the
     * user dismisses it through the dislike dialog.
     */
    private TTNativeExpressAd mBannerAd;

    private FrameLayout mBannerContainer;

    private LinearLayout iv_back;
    private TextView tv_quit ,tv_content , tv_logout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.darkMode(this,true);

        iv_back = findViewById(R.id.iv_back);
        tv_quit = findViewById(R.id.tv_quit);
        tv_content = findViewById(R.id.tv_content);

        tv_logout =  findViewById(R.id.tv_logout);

        // The version name from APKVersionCodeUtils is shown with a "V " prefix.
        tv_content.setText("V "+ APKVersionCodeUtils.getVerName(this));

        iv_back.setOnClickListener(v->{
            finish();
        });
        // The container must be looked up before loadBannerAd, since showBannerAd skips adding the
        // view when mBannerContainer is still null.
        mBannerContainer =  findViewById(R.id.banner);

        loadBannerAd();



        tv_quit.setOnClickListener(v->{
            showDialog();
        });

        tv_logout.setOnClickListener(v->{
            // Opens the account-removal screen without finishing this one, so back returns here.
            startActivity(new Intent(AboutActivity.this, LogOutActivity.class));
        });

    }

    /**
     * Builds a two-button confirmation dialog from out_dialog with the MyDialog style. Its buttons
     * are wired to local views, so each call creates a fresh dialog.
     */
    private void showDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.out_dialog, null, false);
        AlertDialog builder = new AlertDialog.Builder(this,R.style.MyDialog).setView(view).create();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm =  view.findViewById(R.id.tv_confirm);
        TextView tv_content =  view.findViewById(R.id.tv_content);
        // The message is passed through Html.fromHtml, so any markup put into the string later
        // would be rendered rather than shown as text.
        tv_content.setText(Html.fromHtml("确定退出登录吗？"));

        tv_cancel.setOnClickListener(v->{
            builder.dismiss();
        });

        tv_confirm.setOnClickListener(v->{
            // The login screen is started before the stored credentials are blanked. It is
            // launched as a new activity and does not replace the back stack.
            startActivity(new Intent(AboutActivity.this, LoginWXActivity.class));
            // The values are overwritten with empty strings rather than removed, so later reads
            // with "" as the default cannot tell a logged-out user from one never logged in.
            SPUtils.setParam(AboutActivity.this,"token","");
            SPUtils.setParam(AboutActivity.this,"userId","");
            SPUtils.setParam(AboutActivity.this,"kaiguan","");

            // postSticky keeps the last ShutEvent in EventBus, so a screen that registers after
            // this point still receives it on registration.
            EventBus.getDefault().postSticky(new ShutEvent());

            // The activity finishes before the dialog is dismissed. The dialog belongs to this
            // activity, so both close in the same tap.
            finish();
            builder.dismiss();
        });


        builder.show();
    }

    @Override
    protected void init() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null check covers the case where no ad ever loaded, for example when onError fired or
        // the list was empty.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }


    /**
     * 加载模板banner广告
     */
    private void loadBannerAd(){
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_UNIT_ID_4") //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150)) //期望模板广告view的size,单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                // For mediated native ads the utility builds a banner-style view,
                                // using this activity as context.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, AboutActivity.this);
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
     * These listeners stay null until initListenersBanner runs inside loadBannerAd, just before
     * the SDK load receives mBannerListener.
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
                // Only the first ad is used. A null or empty list is logged and the banner area
                // stays empty.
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
                // Choosing a dislike reason releases the ad and removes its view, leaving the
                // container blank for the rest of this screen's life.
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Attaches the interaction and dislike callbacks, then swaps the express view into the
     * container. A null view or container leaves the layout unchanged.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                if (mBannerContainer != null) {
                    // Clearing first keeps exactly one banner view even if the load callback fires
                    // more than once.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                }
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
}
