/*
 * Fragment page that shows the stored coin balance and sign-in state, offers four reward tiles and
 * fills two banner slots. Most rewards wait for a reward video. A tile sets the shared field type,
 * and loadRewardVideoAd then builds fresh listeners and starts a load. When the video reports its
 * reward, or fails to load, type picks the payout: an answer-chance dialog (0), the lottery
 * request chouHong (1), HongBaoActivity (2) or the sign-in request lingQu (12). The token,
 * counters and sign flag are read from SPUtils preferences and partly written back after server
 * answers.
 */
package com.calvaria.dati.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.dati.R;
import com.calvaria.dati.activity.ad.DaKaActivity;
import com.calvaria.dati.activity.ad.HongBaoActivity;
import com.calvaria.dati.activity.ad.JiuActivity;
import com.calvaria.dati.base.BaseFragment;
import com.calvaria.dati.bean.ChouBean;
import com.calvaria.dati.bean.QianDaoBean;
import com.calvaria.dati.utils.APKVersionCodeUtils;
import com.calvaria.dati.utils.ClickHelper;
import com.calvaria.dati.utils.DialogUtils;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;
import com.calvaria.dati.view.ConfigLoadingView;
import com.calvaria.dati.view.LoadingLayout;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdFragment extends BaseFragment {
    /**
     * One scale animation shared by the four tile icons in initView; onDestroy cancels it.
     */
    Animation mAnimation = null;
    //两个横竖广告位id
    private String mAdUnitIdHeng = "102586629";
    private String mAdUnitId1 = "102586812";

    private static final String TAG = "AdFragment";
    TextView tv_days;
    ConfigLoadingView tv_lingqu;
    ImageView iv_jin_bi;
    TextView tv_jinbi;
    ImageView iv_red;
    ImageView iv_qian;
    ImageView iv_shou;
    LinearLayout ll_jin_bi;
    LinearLayout ll_hong_bao;
    LinearLayout ll_qian;
    LinearLayout ll_xiao_mi;
    LoadingLayout ll_loading;
    /**
     * Set by the constructor or, later, by onAttach; used for preferences, intents and dialogs.
     */
    Context context;
    /**
     * Copy of the stored allowGTimes, refreshed on each tap of the gold tile.
     */
    int allowGTimes;
    /**
     * Chooses the payout when a reward video ends or fails to load; it must be set before
     * loadRewardVideoAd, because the callbacks read it only when they fire. It takes the values 0,
     * 1, 2 and 12.
     */
    int type;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad;
    }

    /**
     * The framework re-creates fragments through the no-argument constructor; context is then
     * filled in by onAttach.
     */
    public AdFragment() {}

    /**
     * Stores the context before attach; onAttach replaces it with the attached one anyway.
     */
    public AdFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Overwrites any constructor value, so the field always holds the context the fragment is
        // attached to.
        this.context = context;
    }


    /**
     * Nothing to load here; data is read from preferences in initView and onResume.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page returns, so the balance and sign state pick up changes made on
        // other screens or by lingQu.
        int goldNum= (int) SPUtils.getParam(context,"goldNum",0);
        tv_jinbi.setText("金币 ："+goldNum);
        boolean sign= (boolean) SPUtils.getParam(context,"sign",false);
        // Once today's sign-in is stored, the button is disabled and relabelled; otherwise it is
        // enabled again and gets a new listener on every resume.
        if (sign){
            tv_lingqu.setClickable(false);
            tv_lingqu.setText("今日已签到");
        }else {
            tv_lingqu.setClickable(true);
            tv_lingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int step= (int) SPUtils.getParam(context,"step",0);
                    // With 2000 or more stored steps the sign-in goes straight to lingQu; below
                    // that a reward video plays first, and type 12 makes its callback call lingQu.
                    // Example: step 1500 means a video first, step 2000 signs in at once.
                    if (step>=2000){
                        lingQu();
                    }else {
                        type=12;
                        ll_loading.showLoading();
                        loadRewardVideoAd("102804680");
                    }
                }
            });
        }
    }
    /**
     * 加载激励视频
     */
    private void loadRewardVideoAd(String code) {
        //7.1 初始化广告能力
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName") //奖励的名称
                        .setRewardAmount(100)  //奖励的数量
                        .build())
                .build();

        //7.2 创建TTAdNative对象
        TTAdNative mNativeAd = TTAdSdk.getAdManager().createAdNative(requireContext());

        //7.3 初始化广告加载监听，展示监听
        initListeners();
        // initListeners has just rebuilt mRewardVideoListener, so the listener passed here is set;
        // the result arrives later and asynchronously, and each call starts a separate load with a
        // fixed orientation and reward amount.
        mNativeAd.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    /**
     * Latest reward ad, set on a load success or a cache callback and read by showRewardVideoAd.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * 广告展现相关的
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    /**
     * 广告加载相关的
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;

    /**
     * Creates new instances of both reward listeners on every load; they read type only at
     * callback time, so a tile tapped later changes the payout of a load still running.
     */
    private void initListeners() {

        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The callback may arrive after the fragment is detached, when requireContext and
                // startActivity would throw IllegalStateException, so it returns early.
                if (!isAdded()) return;//用户已离开，页面不再可用
                Log.e(TAG, "reward load fail: " + "errCode: " + i + ", errMsg: " + s);
                // A failed load still runs the payout for the current type and then clears the
                // fragment's loading view; for example type 12 still signs in through lingQu.
                switch (type){
                    case 0:
                        DialogUtils.showHintDialog(requireContext(),"恭喜您获取一次答题机会","确定");
                        break;
                    case 1:
                        chouHong();
                        break;
                    case 2:
                        startActivity(new Intent(context, HongBaoActivity.class));
                        break;
                    case 12:
                        lingQu();
                        break;
                }
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                if (!isAdded()) return;//用户已离开，页面不再可用
                Log.e(TAG, "reward load success");
                // Keeps the ad, hides the fragment's loading view and shows the video immediately.
                mTTRewardVideoAd = ttRewardVideoAd;
                ll_loading.removeStateView();
                showRewardVideoAd();

            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.e(TAG, "reward cached success 2");
                // The cache callback only stores the ad, replacing the one kept by
                // onRewardVideoAdLoad; it does not show it.
                mTTRewardVideoAd = ttRewardVideoAd;

            }

        };

        /**
         * 激励视频监听
         */
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.e(TAG, "reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG, "reward click");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "reward close");

            }
            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Log.e(TAG, "reward onVideoComplete");
            }
            @Override
            public void onVideoError() {
                Log.e(TAG, "reward onVideoError");
            }
            //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                Log.e(TAG, "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.e(TAG, "reward onRewardArrived");
                // Payout branch, the same as in onError; it runs on every arrival whatever
                // isRewardValid holds.
                switch (type){
                    case 0:
                        DialogUtils.showHintDialog(requireContext(),"恭喜您获取一次答题机会","确定");
                        break;
                    case 1:
                        chouHong();
                        break;
                    case 2:
                        startActivity(new Intent(context, HongBaoActivity.class));
                        break;
                    case 12:
                        lingQu();
                        break;
                }
            }
            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "reward onSkippedVideo");
            }
        };
    }

    /**
     * 展示广告
     */
    private void showRewardVideoAd() {
        // Guard for a call made before any ad is stored; it only logs.
        if (mTTRewardVideoAd == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //7.4 设置广告互动监听回调
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        //7.5 在获取到广告后展示,Activity需要换成activity的context哦～
        mTTRewardVideoAd.showRewardVideoAd(requireActivity());
    }

    /**
     * Posts the sign request with the stored token as Authorization and the app version code as
     * avi. On code 100 it adds the granted gold to the stored goldNum, stores sign as true,
     * disables the button and shows the new balance both in coins and in yuan. Any other code
     * changes nothing and shows nothing.
     */
    private void lingQu() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDT");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.post("https://api.quiz.example/user/sign").tag(this).headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Log.e("HomeFragment",body);
                        QianDaoBean qianDaoBean=new Gson().fromJson(body,QianDaoBean.class);
                        // Only code 100 counts as success; the body must parse into QianDaoBean
                        // for this check to run.
                        if (qianDaoBean.getCode()==100){
                            int goldNum= (int) SPUtils.getParam(context,"goldNum",0);
                            SPUtils.setParam(context,"goldNum",goldNum+qianDaoBean.getData().getGold());
                            tv_lingqu.setText("今日已答题");
                            tv_lingqu.setClickable(false);
                            // Integer addition runs before the string joins; with goldNum 250 and
                            // gold 50 the text reads "300=3.0元", since 300 / 100F is 3.0.
                            tv_jinbi.setText(qianDaoBean.getData().getGold()+goldNum+"="+(qianDaoBean.getData().getGold()+goldNum)/100F+"元");
                            SPUtils.setParam(context,"sign",true);
                            // The sign flag and coins are already saved at this point, so a
                            // request that finishes after the user leaves is still remembered;
                            // only the dialog is skipped.
                            if (!isAdded()) return;//用户已离开，记下签到，不再弹框
                            DialogUtils.showHintDialog(context,"领取成功","去提现");
                        }

                    }

                });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup viewLayout) {
        // Binds views, shows the stored streak of consecutive days, starts the shared icon
        // animation, wires the four tiles and starts both banner loads.
        tv_days=view.findViewById(R.id.tv_days);
        tv_lingqu=view.findViewById(R.id.tv_lingqu);
        iv_jin_bi=view.findViewById(R.id.iv_jin_bi);
        tv_jinbi=view.findViewById(R.id.tv_jinbi);
        iv_red=view.findViewById(R.id.iv_red);
        iv_qian=view.findViewById(R.id.iv_qian);
        iv_shou=view.findViewById(R.id.iv_shou);
        ll_jin_bi=view.findViewById(R.id.ll_jin_bi);
        ll_hong_bao=view.findViewById(R.id.ll_hong_bao);
        ll_qian=view.findViewById(R.id.ll_qian);
        ll_xiao_mi=view.findViewById(R.id.ll_xiao_mi);
        ll_loading=view.findViewById(R.id.ll_loading);
        mBannerContainer=view.findViewById(R.id.banner_container);
        banner=view.findViewById(R.id.banner);
        int continuousLoginDays= (int) SPUtils.getParam(context,"continuousLoginDays",0);
        tv_days.setText("连续答题 "+continuousLoginDays+" 天");
        // A single Animation instance is attached to all four icons, so they pulse in step from
        // one start() call.
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.balloonscale);
        iv_jin_bi.setAnimation(mAnimation);
        iv_red.setAnimation(mAnimation);
        iv_qian.setAnimation(mAnimation);
        iv_shou.setAnimation(mAnimation);
        mAnimation.start();
        // Gold tile: it reads allowGTimes fresh from preferences; with any left it opens the ad
        // dialog with type 0, otherwise it shows the daily-limit hint. Example: allowGTimes 0
        // shows the hint and loads no ad.
        ll_jin_bi.setOnClickListener(v -> {
            allowGTimes= (int) SPUtils.getParam(requireContext(),"allowGTimes",0);
            if (!isAdded())return;
            if (allowGTimes>0){
                type=0;
                showAd(requireContext(),"102804052");
            }else {
                DialogUtils.showHintDialog(requireContext(),"今日抽奖次数上限","去提现");
            }

        });
        // Red-packet tile: with allowLTimes above zero it loads a reward video directly, with no
        // dialog, using type 1, which ends in the lottery request chouHong.
        ll_hong_bao.setOnClickListener(v -> {
            if (!isAdded())return;
            int allowLTimes= (int) SPUtils.getParam(requireContext(),"allowLTimes",0);

            if (allowLTimes>0){
                type=1;
                ll_loading.showLoading();
                loadRewardVideoAd("102804769");
            }else {
                DialogUtils.showHintDialog(requireContext(),"今日抽奖次数上限","去提现");
            }
        });
        // Third tile: always opens the ad dialog with type 2, whose payout starts HongBaoActivity;
        // no counter is checked.
        ll_qian.setOnClickListener(v -> {
            type=2;
            showAd(requireContext(),"102804399");
        });
        // Fourth tile: opens DaKaActivity directly, with no ad.
        ll_xiao_mi.setOnClickListener(v -> {
            startActivity(new Intent(context, DaKaActivity.class));
        });

        // 加载横幅广告
        loadBannerAd();
    }
    /**
     * 显示广告
     */
    public void showAd(Context context, String typeId) {
        // Shows a dialog that cannot be cancelled by back or by tapping outside, only by its close
        // icon. Tapping the offer loads the reward video for typeId and dismisses the dialog 500
        // ms later, leaving loading and payout to the reward listeners. Exceptions while building
        // the dialog are caught and ignored, and then no dialog appears.
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialog).setView(v);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            TextView tv_vip = (TextView) v.findViewById(R.id.tv_vip);
            // The dialog's own loading view, separate from the fragment's ll_loading field, which
            // the reward listeners clear.
            LoadingLayout ll_loading=v.findViewById(R.id.ll_loading);
            ImageView iv_x=v.findViewById(R.id.iv_x);
            iv_x.setOnClickListener(v1 -> alertDialog.dismiss());
            tv_vip.setOnClickListener(v2 -> {
                // Taps that ClickHelper.isFastDoubleClick reports as too quick are ignored, so one
                // offer starts one load.
                if (ClickHelper.isFastDoubleClick()){
                    return;
                }
                ll_loading.showLoading();
                loadRewardVideoAd (typeId);
                // The no-argument Handler binds to the click thread's looper, the main thread
                // here; the dialog closes after 500 ms while the ad load goes on.
                new Handler().postDelayed(() -> {
                    alertDialog.dismiss();
                },500);

            });
            if (alertDialog != null) {
                alertDialog.show();
            }
        } catch (Exception e) {
        }

    }


    /**
     * Container for the second banner; the first goes into banner.
     */
    private FrameLayout mBannerContainer;
    /**
     * Loaded banner ads; each is destroyed on dislike and again in onDestroy if still set.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd mBannerAd2;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    /**
     * Requests two banners from one TTAdNative, each asked at 350 by 150 dp converted to pixels.
     * Each slot turns a mediated native ad into a banner view through
     * MediationNativeToBannerUtils. The listeners for each slot are built right before its load,
     * because the load is given the listener field and would otherwise receive null.
     */
    private void loadBannerAd() {

        //准备广告位
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102804681")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo info) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(info, requireActivity());
                            }
                        })
                        .build())
                .build();
        //加载广告
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
        // Second slot, same size and conversion, shown in mBannerContainer instead of banner.
        AdSlot adSlot2= new AdSlot.Builder()
                .setCodeId("102804952")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo info) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(info, requireActivity());
                            }
                        })
                        .build())
                .build();
        //加载广告
        initListenersBanner2();
        mTTAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    /**
     * Same flow as initListenersBanner, but bound to mBannerAd2 and mBannerContainer.
     */
    private void initListenersBanner2() {

        // 加载banner 监听
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: " + "errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad in the list is used; a null or empty list just logs.
                if (!isAdded()) return;//用户已离开，页面不再可用
                if (list == null || list.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                mBannerAd2 = list.get(0);
                showBannerAd2();


            }
        };
        //广告互动监听
        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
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
        //dislike监听
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                // A dislike removes this banner for good: the ad is destroyed and its container
                // emptied.
                mBannerAd2.destroy();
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
     * Attaches the interaction listener and the dislike handler, which needs the Activity, before
     * taking the view; the container is emptied first, so a second load replaces the banner
     * instead of stacking.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private FrameLayout banner;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    /**
     * Same steps as showBannerAd2, for mBannerAd and the banner container.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && banner != null) {
                banner.removeAllViews();
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    /**
     * Builds the load, interaction and dislike listeners of the first banner; it must run before
     * its loadBannerExpressAd call.
     */
    private void initListenersBanner() {
        //加载banner广告
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: " + "errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (!isAdded()) return;//用户已离开，页面不再可用
                if (list == null || list.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                mBannerAd = list.get(0);
                showBannerAd();
            }
        };
        //广告互动监听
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
        //dislike监听
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                mBannerAd.destroy();
                banner.removeAllViews();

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
     * Posts the lottery request with the token headers and the app version name. On code 100 the
     * amount in fen becomes yuan in num, the server's remaining allowLTimes replaces the stored
     * count, and JiuActivity opens with num as an extra. Otherwise the server message is shown in
     * a hint dialog.
     */
    private void chouHong() {

        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDT");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.post("https://api.quiz.example/tixian/lottery").tag(this).headers(headers)
                .params("version", APKVersionCodeUtils.getVerName(context))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        if (!isAdded()) return;//用户已离开，页面不再可用
                        Log.e(TAG, body);
                        ChouBean chouBean=new Gson().fromJson(body,ChouBean.class);
                        if (chouBean.getCode() == 100) {
                            // Casting to double before dividing keeps the fraction: 150 gives 1.5,
                            // whereas integer division would give 1.
                            num= (double) chouBean.getData().getAmount()/100;
                            // The server's count replaces the local one, so the next tap of the
                            // red-packet tile checks the value the server returned.
                            SPUtils.setParam(requireContext(),"allowLTimes",chouBean.getData().getAllowLTimes());
                            type=1;
                            Intent intent = new Intent(context, JiuActivity.class);
                            Log.e(TAG,num+"");
                            intent.putExtra("num",num);
                            startActivity(intent);

                        }else {
                            DialogUtils.showHintDialog(requireContext(),chouBean.getMsg(),"去提现");
                        }
                    }
                });

    }
    /**
     * Last lottery amount in yuan, handed to JiuActivity.
     */
    double num;
    @Override
    public void onDestroy() {
        // Stops the shared animation and destroys whichever banner ads were loaded, so the SDK can
        // release them.
        super.onDestroy();
        if (mAnimation!=null){
            mAnimation.cancel();

        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }
}
