/*
 * Lets a signed-in user cancel their account, with a banner ad shown on the same screen. onCreate
 * finds the views, starts the ad load and wires the text field so the confirm button is enabled
 * and restyled only while the field holds text. loadBannerAd installs the listeners through
 * initListenersBanner and requests the ad; the load listener keeps the first returned ad in
 * mBannerAd and passes it to showBannerAd, which attaches callbacks and places its view in the
 * banner container. Confirming posts the saved token to the cancel endpoint; a response code of
 * 100 opens LoginWXActivity, clears saved session values, posts a sticky ShutEvent and finishes.
 */
package com.calvaria.new_stepn.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.LoginWXActivity;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.TiXianBean;
import com.calvaria.new_stepn.event.ShutEvent;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LogOutActivity extends BaseActivity {
    private static final String TAG = "LogOutActivity";
    private TextView tv_content;
    private TextView tv_out;
    private EditText et_out;
    private FrameLayout mBannerContainer;

    /**
     * Passed to setCodeId in loadBannerAd as the ad slot to request.
     */
    private String mAdUnitId = "YOUR_AD_UNIT_ID"; //广告位id
    /**
     * Null until a load succeeds, then the first ad of that load; read by showBannerAd, destroyed
     * by onDestroy and by the dislike callback.
     */
    private TTNativeExpressAd mBannerAd;
    private boolean mIsLoaded;  //广告是否加载完成
    private boolean mIsLoadedAndShow; //广告是否加载完并且展示

    //banner广告加载监听
    private TTAdNative.NativeExpressAdListener mBannerListener;
    //Banner广告展示与关闭监听器
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    @Override
    protected void init() {

    }

    /**
     * The ad is destroyed only if a load ever succeeded; otherwise mBannerAd is still null and
     * nothing is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Requests a 350 by 150 dp image size, converted to pixels for the device; the mediation
     * listener turns a native ad into a banner view through MediationNativeToBannerUtils when
     * needed.
     */
    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)//广告位id
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            //将原生广告转换为banner视图
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, LogOutActivity.this);
                            }
                        })
                        .build()
                )
                .build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        // Must run before the load call, since mBannerListener is read at that moment and would
        // still be null on the first load otherwise.
        initListenersBanner();
        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * Clears the container before adding, so a second successful load replaces the old banner
     * instead of stacking a second view under it.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad is kept even when several arrive; an empty or null list is
                // just logged and leaves any earlier ad in place.
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = list.get(0);
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: errCode: " + i + ", errMsg: " + s);
            }
        };
        // These callbacks only log; a render failure does not remove the view or retry.
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int i) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.e(TAG, "banner renderFail, errCode" + i + ", errMsg: " + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                Log.e(TAG, "banner render success");
            }
        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                // Closing through the dislike dialog destroys the loaded ad and clears its view.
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
     * The views are looked up before loadBannerAd so the container is set when the load callback
     * calls showBannerAd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        tv_content = findViewById(R.id.tv_content);
        tv_out = findViewById(R.id.tv_out);
        et_out = findViewById(R.id.et_out);
        mBannerContainer = findViewById(R.id.banner);
        loadBannerAd();
        et_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables the button for any non-empty text, e.g. typing "a" makes it clickable
                // with the active background, and deleting back to empty restores the inactive
                // one.
                if (!et_out.getText().toString().equals("")) {
                    tv_out.setClickable(true);
                    tv_out.setBackgroundResource(R.drawable.out_click_bg);
                } else {
                    tv_out.setClickable(false);
                    tv_out.setBackgroundResource(R.drawable.out_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_out.setClickable(false);
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the field again at click time, so an empty field never sends the request.
                if (!et_out.getText().toString().equals("")) {
                    out();
                }
            }
        });
    }

    /**
     * Sends the stored token unchanged as Authorization, or an empty string if none was saved,
     * plus the app version code as a string; the request is tagged with this activity.
     */
    private void out() {
        String token = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", Utils.getAppVersionCode(this) + "");
        OkGo.post("https://api.backend.example/cancel").tag(this)
                .headers(headers)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every response body is logged, but only code 100 changes any state;
                        // other codes leave the user on this screen.
                        Log.e(TAG, s);
                        Gson gson = new Gson();
                        TiXianBean tiXianBean = gson.fromJson(s, TiXianBean.class);
                        if (tiXianBean.getCode() == 100) {
                            // The login screen is started before the saved token, userId and
                            // kaiguan are cleared; the event is posted sticky so subscribers that
                            // register later still receive it, and finish removes this screen from
                            // the back stack.
                            Intent intent = new Intent(LogOutActivity.this, LoginWXActivity.class);
                            startActivity(intent);
                            SPUtils.setParam(LogOutActivity.this, "token", "");
                            SPUtils.setParam(LogOutActivity.this, "userId", "");
                            SPUtils.setParam(LogOutActivity.this, "kaiguan", "");
                            EventBus.getDefault().postSticky(new ShutEvent());
                            finish();
                        }
                    }
                });
    }

}
