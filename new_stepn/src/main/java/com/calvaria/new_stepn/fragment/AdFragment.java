/*
 * Drives the rewards tab: daily sign-in, two lottery tiles and two banner ads, with gold and
 * allowance counters read from SPUtils preferences. A tap that needs an ad sets the shared field
 * type and loads a reward video. When the reward arrives or the load fails, one switch on type
 * runs the action: 0 opens ChouActivity, 1 calls chouHong, 2 opens JiuActivity, 12 calls lingQu.
 * lingQu and chouHong post to the server with a token header and update preferences and labels
 * from the JSON answer. Banners load from initView and are destroyed in onDestroy.
 */
package com.calvaria.new_stepn.fragment;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.ad.ChouActivity;
import com.calvaria.new_stepn.activity.ad.DaKaActivity;
import com.calvaria.new_stepn.activity.ad.JiuActivity;
import com.calvaria.new_stepn.base.BaseFragment;
import com.calvaria.new_stepn.bean.ChouBean;
import com.calvaria.new_stepn.bean.QianDaoBean;
import com.calvaria.new_stepn.utils.APKVersionCodeUtils;
import com.calvaria.new_stepn.utils.ClickHelper;
import com.calvaria.new_stepn.utils.DialogUtils;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.view.ConfigLoadingView;
import com.calvaria.new_stepn.view.LoadingLayout;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdFragment extends BaseFragment {
    private static final String TAG = "AdFragment";
    /**
     * View references are bound in initView and used by onResume, lingQu and the tile handlers.
     */
    TextView tv_days;
    /**
     * The sign-in button. It stays clickable until a sign-in succeeds, then becomes unclickable
     * and reads as already signed.
     */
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
     * The names cross: mBannerContainer (banner_container) shows mBannerAd2, and banner2 (banner)
     * shows mBannerAd. Keep this pairing when changing either banner.
     */
    private FrameLayout mBannerContainer;

    private FrameLayout banner2;
    /**
     * One Animation instance is shared by the four tile icons, so they pulse in step; onDestroy
     * cancels it.
     */
    Animation mAnimation = null;
    /**
     * Selects what runs after a reward video: 0 ChouActivity, 1 chouHong, 2 JiuActivity, 12
     * lingQu, and any other value runs nothing. It is set just before each load and read only when
     * a callback fires.
     */
    int type;
    //激励广告部分
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;

    /**
     * Context is given by this constructor; onAttach overwrites it with the attached one, so every
     * SPUtils and Intent call uses the latest.
     */
    Context context;
    public AdFragment(Context context) {
        this.context = context;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; on that path
     * context comes only from onAttach.
     */
    public AdFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    //banner
    private TTNativeExpressAd mBannerAd,mBannerAd2;
    /**
     * Two parallel sets of banner state: the plain names serve slot mAdUnitId1, and the names
     * ending in 2 serve slot mAdUnitIdHeng.
     */
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback,mDislikeCallback2;
    private TTAdNative.NativeExpressAdListener mBannerListener,mBannerListener2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener,mBannerInteractionListener2;

    private boolean mIsLoaded,mIsLoadedAndShow;
    /**
     * Copied from the allowGTimes preference on each tap of the gold tile; a value above 0 lets
     * the lottery dialog open.
     */
    int allowGTimes;
    /**
     * Holds the last reward ad that was loaded or cached; onRewardVideoCached can replace the one
     * set on load.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    /**
     * mAdUnitIdHeng feeds mBannerListener2 and ends in mBannerContainer; mAdUnitId1 feeds
     * mBannerListener and ends in banner2.
     */
    private String mAdUnitIdHeng = "102586629";
    private String mAdUnitId1 = "102586812";
    /**
     * Lottery amount in yuan: the server amount divided by 100, so 35 becomes 0.35. It is passed
     * to JiuActivity as the extra num.
     */
    double num;
    /**
     * Refreshes the gold label and the sign-in button from preferences each time the tab resumes,
     * so changes made in other screens show on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        int gold = (Integer) SPUtils.getParam(context,"goldNum",0);
        // Shows the coins and their value at 100 coins per yuan, so 250 gives "250=2.5元". The 100f
        // keeps the division in float.
        tv_jinbi.setText(gold+"="+gold/100f+"元");
        // After today's sign-in the button is only made unclickable; a listener attached on an
        // earlier resume stays but receives no taps.
        if ((Boolean) SPUtils.getParam(context,"sign",false)){
            tv_lingqu.setClickable(false);
            tv_lingqu.setText("今日已签到");
        }else {

            tv_lingqu.setClickable(true);

            tv_lingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 2000 or more stored steps, sign-in posts at once. Below that a reward
                    // video must play first (type 12), and its reward or a failed load then calls
                    // lingQu.
                    if ((Integer)SPUtils.getParam(context,"step",0)>=2000){
                        lingQu();

                    }else {
                        type = 12;
                        ll_loading.showLoading();
                        loadRewardVideoAd("102756251");
                    }
                }
            });
        }


    }

    /**
     * Builds a fresh TTAdNative and slot for the given unit id and starts an async load. The
     * result goes to mRewardVideoListener, which shows the ad at once. The mediation reward name
     * and amount are fixed values sent with the slot.
     */
    private void loadRewardVideoAd(String mAdUnitId) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        // 采用 GroMore 后加载激励视频
        AdSlot adSlot = new AdSlot.Builder()
                //是用户必须填写
                .setCodeId(mAdUnitId)
                // 竖版视频
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName")
                        .setRewardAmount(100)
                        .build())
                .build();

        // initListeners must run before the load call, which takes mRewardVideoListener as it is
        // then; without it the first load would pass null.
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);


    }
    /**
     * Rebuilds both reward listeners on every load. They read type when a callback fires, not when
     * they are built, so the latest tap decides the action.
     */
    private void initListeners() {
        //激励视频部分监听
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Callbacks can arrive after the fragment has left its activity. startActivity and
                // requireContext would then throw IllegalStateException, hence the early return.
                if (!isAdded()) return;
                Log.e(TAG, "reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                // A failed load runs the same action as a granted reward, so the tap still takes
                // effect without an ad.
                switch (type){
                    case 0:
                        Intent intent = new Intent(context, ChouActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        chouHong();
                        break;
                    case 2:
                        startActivity(new Intent(context, JiuActivity.class));
                        break;
                    case 12:
                        lingQu();
                        break;
                }
                // The loading overlay is cleared after the action has run.
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (!isAdded()) return;
                Log.e(TAG, "reward load success");

                // Stores the ad, drops the loading overlay and plays it right away; there is no
                // separate show step.
                mTTRewardVideoAd = ad;
                ll_loading.removeStateView();
                showRewardVideoAd();
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "reward cached success");

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "reward cached success 2");
                // The cached ad replaces the one stored on load, but showRewardVideoAd is only
                // called from the load callback.
                mTTRewardVideoAd = ad;

            }
        };


        //视频播放结果回调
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

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                Log.e(TAG, "reward onRewardVerify");
            }

            // The only reward callback that grants anything, by running the action chosen by type.
            // Closing or skipping the video without this callback only logs.
            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                Log.e(TAG, "reward onRewardArrived");

                switch (type){
                    case 0:
                        Intent intent = new Intent(context, ChouActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        chouHong();
                        break;
                    case 2:
                        startActivity(new Intent(context, JiuActivity.class));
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

    private void showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The interaction listener must be set before showing; without it onRewardArrived never
        // runs and the tapped action is lost.
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);

        mTTRewardVideoAd.showRewardVideoAd(requireActivity());
    }

    //打卡领钱
    private void lingQu() {
        // Posts the stored step count and a fixed goldNum of 10 as multipart fields, with the
        // saved token in Authorization and the app version code in avi.
        int step = (Integer) SPUtils.getParam(context,"step",0);
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac","ZOULU");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.<String>post("https://api.gongchangzhang.top/user/sign").tag(this)
                .headers(headers)
                .isMultipart(true)

                .params("stepNum",step)

                .params("goldNum",10)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The answer may come after the fragment is detached; returning then skips
                        // the label and preference updates.
                        if (!isAdded()) return;
                        Log.e("HomeFragment", s);
                        QianDaoBean qianDaoBean = new Gson().fromJson(s, QianDaoBean.class);
                        // Only code 100 counts as success; any other code changes nothing and
                        // shows nothing.
                        if (qianDaoBean.getCode() == 100) {
                            int gold = (Integer) SPUtils.getParam(context,"goldNum",0);
                            // Adds the server's gold to the stored count, so a stored 120 with
                            // data.gold 10 becomes 130.
                            SPUtils.setParam(context,"goldNum",gold+qianDaoBean.getData().getGold());
                            tv_lingqu.setText("今日已签到");
                            tv_lingqu.setClickable(false);

                            // The two ints are added before "=" is appended, because + runs left
                            // to right, so 120 and 10 show "130=1.3元".
                            tv_jinbi.setText(gold+qianDaoBean.getData().getGold()+"="+(gold+qianDaoBean.getData().getGold())/100f+"元");

                            // Saving sign as true is what makes onResume keep the button disabled
                            // on later visits.
                            SPUtils.setParam(context,"sign",true);

                            DialogUtils.showHintDialog(context, "签到成功", "去提现");
                        }
                    }
                });

    }
    /**
     * Binds the views, starts the tile animation, wires the tile taps and starts both banner
     * loads.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        tv_days = view.findViewById(R.id.tv_days);
        tv_lingqu = view.findViewById(R.id.tv_lingqu);
        iv_jin_bi = view.findViewById(R.id.iv_jin_bi);
        tv_jinbi = view.findViewById(R.id.tv_jinbi);
        iv_red = view.findViewById(R.id.iv_red);
        iv_qian = view.findViewById(R.id.iv_qian);
        iv_shou = view.findViewById(R.id.iv_shou);
        ll_jin_bi = view.findViewById(R.id.ll_jin_bi);
        ll_hong_bao = view.findViewById(R.id.ll_hong_bao);
        ll_qian = view.findViewById(R.id.ll_qian);
        ll_xiao_mi = view.findViewById(R.id.ll_xiao_mi);
        ll_loading = view.findViewById(R.id.ll_loading);
        mBannerContainer = view.findViewById(R.id.banner_container);
        banner2 = view.findViewById(R.id.banner);
        // Shows the continuousLoginDays preference, which is 0 when the key is missing.
        int days = (Integer)SPUtils.getParam(context,"continuousLoginDays",0);
        tv_days.setText("连续签到 "+days+" 天");

        mAnimation = AnimationUtils.loadAnimation(context,
                R.anim.balloonscale);
        // One instance set on four views and started once animates all of them together.
        iv_jin_bi.setAnimation(mAnimation);
        iv_red.setAnimation(mAnimation);
        iv_qian.setAnimation(mAnimation);
        iv_shou.setAnimation(mAnimation);
        mAnimation.start();
        
        ll_jin_bi.setOnClickListener(v -> {
            allowGTimes = (Integer) SPUtils.getParam(requireContext(),"allowGTimes",0);

            if(isAdded()){
                // A positive count opens the confirm dialog (type 0) rather than loading at once;
                // 0 or less shows the daily-limit hint.
                if (allowGTimes >0) {

                    type = 0;
                    showAd(requireContext());
                } else {
                    DialogUtils.showHintDialog(requireContext(), "今日抽奖次数上限", "去提现");
                }

            }

        });

        ll_hong_bao.setOnClickListener(v -> {
            if(isAdded()) {
                // The count comes from allowLTimes, which chouHong updates from each answer. A
                // positive count loads the reward video right away with type 1.
                int allowLTimes = (Integer) SPUtils.getParam(requireContext(),"allowLTimes",0);
                if (allowLTimes > 0) {
                    type = 1;
                    ll_loading.showLoading();
                    loadRewardVideoAd("102756250");
                } else {
                    DialogUtils.showHintDialog(requireContext(), "今日抽奖次数上限", "去提现");
                }

            }
        });

        ll_qian.setOnClickListener(v -> {
            type = 2;
        });

        ll_xiao_mi.setOnClickListener(v -> {
            startActivity(new Intent(context,DaKaActivity.class));
        });



        // Both banner slots start loading here.
        loadBannerAd();
    }


    /**
     * Shows a non-cancelable dialog, so only the close icon or the watch button ends it. The watch
     * button starts the reward load for type 0 and closes the dialog half a second later. A tap is
     * skipped when ClickHelper.isFastDoubleClick returns true.
     */
    public void showAd(Context context) {
        try {
            View shareView = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
            AlertDialog alertDialog = new AlertDialog.Builder(context,
                    R.style.MyDialog).setView(shareView).create();
            alertDialog.setCancelable(false);

            TextView tv_vip = shareView.findViewById(R.id.tv_vip);
            LoadingLayout ll_3 = shareView.findViewById(R.id.ll_loading);
            ImageView iv_x = (ImageView) shareView.findViewById(R.id.iv_x);

            iv_x.setOnClickListener(v -> alertDialog.dismiss());
            tv_vip.setOnClickListener(v -> {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }

                // No loading overlay is shown on this path; the dialog stays up until the delay
                // ends.
                loadRewardVideoAd("102756250");

                // new Handler() binds to the current thread's looper, which is the main one inside
                // a click listener, so dismiss runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, 500);
            });
            if (null != alertDialog) {
                alertDialog.show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Requests two express banners with one TTAdNative, each sized 350x150 dp converted to pixels.
     * Each slot turns mediated native ads into a banner view through MediationNativeToBannerUtils.
     * Each slot's listener must exist before its load call, which is why initListenersBanner and
     * initListenersBanner2 run just before them.
     */
    private void loadBannerAd() {
        //step2:创建 TTAdNative 对象,createAdNative(Context context) banner广告context需要传入Activity对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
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
        //step4:请求广告，调用banner广告异步请求接口，重复请求，会有新的广告返回
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(mAdUnitIdHeng)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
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

        initListenersBanner2();
        mTTAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }

    /**
     * Listeners for the second slot: the first ad of a load goes to mBannerAd2 and into
     * mBannerContainer. A dislike choice destroys that ad and empties the container.
     */
    private void initListenersBanner2() {
        //step5:请求广告，对请求回调的广告作一些展示工作，例如展示
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;
                // A null or empty list is logged and ignored, leaving the container as it was.
                if (ads == null || ads.size() == 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }

                Log.e(TAG, "banner load success");
                // Only the first ad in the list is used.
                mBannerAd2 = ads.get(0);
                showBannerAd2();
            }
        };

        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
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

        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                //step6:用户关闭广告后调用该方法销毁banner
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
     * 展示广告，加载完成后展示
     */
    private void showBannerAd2() {
        // Sets the interaction and dislike callbacks before taking the view, then replaces
        // whatever mBannerContainer held. A null view leaves the container untouched.
        if (mBannerAd2 != null) {
            //给广告对象设置交互监听
            //step7:广告交互
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            //在banner中显示网盟提供的dislike icon，有助于广告投放精准度提升
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            //step8:获取信息流广告的view,添加到需要展示广告的容器中
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView == null) {
                return;
            }
            if (mBannerContainer != null) {
                //把第三方广告添加到容器中
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * 展示广告，加载完成后展示
     */
    private void showBannerAd() {
        // Works the same way as showBannerAd2, but for mBannerAd and banner2.
        if (mBannerAd != null) {
            //给广告对象设置交互监听
            //step7:广告交互
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //在banner中显示网盟提供的dislike icon，有助于广告投放精准度提升
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            //step8:获取信息流广告的view,添加到需要展示广告的容器中
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView == null) {
                return;
            }
            if (banner2 != null) {
                //把第三方广告添加到容器中
                banner2.removeAllViews();
                banner2.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }



    /**
     * Listeners for the first slot, shaped like initListenersBanner2 but writing mBannerAd and
     * clearing banner2.
     */
    private void initListenersBanner() {
        //step5:请求广告，对请求回调的广告作一些展示工作，例如展示
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;
                if (ads == null || ads.size() == 0) {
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
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                //step6:用户关闭广告后调用该方法销毁banner
                mBannerAd.destroy();
                banner2.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        };
    }



    //抽奖得到红包

    private void chouHong() {
        // Posts the app version name to the lottery endpoint after a reward video. On code 100 it
        // stores the server's remaining allowLTimes and opens JiuActivity with the amount as num.
        // Any other code shows the server's msg.
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac","ZOULU");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.<String>post("https://api.gongchangzhang.top/tixian/lottery").tag(this)
                .headers(headers)
                .isMultipart(true)

                .params("version", APKVersionCodeUtils.getVerName(context))

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!isAdded()) return;
                        Log.e(TAG, s);
                        ChouBean chouBean = new Gson().fromJson(s, ChouBean.class);
                        if (chouBean.getCode() == 100) {
                            // Dividing by 100d keeps the fraction, where an int divide would turn
                            // 35 into 0.
                            num = chouBean.getData().getAmount() / 100d;
                            // Storing the server's count is what makes the lottery tile show the
                            // limit hint once it reaches 0.
                            SPUtils.setParam(requireContext(), "allowLTimes", chouBean.getData().getAllowLTimes());
                            type = 1;
                            Intent intent = new Intent(context, JiuActivity.class);
                            Log.e(TAG, num + "");
                            intent.putExtra("num", num);
                            startActivity(intent);
                        } else {
                            DialogUtils.showHintDialog(requireContext(),chouBean.getMsg(),"去提现");
                        }
                    }
                });
    }

    /**
     * Cancels the shared animation and destroys whichever banner ads loaded; each stays null if
     * its load never succeeded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAnimation !=null){
            mAnimation.cancel();
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }

    }

    /**
     * fragment_ad must contain every id that initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    protected void initData() {

    }
}
