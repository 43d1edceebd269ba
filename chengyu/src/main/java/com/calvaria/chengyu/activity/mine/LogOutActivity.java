/*
 * Lets the user cancel their account and shows a banner ad below the form. Typing anything into
 * et_out lights up the tv_out button; tapping it calls out(), which posts to the cancel endpoint
 * with the stored token. A response code of 100 clears the stored session values, opens
 * LoginWXActivity, posts a sticky ShutEvent and finishes. Separately, onCreate starts a banner
 * load. Its listener keeps the first ad, shows it in the banner FrameLayout, and onDestroy
 * destroys it.
 */
package com.calvaria.chengyu.activity.mine;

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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.activity.LoginWXActivity;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.bean.TiXianBean;
import com.calvaria.chengyu.event.ShutEvent;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LogOutActivity extends BaseActivity {


    private static final String TAG = "LogOutActivity";
    private TextView tv_content, tv_out;
    private EditText et_out;

    /**
     * Assigned by initListenersBanner, which loadBannerAd calls just before the load request so
     * the SDK never receives a null listener.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private FrameLayout mBannerContainer;
    /**
     * Set only by the load callback to the first ad returned, and read by showBannerAd, the
     * dislike callback and onDestroy.
     */
    private TTNativeExpressAd mBannerAd;

    private boolean mIsLoaded; //广告是否加载的标志位
    private boolean mIsLoadedAndShow; //广告是已否加载和展示的标志位

    private String mAdUnitId = "YOUR_AD_UNIT_ID";
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    @Override
    protected void init() {

    }

    /**
     * Builds an ad slot whose accepted image size is 350x150 dp, converted to pixels for this
     * screen's density. The mediation listener covers the case where mediation returns a native
     * ad: MediationNativeToBannerUtils turns it into a View so it can be shown as a banner. The
     * listeners are created first, then the asynchronous load starts.
     */
    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo fullNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(fullNativeAdInfo, LogOutActivity.this);
                            }
                        })
                        .build())
                .build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        initListenersBanner();
        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);
    }
    /**
     * Called from the load callback once mBannerAd is set. The interaction and dislike listeners
     * are attached before the ad view is taken and added. Clearing the container first means a
     * second show replaces the old view rather than stacking on top of it.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置dislike回调
            mBannerAd.setDislikeCallback(LogOutActivity.this, mDislikeCallback);
            //展示广告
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
     * Builds the three callbacks the banner flow uses: load, interaction and dislike. Only load
     * success and dislike selection change state; the other callbacks just log.
     */
    private void initListenersBanner() {
        //Banner广告加载监听
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // With a null or empty list, mBannerAd keeps its old value and nothing is shown.
                // With several ads, only index 0 is used.
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = list.get(0);
                    showBannerAd();
                } else {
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
            public void onRenderFail(View view, String s, int i) {
                Log.e(TAG, "banner renderFail, errCode" + i + ", errMsg: " + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                Log.e(TAG, "banner render success");
            }
        };


        //dislike设置
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            // Choosing a dislike reason destroys the ad and empties the container, so the banner
            // disappears at once.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        tv_content = findViewById(R.id.tv_content);
        tv_out = findViewById(R.id.tv_out);
        et_out = findViewById(R.id.et_out);
        // The container must be found before loadBannerAd, because showBannerAd skips adding the
        // view while it is null.
        mBannerContainer = (FrameLayout) this.findViewById(R.id.banner);
        loadBannerAd();
        et_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even one space, enables the button and gives it the
                // out_click_bg background. Clearing the field reverts it to out_bg and makes it
                // unclickable.
                if (!et_out.getText().toString().equals("")){
                    tv_out.setClickable(true);
                    tv_out.setBackgroundResource(R.drawable.out_click_bg);
                }
                else {
                    tv_out.setClickable(false);
                    tv_out.setBackgroundResource(R.drawable.out_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_out.setClickable(false);
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked again here, so a tap with an empty field never calls out().
                if (!et_out.getText().toString().equals(""))
                    out();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the ad held in mBannerAd when the screen goes away.
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Reads the saved token, which defaults to "" when none is stored, and sends it as a Bearer
     * Authorization header. It also sends the app version code as the vc header. The request is
     * tagged with this activity.
     */
    private void out() {
        String token = SPUtils.getParam(LogOutActivity.this,
                "token", "").toString();
        HttpHeaders headers = new HttpHeaders();

        headers.put("Authorization", "Bearer " + token);
        headers.put("vc", Utils.getAppVersionCode(this) + "");

        OkGo.post("https://api.appserver.example/cancel")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s);
                        Gson gson = new Gson();
                        // Parses the response with Gson into TiXianBean. Any code other than 100
                        // only logs the raw body and leaves the user on this screen.
                        TiXianBean userBean = gson.fromJson(s, TiXianBean.class);
                        if (userBean.getCode() == 100) {
                            startActivity(new Intent(LogOutActivity.this, LoginWXActivity.class));
                            // Blanks token, userId and kaiguan so the stored session no longer
                            // holds the old account.
                            SPUtils.setParam(LogOutActivity.this, "token", "");
                            SPUtils.setParam(LogOutActivity.this, "userId", "");
                            SPUtils.setParam(LogOutActivity.this, "kaiguan", "");
                            // Because the event is sticky, subscribers that register after this
                            // post still receive the latest ShutEvent.
                            EventBus.getDefault().postSticky(new ShutEvent());

                            finish();
                        }

                    }
                });
    }
}
