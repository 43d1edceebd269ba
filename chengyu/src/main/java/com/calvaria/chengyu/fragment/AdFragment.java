/*
 * Runs the reward tab: it shows the stored gold count and sign state, starts reward-video ads from
 * three tiles and the sign button, and fills two banner slots. Every reward path sets the shared
 * field type before an ad loads; the ad callbacks read type only when they fire and run the
 * matching action: an answer-chance dialog, the lottery request, opening HongBaoActivity, or the
 * sign request. Gold, the sign flag and remaining counts live in SPUtils, read on each resume and
 * written after the sign and lottery requests succeed.
 */
package com.calvaria.chengyu.fragment;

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
import com.lzy.okgo.request.PostRequest;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.activity.ad.DaKaActivity;
import com.calvaria.chengyu.activity.ad.HongBaoActivity;
import com.calvaria.chengyu.activity.ad.JiuActivity;
import com.calvaria.chengyu.base.BaseFragment;
import com.calvaria.chengyu.bean.ChouBean;
import com.calvaria.chengyu.bean.QianDaoBean;
import com.calvaria.chengyu.utils.APKVersionCodeUtils;
import com.calvaria.chengyu.utils.ClickHelper;
import com.calvaria.chengyu.utils.DialogUtils;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;
import com.calvaria.chengyu.view.ConfigLoadingView;
import com.calvaria.chengyu.view.LoadingLayout;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdFragment extends BaseFragment {
    private static final String TAG = "AdFragment";
    TextView tv_days;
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
    Animation mAnimation = null;
    ConfigLoadingView tv_lingqu;
    /**
     * Picks what a reward-ad callback does: 0 answer-chance dialog, 1 chouHong, 2 HongBaoActivity,
     * 12 lingQu; any other value does nothing. Each click handler sets it just before an ad loads
     * and callbacks read it when they fire, so a second tap before the first ad returns decides
     * the action for both.
     */
    int type;
    int allowGTimes;
    private FrameLayout mBannerContainer;
    private FrameLayout banner;
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd mBannerAd2;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;

    private TTAdNative.RewardVideoAdListener mRewardVideoListener;

    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    private TTRewardVideoAd mTTRewardVideoAd;

    private String mAdUnitIdHeng = "YOUR_BANNER_AD_UNIT_ID_HENG";
    private String mAdUnitId1 = "YOUR_BANNER_AD_UNIT_ID_1";

    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    /**
     * Lottery amount divided by 100, passed to JiuActivity as the num extra; amount 250 gives 2.5.
     */
    double num;

    /**
     * Set by the constructor or by onAttach; onAttach overwrites it, so the host Activity's
     * context wins once the fragment is attached.
     */
    Context context;

    public AdFragment() {}

    public AdFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with hide/show, which doesn't resume the tab shown again
        if (!hidden) onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes gold and sign state on each resume, including the call from onHiddenChanged,
        // so values written to SPUtils elsewhere show up here. The gold text set here differs in
        // form from the one lingQu writes; the next resume restores this form.
        int gold = (int) SPUtils.getParam(context, "goldNum", 0);
        tv_jinbi.setText("金币 ："+gold);
        boolean sign = (boolean) SPUtils.getParam(context, "sign", false);
        // A signed day disables the button through setClickable(false) alone; a listener set on an
        // earlier resume stays attached.
        if (sign){
            tv_lingqu.setClickable(false);
            tv_lingqu.setText("今日已签到");
        }else{
            tv_lingqu.setClickable(true);
            // Every unsigned resume replaces the listener. With 2000 or more in the step key the
            // sign request goes out at once; below that, step 1500 for example, type becomes 12
            // and a reward ad must arrive or fail to load first, both of which end in lingQu.
            tv_lingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int step = (int) SPUtils.getParam(context, "step", 0);
                    if (step>=2000){
                        lingQu();
                    }else{
                        type = 12;
                        ll_loading.showLoading();
                        loadRewardVideoAd("YOUR_SIGN_REWARD_AD_UNIT_ID");
                    }
                }
            });
        }

    }
    /**
     * Builds a reward slot for the given unit, rebuilds the listeners and starts loading; the
     * result arrives asynchronously in mRewardVideoListener, which shows the ad as soon as it
     * loads.
     */
    private void loadRewardVideoAd(String adUnitId) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setOrientation(1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setRewardName("rewardName")
                                .setRewardAmount(100)  //奖励的数量
                                .build()
                )
                .build();

        TTAdNative mAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());

        // initListeners must run first, because the listener field's current value is what this
        // call hands to the SDK.
        initListeners();
        mAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }
    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The callback may arrive after the fragment has left its Activity; requireContext
                // and startActivity would then throw IllegalStateException, so nothing runs.
                if (!isAdded()) return;
                Log.e(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                // A failed load still runs the action for the current type, the same switch as
                // onRewardArrived; type 12 with no ad available sends the sign request straight
                // away.
                switch (type) {
                    case 0:
                        DialogUtils.showHintDialog(requireContext(), "恭喜您获取一次答题机会", "确定");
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
                // Clears the fragment's own overlay; the overlay shown inside showAd's dialog is a
                // separate view.
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "reward cached success");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (!isAdded()) return;
                Log.e(TAG, "reward load success");

                // Kept for showRewardVideoAd; the overlay comes off before the full-screen ad
                // opens.
                mTTRewardVideoAd = ad;
                ll_loading.removeStateView();
                showRewardVideoAd();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "reward cached success 2");

                // Stores the cached ad but does not show it; showing is left to
                // onRewardVideoAdLoad.
                mTTRewardVideoAd = ad;
            }
        };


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
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                       int errorCode, String errorMsg) {
                Log.e(TAG, "reward onRewardVerify");

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.e(TAG, "reward onRewardArrived");
                // Reward delivery point: the same per-type switch as the load-error path, reading
                // type as it stands at this moment.
                switch (type) {
                    case 0:
                        DialogUtils.showHintDialog(requireContext(), "恭喜您获取一次答题机会", "确定");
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

    private void showRewardVideoAd() {
        // Called before any ad has loaded or been cached, nothing is shown.
        if (mTTRewardVideoAd == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // The interaction listener goes on before showing, or onRewardArrived would never reach
        // this fragment.
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(requireActivity());
    }

    private void lingQu() {
        // Sends the stored token, the fixed ac value and the app version code as headers;
        // tag(this) lets OkGo cancel the request by this fragment as tag.
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(requireContext())+"");
        PostRequest request = OkGo.post("https://api.backend.example/user/sign")
                .tag(this)
                .headers(headers);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                Log.e("HomeFragment", result);
                QianDaoBean qianDaoBean = new Gson().fromJson(result, QianDaoBean.class);
                // Only code 100 changes anything; other codes are dropped without a message. The
                // returned gold is added to the stored count: stored 500 plus gold 30 stores 530
                // and shows "530=5.3元", since 530/100F is 5.3. sign is stored true, so the next
                // onResume keeps the button disabled.
                if (qianDaoBean.getCode() == 100) {
                    int goldNum = (int) SPUtils.getParam(context, "goldNum", 0);
                    SPUtils.setParam(context, "goldNum", qianDaoBean.getData().getGold()+goldNum);
                    tv_lingqu.setText("今日已签到");
                    tv_lingqu.setClickable(false);
                    // Concatenation runs left to right, so the two ints are summed before the
                    // first string joins them.
                    tv_jinbi.setText(qianDaoBean.getData().getGold()+goldNum+"="+(qianDaoBean.getData().getGold()+goldNum)/100F+"元");
                    SPUtils.setParam(context,"sign",true);
                    DialogUtils.showHintDialog(context, "领取成功", "去提现");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState, ViewGroup container) {
        tv_days = (TextView) rootView.findViewById(R.id.tv_days);
        tv_lingqu = (ConfigLoadingView) rootView.findViewById(R.id.tv_lingqu);
        iv_jin_bi = (ImageView) rootView.findViewById(R.id.iv_jin_bi);
        tv_jinbi = (TextView) rootView.findViewById(R.id.tv_jinbi);
        iv_red = (ImageView) rootView.findViewById(R.id.iv_red);
        iv_qian = (ImageView) rootView.findViewById(R.id.iv_qian);
        iv_shou = (ImageView) rootView.findViewById(R.id.iv_shou);
        ll_jin_bi = (LinearLayout) rootView.findViewById(R.id.ll_jin_bi);
        ll_hong_bao = (LinearLayout) rootView.findViewById(R.id.ll_hong_bao);
        ll_qian = (LinearLayout) rootView.findViewById(R.id.ll_qian);
        ll_xiao_mi = (LinearLayout) rootView.findViewById(R.id.ll_xiao_mi);
        ll_loading = (LoadingLayout) rootView.findViewById(R.id.ll_loading);
        mBannerContainer = (FrameLayout) rootView.findViewById(R.id.banner_container);
        banner = (FrameLayout) rootView.findViewById(R.id.banner);
        // Read once when the view is built, so the streak text does not refresh on resume.
        int continuousLoginDays = (int) SPUtils.getParam(context, "continuousLoginDays",0);
        tv_days.setText("连续签到 " + continuousLoginDays + " 天");
        // One Animation instance is attached to all four icons and started once; cancelling it in
        // onDestroy stops all four.
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.balloonscale);
        iv_jin_bi.setAnimation(mAnimation);
        iv_red.setAnimation(mAnimation);
        iv_qian.setAnimation(mAnimation);
        iv_shou.setAnimation(mAnimation);
        mAnimation.start();
        ll_jin_bi.setOnClickListener(v -> {
            // The stored count is only checked here, not decremented; type 0 goes through showAd's
            // dialog before any ad loads.
            allowGTimes = (int) SPUtils.getParam(requireContext(), "allowGTimes", 0);
            if (isAdded()) {
                if (allowGTimes > 0) {
                    type = 0;
                    showAd(requireContext(), "YOUR_GOLD_REWARD_AD_UNIT_ID");
                } else {
                    DialogUtils.showHintDialog(requireContext(), "今日抽奖次数上限", "去提现");
                }
            }
        });
        ll_hong_bao.setOnClickListener(v -> {
            if (isAdded()) {
                // Unlike the gold tile, this loads the reward ad directly without a dialog;
                // chouHong later stores the allowLTimes the server returns.
                int allowLTimes = (int) SPUtils.getParam(requireContext(), "allowLTimes", 0);
                if (allowLTimes > 0){
                    type = 1;
                    ll_loading.showLoading();
                    loadRewardVideoAd("YOUR_RED_PACKET_REWARD_AD_UNIT_ID");
                }else {
                    DialogUtils.showHintDialog(requireContext(), "今日抽奖次数上限", "去提现");
                }
            }
        });
        ll_qian.setOnClickListener(v -> {
            // No remaining-count check on this tile; the dialog leads to an ad whose action opens
            // HongBaoActivity.
            type = 2;
            showAd(requireContext(), "YOUR_RED_PACKET_REWARD_AD_UNIT_ID");
        });
        ll_xiao_mi.setOnClickListener(v -> startActivity(new Intent(context, DaKaActivity.class)));
        // Loaded last, after both banner containers are found, since the banner callbacks add
        // views into them.
        loadBannerAd();
    }

    /**
     * Asks first in a non-cancelable dialog: only the tv_vip view starts the ad, and the close
     * icon just dismisses. The context parameter shadows the field, and the local ll_loading is
     * the dialog's own overlay, not the fragment's.
     */
    public void showAd(Context context, String mAdUnitIdCP) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
            AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyDialog)
                    .setView(view)
                    .create();
            alertDialog.setCancelable(false);
            TextView tv_vip_parise = (TextView) view.findViewById(R.id.tv_vip);
            LoadingLayout ll_loading = (LoadingLayout) view.findViewById(R.id.ll_loading);
            ImageView iv_x = (ImageView) view.findViewById(R.id.iv_x);
            iv_x.setOnClickListener(v -> alertDialog.dismiss());
            tv_vip_parise.setOnClickListener(v -> {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                ll_loading.showLoading();
                loadRewardVideoAd(mAdUnitIdCP);
                // The dialog closes after 500 ms while the ad keeps loading; Handler() binds to
                // the calling thread's Looper, here the main thread of the click.
                new Handler().postDelayed(() -> alertDialog.dismiss(), 500);
            });
            if (alertDialog != null) {
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests two banner slots of 350 by 150 dp converted to pixels; the first fills the banner
     * view, the second mBannerContainer. The native-to-banner listener turns a native mediation ad
     * into a view through MediationNativeToBannerUtils.
     */
    private void loadBannerAd() {
        TTAdNative mAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_AD_UNIT_ID")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))    //单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAdInfo, requireActivity());
                            }
                        })
                        .build())
                .build();
        // Each listener is built before its load because the field's value is read at the call.
        initListenersBanner();
        mAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_AD_UNIT_ID_2")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))    //单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAdInfo, requireActivity());
                            }
                        })
                        .build())
                .build();
        initListenersBanner2();
        mAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }

    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used; the isAdded check keeps requireActivity
                // in showBannerAd2 from throwing after detach.
                if (!isAdded()) return;
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd2 = ads.get(0);
                    showBannerAd2();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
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
                // Closing through the dislike menu destroys the second ad and empties its
                // container; nothing reloads it.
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

    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // Clears the container first, so a new banner replaces the previous view instead
                // of stacking.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            // The first banner goes into the banner view, not mBannerContainer.
            if (bannerView != null && banner != null) {
                banner.removeAllViews();
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;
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
                // Destroys the first banner and empties the banner view.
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

    private void chouHong() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(requireContext())+"");
        // Lottery request with the same headers as lingQu plus the version name as a form field.
        PostRequest request = OkGo.post("https://api.backend.example/tixian/lottery")
                .tag(this)
                .headers(headers)
                .params("version", APKVersionCodeUtils.getVerName(context));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (!isAdded()) return;
                Log.e(TAG, result);
                ChouBean chouBean = new Gson().fromJson(result, ChouBean.class);
                // On code 100 the amount is divided by 100 into num (250 becomes 2.5), the
                // server's allowLTimes replaces the stored count, and JiuActivity opens with num;
                // any other code shows the server's msg. The isAdded check above guards the
                // requireContext calls.
                if (chouBean.getCode() == 100) {
                    num = chouBean.getData().getAmount() / 100D;
                    SPUtils.setParam(requireContext(), "allowLTimes", chouBean.getData().getAllowLTimes());
                    type = 1;
                    Intent intent = new Intent(context, JiuActivity.class);
                    Log.e(TAG, num + "");
                    intent.putExtra("num", num);
                    startActivity(intent);
                } else {
                    DialogUtils.showHintDialog(requireContext(), chouBean.getMsg(), "去提现");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the shared animation and destroys both banner ads; the null checks skip a banner
        // that never loaded.
        super.onDestroy();
        if (mAnimation != null){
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
