/*
 * Runs a prize wheel with a daily spin limit. rotation() checks a per-day counter kept through
 * SPUtils before spinning. When the wheel stops, endAnimation posts the value of that slot from
 * names to the gold upload endpoint. A success response adds the value to the cached gold total
 * and opens a dialog whose button closes the screen. Separately, a banner ad is requested in
 * onCreate, placed in the banner container when the SDK delivers it, and destroyed in onDestroy.
 */
package com.calvaria.new_stepn.activity.ad;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.GoldsNumBean;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.StatusBarUtil;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.view.LuckPanLayout;
import com.calvaria.new_stepn.view.RotatePan;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registered with luckPanLayout in onCreate, so endAnimation receives the stop position, which is
 * used as an index into names.
 */
public class ChouActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {
    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private ImageView goBtn;
    private ImageView yunIv;

    private static final String TAG = "ChouActivity";
    LinearLayout iv_back;

    /**
     * Every entry must parse as an int, because endAnimation passes it through Integer.parseInt
     * for the upload, the dialog and the local gold total.
     */
    private String[] names;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chou);
        StatusBarUtil.darkMode(this, true);

        names = getResources().getStringArray(R.array.names);//大转盘item中内容

        luckPanLayout = (LuckPanLayout) findViewById(R.id.luckpan_layout);
        luckPanLayout.setAnimationEndListener(this);
        goBtn = (ImageView) findViewById(R.id.go);
        yunIv = (ImageView) findViewById(R.id.yun);
        iv_back= (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        // The class TAG also serves as the analytics event id logged each time this screen opens.
        MobclickAgent.onEvent(this,TAG);

        mBannerContainer = (FrameLayout) findViewById(R.id.banner);
        loadBannerAd();

    }

    private String mAdUnitId = "102491947";
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd mBannerAd;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;

    /**
     * The request is asynchronous, and the loaded ad arrives in mBannerListener.
     * initListenersBanner must run first because loadBannerExpressAd receives the field's current
     * value.
     */
    private void loadBannerAd() {

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // The requested ad size is 350 by 150 dp, converted to pixels with UIUtils.dp2px.
        AdSlot adSlot = new AdSlot.Builder()
                //广告id，必填
                .setCodeId(mAdUnitId)
                //期望的广告view的大小
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo cmNativeInfo) {
                                // Used when mediation returns a native ad for this banner slot.
                                // The helper builds a banner view from it.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(cmNativeInfo, ChouActivity.this);
                            }
                        })
                        .build())
                .build();

        //请求广告，对请求回调的广告作渲染处理
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    private void initListenersBanner() {

        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is logged and nothing is shown.
                if (list == null || list.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }

                Log.e(TAG, "banner load success");

                // Only the first ad is used, and it replaces any earlier reference in mBannerAd.
                mBannerAd = list.get(0);
                showBannerAd();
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

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                // This callback is attached only in showBannerAd after mBannerAd was checked
                // non-null, so the destroy here has an ad. Emptying the container removes the
                // banner view.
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

    private void showBannerAd() {

        // Guards against a show call made before any load result has been stored.
        if (mBannerAd != null) {
            //在banner中显示
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            // Both listeners are attached before the view is fetched and added, so events from
            // this display reach them.
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View view = mBannerAd.getExpressAdView();
            if (view != null) {
                if (mBannerContainer != null) {
                    // Clearing the container first keeps at most one banner in it when a later
                    // load result arrives.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(view);
                }
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Gates spins with two SPUtils values: the day of year of the last spin and that day's spin
     * count. lastDay defaults to 0, and DAY_OF_YEAR is never 0, so the very first tap always takes
     * the new-day branch. That branch resets the count to 1 and spins. On the same day, counts 1
     * through 10 each allow a spin and are stored as 2 through 11. At 11 the tap is refused, so
     * one day allows 11 spins.
     */
    public void rotation(View view) {
        int all = (int) SPUtils.getParam(this, "frequency", 0);
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastDay = (int) SPUtils.getParam(this, "lastDay", 0);
        if (nowDay != lastDay) {
            SPUtils.setParam(this, "lastDay", nowDay);
            SPUtils.setParam(this, "frequency", 1);
            luckPanLayout.rotate(-1, 100);
        } else if (nowDay == lastDay) {
            if (all < 11) {
                Log.e(TAG, "onClick-----: 同一天执行次数" + all);
                luckPanLayout.rotate(-1, 100);
                SPUtils.setParam(this, "lastDay", nowDay);
                // The pre-increment stores the count that includes this spin, for example 3
                // becomes 4.
                SPUtils.setParam(this, "frequency", ++all);
            } else {
                ToastUtils.showToast(this, "今天次数已用完");
            }
        }

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is null if no banner ever loaded, hence the check.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Each finished spin sends a multipart POST with the saved token as Authorization, the fixed
     * ac header and the app version code. A missing token sends an empty Authorization value.
     */
    @Override
    public void endAnimation(int position) {
        String token = SPUtils.getParam(ChouActivity.this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", Utils.getAppVersionCode(ChouActivity.this) + "");
        OkGo.post("https://api.stepapp.example/gold/upload")
                .tag(ChouActivity.this)
                .headers(headers)
                .isMultipart(true)
                .params("num", Integer.parseInt(names[position])).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e(TAG, s);
                GoldsNumBean bean = new Gson().fromJson(s, GoldsNumBean.class);
                // Code 100 is the only success case. It shows the prize, adds it to the cached
                // goldNum, for example 200 plus a 50 slot gives 250, and stores allowGTimes from
                // the response. Any other code shows the server's message as a toast.
                if (bean.getCode() == 100) {
                    showFirst(Integer.parseInt(names[position]));
                    int goldNum = (int) SPUtils.getParam(ChouActivity.this, "goldNum", 0);//缓存金币
                    SPUtils.setParam(ChouActivity.this, "goldNum", goldNum + Integer.parseInt(names[position]));//提交接口成功缓存金币同时累加
                    SPUtils.setParam(ChouActivity.this, "allowGTimes", bean.getData().getAllowGTimes());
                } else {
                    ToastUtils.showToast(ChouActivity.this, bean.getMsg());
                }
            }
        });
    }

    /**
     * The close icon is hidden and the dialog cannot be cancelled, so the accept button is the
     * only way out, and it also closes this screen. Any exception while building or showing the
     * dialog is caught, and then no dialog appears.
     */
    private void showFirst(int gold) {
        try{
            View view1 = LayoutInflater.from(this).inflate(R.layout.first_dialog, null, false);
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(view1).create();
            ImageView iv_back = (ImageView) view1.findViewById(R.id.iv_back);
            TextView tv_ling_qu = (TextView) view1.findViewById(R.id.tv_ling_qu);
            TextView tv_num = (TextView) view1.findViewById(R.id.tv_num);
            TextView tv_xin = (TextView) view1.findViewById(R.id.tv_xin);
            tv_num.setText(gold + "");
            tv_xin.setText("恭喜您!");
            tv_ling_qu.setText("开心收下");
            iv_back.setVisibility(View.GONE);
            dialog.setCancelable(false);
            iv_back.setOnClickListener(v -> dialog.dismiss());
            tv_ling_qu.setOnClickListener(v -> {
                finish();
                dialog.dismiss();
            });
            if (dialog != null)
                dialog.show();
        }catch (Exception exception){}

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
