/*
 * Runs a prize wheel with a daily spin limit and a banner ad below it. A spin counts against a
 * per-day quota kept in SPUtils, and LuckPanLayout calls endAnimation once the wheel stops. The
 * prize value from the names string array is then uploaded to the server. On the success code the
 * local gold total and allowGTimes are updated, and a dialog closes the screen. The banner loads
 * at creation through the ad SDK listeners, is placed in the banner frame, and is destroyed on
 * dislike or when the activity is destroyed.
 */
package com.calvaria.chengyu.activity.ad;

import android.app.AlertDialog;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.bean.GoldsNumBean;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.StatusBarUtil;
import com.calvaria.chengyu.utils.ToastUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;
import com.calvaria.chengyu.view.LuckPanLayout;
import com.calvaria.chengyu.view.RotatePan;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChouActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {
    private static final String TAG = "ChouActivity";
    private RotatePan rotatePan;
    private ImageView goBtn;
    /**
     * Prize labels from R.array.names, indexed by the position endAnimation receives; each entry
     * must parse as an int, or Integer.parseInt throws.
     */
    private String[] strs;
    private LuckPanLayout luckPanLayout;
    private ImageView yunIv;

    /**
     * The loaded banner, set in onNativeExpressAdLoad and destroyed on dislike and in onDestroy.
     */
    private TTNativeExpressAd mBannerAd;
    private FrameLayout mBannerContainer;

    LinearLayout iv_back;

    private String mAdUnitId = "YOUR_AD_UNIT_ID";
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;

    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdNative.NativeExpressAdListener mBannerListener;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chou);
        //黑色模式
        StatusBarUtil.darkMode(this, true);
        strs = getResources().getStringArray(R.array.names);
        luckPanLayout = findViewById(R.id.luckpan_layout);
        // Registers this activity, so endAnimation runs when a spin stops.
        luckPanLayout.setAnimationEndListener(this);
        goBtn = findViewById(R.id.go);
        yunIv = findViewById(R.id.yun);

        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(view -> finish());

        mBannerContainer = findViewById(R.id.banner);
        // The banner request starts at creation, and the ad is shown as soon as it loads.
        loadBannerAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when no banner has loaded, so destroy is called only on a loaded ad.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Requests a banner sized 350 by 150 dp, converted to pixels. The mediation listener builds a
     * banner view when a mediated network returns native ad content.
     */
    private void loadBannerAd(){
        //创建Banner广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setImageAcceptedSize(UIUtils.dp2px(this,350), UIUtils.dp2px(this,150))
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adInfo, ChouActivity.this);
                    }
                }).build())
                .build();
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // mBannerListener is read when the load call is made, so it must be built first, or null
        // would be passed to the SDK.
        initListenersBanner();
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }


    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code
                        + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as no ad; from a non-empty list only the first ad is
                // kept.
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
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Picking a dislike reason destroys the ad and empties the container, which
                // removes the banner from the screen.
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        };
    }
    /**
     * Attaches the interaction and dislike listeners before taking the express view, then replaces
     * whatever the container held, so it shows at most one banner view.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                }

            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Limits spins per day using two SPUtils keys, frequency and lastDay. The first spin of a new
     * day resets frequency to 1. Later spins that day run while frequency is below 11 and raise it
     * by one, so frequency 1 through 10 allows ten more spins, eleven in all. After that a toast
     * says the quota is used up. The View argument is not read.
     */
    public void rotation(View v){
        int frequency = (int) SPUtils.getParam(this, "frequency", 0);
        // DAY_OF_YEAR runs from 1 to 366, so the stored default of 0 never matches and the very
        // first spin takes the new-day branch.
        int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        int lastDay = (int) SPUtils.getParam(this, "lastDay", 0);

        if (todayDay != lastDay){
            SPUtils.setParam(this,"lastDay",todayDay);
            SPUtils.setParam(this, "frequency", 1);
            luckPanLayout.rotate(-1, 100);
        }else if(todayDay == lastDay){
            if (frequency < 11){
                Log.e(TAG, "onClick-----: 同一天执行次数" + frequency);
                luckPanLayout.rotate(-1, 100);
                // lastDay is rewritten with the value it already holds; only frequency changes on
                // this path.
                SPUtils.setParam(this,"lastDay",lastDay);
                SPUtils.setParam(this, "frequency", frequency+1);
            }else {
                ToastUtils.showToast(this,"今天次数已用完");
            }
        }
    }

    /**
     * Receives a position from LuckPanLayout when the animation ends and uses it as an index into
     * strs. That label, parsed as an int, is posted as the multipart field num, with the saved
     * token in a Bearer Authorization header and the app version code in vc.
     */
    @Override
    public void endAnimation(final int position) {
        String token = SPUtils.getParam(this,"token","").toString();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization","Bearer "+token);
        httpHeaders.put("vc", "" + Utils.getAppVersionCode(this));
        PostRequest postRequest = OkGo.<String>post("https://api.app-server.example/gold/upload")
                .tag(this)
                .headers(httpHeaders)
                .isMultipart(true)
                .params("num", Integer.parseInt(strs[position]));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e(TAG, s );
                Gson gson = new Gson();
                GoldsNumBean goldsNumBean = gson.fromJson(s, GoldsNumBean.class);
                // 100 is the success code; any other code shows the server's msg as a toast, and
                // local state is left unchanged.
                if (goldsNumBean.getCode() == 100){
                    showFirst(Integer.parseInt(strs[position]));
                    int oldGoldNum = (int)SPUtils.getParam(ChouActivity.this, "goldNum", 0);

                    // The new total is the stored goldNum plus this prize; for example, 250 stored
                    // and a prize of 50 gives 300.
                    int newGoldNum = Integer.parseInt(strs[position])+oldGoldNum;
                    SPUtils.setParam(ChouActivity.this,"goldNum",newGoldNum);
                    // allowGTimes comes from the data object of the response and overwrites the
                    // stored value.
                    SPUtils.setParam(ChouActivity.this,"allowGTimes",goldsNumBean.getData().getAllowGTimes());

                }else {
                    ToastUtils.showToast(ChouActivity.this,goldsNumBean.getMsg());
                }
            }
        });

    }

    /**
     * Shows the prize amount in a dialog that cannot be cancelled. The close icon is hidden, so
     * the collect button, which also finishes the activity, is the only way out. Any exception
     * while building the dialog is swallowed, and no dialog appears.
     */
    private void showFirst(int num){
        try {
            final View view = LayoutInflater.from(this).inflate(R.layout.first_dialog, null, false);
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog)
                    .setView(view)//自定义dialog----------加载view
                    .create();//创建dialog
            TextView lingQu = view.findViewById(R.id.tv_ling_qu);
            TextView tvNum = view.findViewById(R.id.tv_num);
            TextView tvXin = view.findViewById(R.id.tv_xin);
            ImageView ivBack = view.findViewById(R.id.iv_back);
            tvNum.setText(num+"");
            tvXin.setText("恭喜您!");
            lingQu.setText("开心收下");
            ivBack.setVisibility(View.GONE);
            dialog.setCancelable(false);
            ivBack.setOnClickListener(v -> dialog.dismiss());

            lingQu.setOnClickListener(v -> {
                finish();
                dialog.dismiss();
            });

            if (dialog!=null){
                dialog.show();
            }

        }catch (Exception e){
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

}
