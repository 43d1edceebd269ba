/*
 * Lets a signed-in user cancel their account. Typing anything into the input field enables the
 * submit button, and a tap sends an authorized POST with the stored token. When the parsed
 * response code is 100, it opens LoginWXActivity, clears the stored token, userId and kaiguan
 * values, posts a sticky ShutEvent and closes itself. Alongside this, onCreate starts a banner ad
 * load. The listeners that initListenersBanner builds place the first loaded ad into the banner
 * container, and onDestroy releases that ad.
 */
package com.calvaria.kuai.activity.mine;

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
import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.LoginWXActivity;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.bean.TiXianBean;
import com.calvaria.kuai.event.ShutEvent;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LogOutActivity extends BaseActivity{
    private static final String TAG = "LogOutActivity";
    private TextView tv_content;
    private TextView tv_out;
    private EditText et_out;
    private FrameLayout mBannerContainer;        //banner容器
    private TTNativeExpressAd mBannerAd;
    private TTAdNative.NativeExpressAdListener mBannerListener; //TT广告加载监听器
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;    //TT广告展示监听器
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private String mAdUnitId = "102586629"; //广告位Id
    private boolean mIsLoaded; //广告是否加载完成
    private boolean mIsLoadedAndShow; //是否一加载完就展示广告
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        tv_content=findViewById(R.id.tv_content);
        tv_out=findViewById(R.id.tv_out);
        et_out=findViewById(R.id.et_out);
        mBannerContainer= (FrameLayout) findViewById(R.id.banner);
        //加载banner广告
        loadBannerAd();
        et_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; any non-empty text, even only spaces,
                // enables the button and swaps in the active background, and clearing the field
                // reverts both.
                if (!et_out.getText().toString().equals("")){
                    tv_out.setClickable(true);
                    tv_out.setBackgroundResource(R.drawable.out_click_bg);
                }else {
                    tv_out.setClickable(false);
                    tv_out.setBackgroundResource(R.drawable.out_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the field is empty on creation and the watcher only fires on
        // later edits.
        tv_out.setClickable(false);
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Re-checks the text so an empty field never sends the cancel request, independent
               // of the clickable flag.
               if (!et_out.getText().toString().equals("")){
                   out();
               }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerAd stays null when no ad was loaded, so the guard skips destroy in that case.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    private void out() {
        // Falls back to an empty string when no token is stored, so the header then carries only
        // the Bearer prefix and a space.
        String token=SPUtils.getParam(this,"token","").toString();
        HttpHeaders headers=new HttpHeaders();
        headers.put("Authorization","Bearer "+token);
        // Concatenating with an empty string turns the numeric version code into header text.
        headers.put( "vc",Utils.getAppVersionCode(this)+"");
        // The activity is the request tag, so OkGo can look this call up by it; only onSuccess is
        // handled here.
        OkGo.<String>post("https://api.service.example/cancel")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG,s);
                        Gson gson=new Gson();
                        // The response is parsed into TiXianBean only to read its code field.
                        TiXianBean tiXianBean=gson.fromJson(s,TiXianBean.class);
                        // Only code 100 ends the session; any other code leaves the user on this
                        // screen with nothing shown.
                        if (tiXianBean.getCode()==100){
                            // The login screen is started before local values are cleared and
                            // before finish(), so there is a screen to land on once this one
                            // closes.
                            startActivity(new Intent(LogOutActivity.this, LoginWXActivity.class));
                            SPUtils.setParam(LogOutActivity.this,"token","");
                            SPUtils.setParam(LogOutActivity.this,"userId","");
                            SPUtils.setParam(LogOutActivity.this,"kaiguan","");
                            // Sticky posting keeps the latest ShutEvent in EventBus, so a
                            // subscriber that registers after this point still receives it.
                            EventBus.getDefault().postSticky(new ShutEvent());
                            finish();
                        }

                    }
                });

    }

    /**
     * Builds the request with an expected size of 350×150 dp converted to pixels, plus a mediation
     * hook that turns a native ad into a banner view through MediationNativeToBannerUtils.
     */
    private void loadBannerAd() {
        //创建广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102815627")                         //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))    //期望模板广告view的size,单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo) {
                                //由原生广告生成banner的view
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAdInfo, LogOutActivity.this);
                            }
                        }).build()).build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //step5:请求广告
        initListenersBanner();
        // initListenersBanner must run first, because mBannerListener is read at the moment of
        // this call; loading earlier would hand the SDK a null listener.
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);   //请求广告
    }
    //step6:在获取到广告后展示,强烈建议在onNativeExpressAdLoad中调用广告展示
    private void showBannerAd() {
        // mBannerAd is set only by onNativeExpressAdLoad; without it this method just logs.
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            // （必须）获取banner广告的view
            View expressAdView = mBannerAd.getExpressAdView();
            // Clearing the container first means a repeat call replaces the previous ad view
            // instead of stacking a second one.
            if (expressAdView != null && mBannerContainer != null) {
               mBannerContainer.removeAllViews();
               mBannerContainer.addView(expressAdView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    private void initListenersBanner() {
        //step5:banner广告加载监听器
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String message) {
                Log.e(TAG, "banner load fail: errCode: " + i + ", errMsg: " + message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated as a load with nothing to show, so mBannerAd is
                // left as it was.
                if (ads == null || ads.size() == 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first ad in the list is kept and shown.
                mBannerAd = ads.get(0);
                showBannerAd();
            }
        };
        //step9:设置banner广告展示监听器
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
            public void onRenderFail(View view, String s, int i) {
                Log.e(TAG, "banner renderFail, errCode" + i + ", errMsg: " + s);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };
        //step10:设置banner广告dislike交互
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }
            @Override
            public void onSelected(int position, String s, boolean b) {
                Log.e(TAG, "banner closed");
                // Choosing a dislike reason destroys the ad and empties the container, leaving the
                // banner area blank.
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }
            @Override
            public void onCancel() {

            }
        };
    }

        /**
         * Left empty; all setup happens in onCreate.
         */
        @Override
    protected void init() {

    }
}
