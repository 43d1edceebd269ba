/*
 * Account-cancellation screen: the cancel button works only while the confirmation field holds
 * text, and a click posts an authenticated request to the cancel endpoint. When the response code
 * is 100, it opens LoginWXActivity, blanks the stored token, userId and kaiguan values, posts a
 * sticky ShutEvent and closes itself. In parallel, onCreate starts a banner ad load. Its listener
 * keeps the first returned ad in mBannerAd and puts that ad's view into the banner container, and
 * the ad is destroyed on dislike or when the activity is destroyed.
 */
package com.calvaria.dati.activity.mine;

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
import com.bytedance.sdk.openadsdk.TTAdManager;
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
import com.lzy.okgo.request.PostRequest;
import com.calvaria.dati.R;
import com.calvaria.dati.activity.LoginWXActivity;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.TiXianBean;
import com.calvaria.dati.event.ShutEvent;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LogOutActivity extends BaseActivity {

    private static final String TAG = "LogOutActivity";
    private FrameLayout mBannerContainer;
    private String mAdUnitId;
    /**
     * Holds the ad from the latest non-empty load. showBannerAd, the dislike callback and
     * onDestroy all read it, and it stays null until onNativeExpressAdLoad receives at least one
     * ad.
     */
    private TTNativeExpressAd mBannerAd;
    private boolean mIsLoadedAndShow;
    private boolean mIsLoaded;

    {
        mAdUnitId = "YOUR_AD_UNIT_ID";
    }

    private TextView tv_content, tv_out;
    private EditText et_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        tv_content = findViewById(R.id.tv_content);
        tv_out = findViewById(R.id.tv_out);
        et_out = findViewById(R.id.et_out);
        mBannerContainer = (FrameLayout) findViewById(R.id.banner);

        // The ad load runs alongside the form setup, and its result arrives later through
        // mBannerListener, so nothing below waits on it.
        loadBannerAd();

        et_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button, even a single space. For example, typing
                // "a" makes it clickable with out_click_bg, and deleting back to "" reverts it to
                // out_bg.
                if (!et_out.getText().toString().equals("")) {
                    tv_out.setClickable(true);
                    tv_out.setBackgroundResource(R.drawable.out_click_bg);
                } else {
                    tv_out.setClickable(false);
                    tv_out.setBackgroundResource(R.drawable.out_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts disabled because the field is empty at creation. setOnClickListener on the next
        // line makes a View clickable again, so the empty-text check inside onClick is what keeps
        // an empty field from sending.
        tv_out.setClickable(false);
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_out.getText().toString().equals("")) {
                   out();
                }
            }
        });
    }

    /**
     * An empty stored token still sends the request, with a header of just "Bearer ".
     */
    private void out() {
        String authToken = SPUtils.getParam(this, "token", "").toString();
        //加载头部
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + authToken);
        headers.put("vc", "" + Utils.getAppVersionCode(this));
        // Tagging the request with this activity lets OkGo group and cancel requests by that tag.
        PostRequest request = OkGo.post("https://api.quiz-app.example/cancel")
                .tag(this)
                .headers(headers);
        // Only onSuccess is overridden, so a network failure leaves the screen unchanged.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e(TAG, s);
                Gson gson = new Gson();
                TiXianBean bean = gson.fromJson(s, TiXianBean.class);
                // Only code 100 counts as success, and any other code leaves the user here with no
                // feedback. The sticky post means subscribers that register later still receive
                // the ShutEvent.
                if (bean.getCode() == 100) {
                    startActivity(new Intent(LogOutActivity.this,LoginWXActivity.class));
                    SPUtils.setParam(LogOutActivity.this, "token", "");
                    SPUtils.setParam(LogOutActivity.this, "userId", "");
                    SPUtils.setParam(LogOutActivity.this, "kaiguan", "");
                    EventBus.getDefault().postSticky(new ShutEvent());
                    finish();
                }
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadBannerAd() {
        //个性化模板广告需要传入期望广告view的宽、高，单位dp
        TTAdManager adManager = TTAdSdk.getAdManager();
        // Asks for 350 by 150 dp converted to pixels, so on a 3.0-density screen the slot requests
        // 1050 by 450 px. The mediation slot converts a native ad into a banner view when
        // mediation returns a native format.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID") //此处传入申请的banner代码位
                .setImageAcceptedSize(UIUtils.dp2px(this, 350),
                        UIUtils.dp2px(this, 150))
                //聚合时把原生广告转换为banner视图
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {

                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAdInfo, LogOutActivity.this);
                            }

                        })
                        .build())
                .build();
        //请求banner广告
        TTAdNative mTTAdNative = adManager.createAdNative(this);
        // The listeners must exist before the load call, or a null mBannerListener would be passed
        // in.
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * Runs from onNativeExpressAdLoad after mBannerAd is set. Calling removeAllViews first keeps a
     * repeat call from stacking two banners in the container.
     */
    private void showBannerAd() {
        //获取广告view，等待展示
        if (mBannerAd != null) {
            //设置广告交互监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置dislike回调
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                //把Banner View 添加到容器中
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * 加载监听器
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;

    /**
     * 展示监听器
     */
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    /**
     * Builds all three callbacks on each call. They are kept in fields so that showBannerAd can
     * attach the interaction and dislike callbacks after the load finishes.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves mBannerAd unchanged. When several ads arrive, only
                // the first is shown.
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
        // Choosing any dislike reason destroys the ad and empties the container, while cancel and
        // show need no action.
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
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

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the ad when the screen is destroyed. The null check covers the case where no ad
        // ever loaded.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }
}
