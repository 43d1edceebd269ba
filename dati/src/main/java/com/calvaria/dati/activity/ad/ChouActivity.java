/*
 * Runs a daily-limited prize wheel with a banner ad below it. Before rotating the wheel, a spin
 * request checks a per-day counter kept in preferences. When the animation ends, LuckPanLayout
 * reports the winning slot, and that slot's amount from the names string array is uploaded to the
 * server. A success code of 100 adds the same amount to the locally stored gold total, saves the
 * server's allowed-times value and shows a reward dialog whose button closes the screen. The
 * banner is requested once on creation, shown as soon as it arrives, and destroyed when dismissed
 * or when the activity ends.
 */
package com.calvaria.dati.activity.ad;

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
import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.GoldsNumBean;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.StatusBarUtil;
import com.calvaria.dati.utils.ToastUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;
import com.calvaria.dati.view.LuckPanLayout;
import com.calvaria.dati.view.RotatePan;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChouActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {
    private static final String TAG = "ChouActivity";

    LinearLayout iv_back;

    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private ImageView goBtn, yunIv;
    /**
     * Prize amounts as strings, indexed by the wheel position passed to endAnimation; each entry
     * must parse as an integer or the upload throws before it is sent.
     */
    private String[] strs;
    /**
     * The loaded banner; set only by the load listener and used by showBannerAd, the dislike
     * callback and onDestroy.
     */
    private TTNativeExpressAd mBannerAd;
    private String mAdUnitId = "102491947";
    private FrameLayout mBannerContainer;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    TTAdNative.NativeExpressAdListener mBannerListener;

    /**
     * 随机抽取金币
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chou);
        StatusBarUtil.darkMode(this, true);
        strs = getResources().getStringArray(R.array.names);
        luckPanLayout = (LuckPanLayout) findViewById(R.id.luckpan_layout);
        // Registering this activity makes endAnimation the step that turns a finished spin into an
        // upload.
        luckPanLayout.setAnimationEndListener(this);
        goBtn = (ImageView) findViewById(R.id.go);
        yunIv = (ImageView) findViewById(R.id.yun);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });

        mBannerContainer = (FrameLayout) findViewById(R.id.banner);
        loadBannerAd();

    }

    /**
     * Requests a banner sized 350 by 150 dp, converted to pixels, and supplies a converter that
     * builds a banner view from a mediated native ad. The listeners must be created before the
     * load call, since mBannerListener is read at that point.
     */
    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId("102803855").setImageAcceptedSize(UIUtils.dp2px(ChouActivity.this, 350),UIUtils.dp2px(ChouActivity.this, 150)).setMediationAdSlot(new MediationAdSlot.Builder().
                setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo) {
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAdInfo, ChouActivity.this);
                    }
                }).build()).build();

        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        initListenersBanner();
        //加载banner模板广告
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }




    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as no fill; only the first ad is kept and shown.
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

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

        // Choosing a dislike reason destroys the ad and empties the container; no new banner is
        // requested, so the slot stays empty for the rest of this screen's life.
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

    /**
     * Attaches both listeners before taking the express view, then replaces whatever the container
     * held so it shows just this banner.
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

    @Override
    protected void init() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Enforces a per-day spin limit using the stored day-of-year and counter. Example: on a new
     * day the counter is reset to 1 and the wheel spins. Later spins that day run while the stored
     * count is below 11, each raising it by one. So counts 1 through 10 allow ten further spins,
     * and a count of 11 shows the used-up toast.
     */
    public void rotation(View v) {

        int allNum = (int) SPUtils.getParam(this, "frequency", 0);
        //获取当前日期的天数
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_YEAR);
        int lastDay = (int) SPUtils.getParam(this, "lastDay", 0);

        // A differing stored day, including the default 0 read before any spin, starts a fresh
        // day, since day-of-year is never 0.
        if (day != lastDay) {//第一次执行

            SPUtils.setParam(this, "lastDay", day);
            SPUtils.setParam(this, "frequency", 1);
            luckPanLayout.rotate(-1, 100);
        } else {

            if (day == lastDay) {//同一天执行，先判断执行的次数是否够了,次数大于10，则不让执行了
                if (allNum < 11) {
                    Log.e(TAG, "onClick-----: 同一天执行次数" + allNum);
                    luckPanLayout.rotate(-1, 100);
                    SPUtils.setParam(this, "lastDay", lastDay);
                    SPUtils.setParam(this, "frequency", (allNum + 1));
                } else {
                    ToastUtils.showToast(this, "今天次数已用完");
                }
            }
        }
    }


    @Override
    public void endAnimation(int position) {
        // Uploads the won amount as a multipart post tagged with this activity, sending the stored
        // token as a bearer credential and the app version code as headers. Example: if the slot's
        // string is 50 and the stored gold total is 200, a code 100 reply leaves 250 stored and
        // shows 50 in the dialog. Any other code shows the server's message and changes nothing
        // locally.
        String viptoken = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + viptoken);
        headers.put("vc", Utils.getAppVersionCode(this) + "");
        PostRequest postRequest = OkGo.post("https://api.quiz.example/gold/upload").tag(this).headers(headers);
        postRequest
                .isMultipart(true)
                .params("num", Integer.parseInt(strs[position]))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s);
                        // Parsing expects a JSON body matching GoldsNumBean; getData is read only
                        // on the success code.
                        GoldsNumBean goldsNumBean = new Gson().fromJson(s, GoldsNumBean.class);
                        if (goldsNumBean.getCode() == 100) {
                            showFirst(Integer.parseInt(strs[position]));

                            int oldGoldNum = (int) SPUtils.getParam(ChouActivity.this, "goldNum", 0);
                            int newGoldNum = oldGoldNum + (Integer.parseInt(strs[position]));
                            SPUtils.setParam(ChouActivity.this, "goldNum", newGoldNum);
                            int allowGTimes = goldsNumBean.getData().getAllowGTimes();
                            SPUtils.setParam(ChouActivity.this, "allowGTimes", allowGTimes);
                        } else {
                            ToastUtils.showToast(ChouActivity.this, goldsNumBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Shows the reward amount in a non-cancelable dialog with its close icon hidden, so the
     * collect button, which finishes the activity, is the only way out; exceptions while building
     * it are swallowed.
     */
    private void showFirst(int cc) {

        try {
            View contentView = LayoutInflater.from(this).inflate(R.layout.first_dialog, null, false);
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(contentView).create();
            ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
            TextView tvLingQu = contentView.findViewById(R.id.tv_ling_qu);
            TextView tv_num = contentView.findViewById(R.id.tv_num);
            TextView tv_xin = contentView.findViewById(R.id.tv_xin);
            tv_num.setText(cc + "");
            tv_xin.setText("恭喜您!");
            tvLingQu.setText("开心收下");
            iv_back.setVisibility(View.GONE);
            dialog.setCancelable(false);
            iv_back.setOnClickListener(v -> {
                dialog.dismiss();
            });
            tvLingQu.setOnClickListener(v -> {
                finish();
                dialog.dismiss();
            });
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


}
