/*
 * Runs a prize wheel with a daily spin limit and shows a banner ad under it. rotation checks a
 * per-day counter kept in SPUtils before it starts a spin. When LuckPanLayout reports the end of
 * the spin through endAnimation, the landed entry of the names array is posted to the server as a
 * gold amount. On a success code, a reward dialog is shown and the local gold totals are updated.
 * The banner is requested once in onCreate: its listeners are built first, the loaded ad is put
 * into the banner container, and it is destroyed on dislike or in onDestroy.
 */
package com.calvaria.kuai.activity.ad;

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
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.bean.GoldsNumBean;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.StatusBarUtil;
import com.calvaria.kuai.utils.ToastUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;
import com.calvaria.kuai.view.LuckPanLayout;
import com.calvaria.kuai.view.RotatePan;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChouActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {

    LinearLayout iv_back;
    private static final String TAG = "ChouActivity";
    private RotatePan rotatePan;
    private LuckPanLayout luckPanLayout;
    private ImageView goBtn, yunIv;
    /**
     * Entries of R.array.names, indexed by the wheel position that endAnimation receives. Each
     * entry must parse as an int because it is used as the gold amount.
     */
    private String[] strs;
    //banner广告
    //广告位id
    private String mAdUnitId = "YOUR_AD_UNIT_ID";
    private FrameLayout mBannerContainer;
    //是否加载过
    private boolean mIsLoaded;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    //具体广告对象
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private boolean mIsLoadedAndShow;
    @Override
    protected void init() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chou);
        StatusBarUtil.darkMode(this,true);
        // Loaded before any spin can finish, since endAnimation reads it.
        strs = getResources().getStringArray(R.array.names);
        luckPanLayout = findViewById(R.id.luckpan_layout);
        // Registers this activity so that endAnimation is called when the wheel stops.
        luckPanLayout.setAnimationEndListener(this);
        goBtn = findViewById(R.id.go);
        yunIv = findViewById(R.id.yun);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });

        //广告表示容纳器
        mBannerContainer = findViewById(R.id.banner);
        //加载广告数据
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerAd stays null when no banner was loaded, for example after a load error.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }


    /**
     * Builds a request for a banner sized 350x150 dp converted to pixels. The mediation listener
     * supplies a banner view built from a native ad by MediationNativeToBannerUtils.
     * initListenersBanner has to run before the load call, because mBannerListener is read at that
     * point and would otherwise still be null.
     */
    private void loadBannerAd() {
        //AdSlot用于定义当前需要请求的广告类型以及代码位 Id等信息
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                /**
                 * 模版渲染时代码位建议使用,可设置期望view大小,单位px
                 * 模板渲染banner时 为空则默认使用展示区域大小,模板在使用text-banner时必须使用
                 */
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                //设置为聚合广告支持的Slot
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {

                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo ad) {
                                //生成展示banner广告的view
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(ad, ChouActivity.this);
                            }
                        }).build()).build();

        //2. 加载广告
        //2.1 创建TTAdNative实例
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //2.2 初始化banner广告监听器，用来监听广告加载和展示结果
        initListenersBanner();
        //2.3 加载广告
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    /**
     * Creates the load, interaction and dislike callbacks. They read mBannerAd and
     * mBannerContainer when they fire, not when they are created.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used; a null or empty list is logged and
                // nothing is shown.
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    //展示广告
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                //广告被点击时触发
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                //广告展示时触发
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //广告渲染失败时触发
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Destroys the ad and empties the container, so the banner disappears once the
                // user chooses a dislike reason.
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
     * Attaches the interaction and dislike callbacks before taking the express view, then replaces
     * whatever the container held, so the container holds at most one banner view.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置dislike弹窗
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
    /**
     * Limits spins per calendar day with two stored values: lastDay, the day of year of the last
     * spin, and frequency, the number of spins counted that day. A new day resets frequency to 1
     * and spins. On the same day, a spin happens only while frequency is below 11. Trace: the
     * first spin stores 1, the spins at counts 1 through 10 raise it to 11, so 11 spins run in one
     * day and the twelfth shows the used-up toast. The View argument is not read.
     */
    public void rotation(View v) {
        int num= (int) SPUtils.getParam(this,"frequency",0);
        Calendar instance = Calendar.getInstance();

        int days = instance.get(Calendar.DAY_OF_YEAR);
        int days1 = (int)SPUtils.getParam(this,"lastDay",0);
        // The stored default of 0 never equals DAY_OF_YEAR, which starts at 1, so the first spin
        // ever takes this branch.
        if (days!=days1){
            SPUtils.setParam(this,"lastDay",days);
            SPUtils.setParam(this,"frequency",1);
            luckPanLayout.rotate(-1, 100);
        }else if (days==days1){
            if (num<11){

                Log.e(TAG, "onClick-----: 同一天执行次数"+num);
                luckPanLayout.rotate(-1, 100);
                // This rewrites lastDay with the value it already has; only frequency changes in
                // this branch.
                SPUtils.setParam(this,"lastDay",days1);
                SPUtils.setParam(this,"frequency",num+1);
            }else {


                ToastUtils.showToast(this,"今天次数已用完");
            }
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Called by LuckPanLayout when the wheel stops. position picks the entry of strs whose number
     * is sent as num. The stored token is sent unchanged as Authorization, together with the app
     * version code in avi. Nothing is credited locally until the server answers.
     */
    @Override
    public void endAnimation(int position) {
        String token = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers=new HttpHeaders();
        headers.put("Authorization",token);
        headers.put("ac", "ZQDZK");
        headers.put("avi",Utils.getAppVersionCode(this)+"");
        OkGo.<String>post("https://api.reward.example/gold/upload")
                .headers(headers)
                .isMultipart(true)
                .params("num",Integer.parseInt(strs[position]))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response1) {
                        Log.e(TAG, result);
                        GoldsNumBean goldsNumBean = null;
                        // A body that is not JSON leaves goldsNumBean null, as does an empty body
                        // for Gson, so both end in the 网络错误 toast.
                        try {
                            goldsNumBean = new Gson().fromJson(result, GoldsNumBean.class);
                        } catch (JsonSyntaxException e) {
                            //不是JSON的回答按失败处理
                        }
                        // Code 100 is the only value treated as success. In that case the won
                        // amount is shown, the local goldNum is raised by it (a stored 50 plus an
                        // entry of 20 gives 70), and allowGTimes from the response is stored. Any
                        // other code shows the server's msg.
                        if (goldsNumBean!=null && goldsNumBean.getCode()==100){
                            showFirst(Integer.parseInt(strs[position]));
                            int goldNum= (int) SPUtils.getParam(ChouActivity.this,"goldNum",0);
                            goldNum=goldNum+Integer.parseInt(strs[position]);
                            SPUtils.setParam(ChouActivity.this,"goldNum",goldNum);
                            SPUtils.setParam(ChouActivity.this,"allowGTimes",goldsNumBean.getData().getAllowGTimes());
                        }else {
                            ToastUtils.showToast(ChouActivity.this,goldsNumBean==null?"网络错误":goldsNumBean.getMsg());
                        }
                    }
                });
    } private void showFirst(int goldNum) {
        try{
            View firstView = LayoutInflater.from(ChouActivity.this).inflate(R.layout.first_dialog, null, false);
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(firstView).create();
            ImageView iv_back = (ImageView) firstView.findViewById(R.id.iv_back);
            TextView tv_ling_qu = (TextView) firstView.findViewById(R.id.tv_ling_qu);
            TextView tv_num = (TextView) firstView.findViewById(R.id.tv_num);
            TextView tv_xin = (TextView) firstView.findViewById(R.id.tv_xin);
            tv_num.setText(goldNum+"");
            tv_xin.setText("恭喜您!");
            tv_ling_qu.setText("开心收下");
            iv_back.setVisibility(View.GONE);
            dialog.setCancelable(false);
            iv_back.setOnClickListener(view -> {
                dialog.dismiss();
            });
            tv_ling_qu.setOnClickListener(view -> {
                finish();
                dialog.dismiss();
            });
            if(dialog!=null) {
                dialog.show();
            }
        }catch (Exception e){

        }
    }

}
