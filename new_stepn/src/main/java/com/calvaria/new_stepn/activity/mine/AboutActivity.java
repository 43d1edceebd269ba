/*
 * Shows the app version, a logout confirmation dialog, a link to LogOutActivity and a banner ad.
 * onCreate binds the views, fills the version label and starts the banner load at once. The load
 * callback stores the first ad, and showBannerAd puts its view into the banner container.
 * Confirming the dialog opens LoginWXActivity, blanks the saved token, userId and kaiguan values
 * through SPUtils, posts a sticky ShutEvent and finishes. onDestroy releases any loaded ad.
 */
package com.calvaria.new_stepn.activity.mine;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.LoginWXActivity;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.event.ShutEvent;
import com.calvaria.new_stepn.utils.APKVersionCodeUtils;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.StatusBarUtil;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private TextView tv_quit;
    private TextView tv_content;
    private TextView tv_logout;
    /**
     * Ad unit code passed to AdSlot.Builder.setCodeId when the banner is requested.
     */
    private String mAdUnitId = "102586629";

    private FrameLayout mBannerContainer;
    /**
     * Null until a load delivers at least one ad. After that it holds the first ad of that load.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdNative.NativeExpressAdListener mBannerListener;

    private LinearLayout iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.darkMode(AboutActivity.this, true);  //true深色

        iv_back = (LinearLayout)findViewById(R.id.iv_back);
        tv_quit = (TextView)findViewById(R.id.tv_quit);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_logout = (TextView)findViewById(R.id.tv_logout);

        // The label is "V " followed by whatever APKVersionCodeUtils.getVerName returns. For a
        // version name of 1.2.0 it reads "V 1.2.0".
        tv_content.setText("V "+APKVersionCodeUtils.getVerName(AboutActivity.this));
        iv_back.setOnClickListener(v->{
            finish();
        });

        // The container must be found before loadBannerAd runs, since showBannerAd adds the ad
        // view into it and skips the add when it is null.
        mBannerContainer = findViewById(R.id.banner);
        // Here the banner loads straight from onCreate, which is why init() below is left empty.
        loadBannerAd();

        tv_quit.setOnClickListener(v->{
            showDialog();
        });
        tv_logout.setOnClickListener(v->{
            startActivity(new Intent(AboutActivity.this, LogOutActivity.class));
        });


    }

    private void showDialog(){
        // Each call inflates a new out_dialog layout and builds a new AlertDialog. Because the
        // parent is null, the layout's root params are not applied by any parent.
        View view = LayoutInflater.from(AboutActivity.this).inflate(R.layout.out_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(AboutActivity.this, R.style.MyDialog)
                .setView(view)
                .create();
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // This local tv_content belongs to the dialog's layout and is separate from the activity
        // field of the same name that shows the version.
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

        // The text has no tags, so Html.fromHtml yields it as plain styled text.
        tv_content.setText(Html.fromHtml("确定退出登录吗？"));

        tv_cancel.setOnClickListener(v->{
            dialog.dismiss();
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started first. The saved session values are then overwritten
                // with empty strings. A sticky ShutEvent follows, which EventBus keeps for
                // subscribers that register later with sticky delivery. Only after that do this
                // screen and the dialog close.
                startActivity(new Intent(AboutActivity.this,LoginWXActivity.class));
                SPUtils.setParam(AboutActivity.this, "token", "");
                SPUtils.setParam(AboutActivity.this, "userId", "");
                SPUtils.setParam(AboutActivity.this, "kaiguan", "");
                EventBus.getDefault().postSticky(new ShutEvent());
                finish();
                // The dialog is dismissed explicitly as the activity finishes, so its window does
                // not stay attached to a closing activity.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips destroy when no ad was ever delivered.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    private void loadBannerAd(){
        // Same request shape as the other banner screens: 350x150 dp converted to pixels, with a
        // mediation listener that converts a mediated native ad into a banner View through
        // MediationNativeToBannerUtils.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setImageAcceptedSize(UIUtils.dp2px(this,350),UIUtils.dp2px(this,150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, AboutActivity.this);
                            }
                        }).build())
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        // Fills mBannerListener before it is handed to loadBannerExpressAd. Skipping this call
        // would pass null as the load callback.
        initListenersBanner();
        adNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    private void showBannerAd(){
        // Attaches both listeners before taking the ad's view. Clearing the container before
        // adding keeps it at one banner.
        if(mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if(bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        }else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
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
                    // Only the first ad is stored and shown. A null or empty list is just logged.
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
                // Closing via dislike releases the ad and empties the container. The activity
                // itself stays open.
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

}
