/*
 * Runs the quiz home tab. It shows a random multiple-choice question from a bundled JSON question
 * bank, and gates a daily sign-in behind a rewarded video ad. It fills two banner containers with
 * ads and fetches a notice and update check from the server. initView builds the views, parses the
 * question bank and requests the banners; initData then wires the sign-in button, shows the
 * first-launch dialog and fetches the notice, so it relies on the views initView found. Sign-in
 * state and the gold balance live in SPUtils preferences under "sign" and "goldNum", which lingQu
 * updates after a successful server response.
 */
package com.calvaria.dati.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;
import com.calvaria.dati.R;
import com.calvaria.dati.activity.mine.TiXianActivity;
import com.calvaria.dati.base.BaseFragment;
import com.calvaria.dati.bean.GongGaoBean;
import com.calvaria.dati.bean.QianDaoBean;
import com.calvaria.dati.bean.TiBean;
import com.calvaria.dati.db.DataManager;
import com.calvaria.dati.db.RealmHelper;
import com.calvaria.dati.utils.ClickHelper;
import com.calvaria.dati.utils.DialogUtils;
import com.calvaria.dati.utils.DownloadUtils;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.ToastUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;
import com.calvaria.dati.view.CircleView;
import com.calvaria.dati.view.LoadingLayout;
import com.calvaria.dati.view.UpRollView;

import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fragment for the home tab. The question list, the view references and the ad objects are fields
 * shared between the setup methods and the asynchronous callbacks.
 */
public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";
    private FrameLayout banner;
    String data;
    private DataManager dataManager = null;
    private int mStepCounter = 0;
    private SensorManager mSensorManager;
    UpRollView tv_ti_xian;
    private TextView tv_ling_qu;
    TextView tv_a;
    TextView tv_b;
    TextView tv_c;
    TextView tv_d;
    TextView tv_again;
    TextView tv_tishi;
    TextView tv_name;

    private CircleView mCircleView;
    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    TextView tv_huan;
    LoadingLayout ll_loading;
    /**
     * Question bank, parsed once in initView. Each showList call picks one item from it, and that
     * item is captured by the four answer listeners.
     */
    List<TiBean.DataBean.ListBean> list;
    private FrameLayout mBannerContainer;

    private boolean isBuShu;
    /**
     * Context used for preferences, dialogs, inflation and downloads. It is set by the
     * one-argument constructor and set again in onAttach, so a fragment re-created through the
     * no-argument constructor still gets one once attached.
     */
    private Context context;

    public HomeFragment() {}

    public HomeFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The list is parsed before the first showList call because showList reads it. The banner
     * request comes last, after both ad containers have been looked up, since the load callbacks
     * add views to them.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {

        tv_huan = view.findViewById(R.id.tv_huan);
        ll_loading = view.findViewById(R.id.ll_loading);
        tv_again = view.findViewById(R.id.tv_again);
        mTabLayout = (TabLayout) view.findViewById(R.id.tl_lesson);
        tv_name = view.findViewById(R.id.tv_name);

        tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        tv_a = view.findViewById(R.id.tv_a);
        tv_b = view.findViewById(R.id.tv_b);
        tv_c = view.findViewById(R.id.tv_c);
        tv_d = view.findViewById(R.id.tv_d);
        tv_tishi = view.findViewById(R.id.tv_tishi);
        mBannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        banner = view.findViewById(R.id.banner);
        Log.e("dsdsd", "" + SPUtils.getParam(context, "step", 0));

        tv_again.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), TiXianActivity.class)));
        dataManager=new DataManager(new RealmHelper());
        // Reads the bundled "dati.json" asset as a string. Gson then maps it through data and list
        // into ListBean items.
        String json = Utils.getJson("dati.json", requireContext());
        list = new Gson().fromJson(json, TiBean.class).getData().getList();

        // Each tap draws a fresh random question, which may repeat the current one because picks
        // are independent.
        tv_huan.setOnClickListener(v ->
        {
            showList();
        });
        // Shows the first question as soon as the view is built.
        showList();
        // The cast needs the stored value to be an Integer. With nothing stored, the default 0
        // gives "已答题 0 天".
        int continuousLoginDays = (int) SPUtils.getParam(context,"continuousLoginDays",0);
        tv_tishi.setText("连续答题可领取额外奖励" + "   已答题 " + continuousLoginDays + " 天");
        loadBannerAd();
    }

    /**
     * Resets all four option backgrounds, picks one random question, and rebinds the four option
     * listeners to that question. Calling setOnClickListener makes a view clickable again, so
     * drawing a new question re-enables the options that the previous answer disabled. With a null
     * list the backgrounds are still reset but the texts and listeners stay as they were.
     */
    private void showList() {
        // Clears the green or red highlight left by the previous answer.
        tv_a.setBackgroundResource(R.drawable.login_a_bg);
        tv_b.setBackgroundResource(R.drawable.login_a_bg);
        tv_c.setBackgroundResource(R.drawable.login_a_bg);
        tv_d.setBackgroundResource(R.drawable.login_a_bg);
        if (list != null) {
            Random rand = new Random();
            // nextInt returns an index from 0 to size-1; for 50 questions that is 0 to 49. nextInt
            // requires a positive bound, so an empty list throws here.
            int randomNum = rand.nextInt(list.size());
            TiBean.DataBean.ListBean listBean = list.get(randomNum);
            tv_name.setText("题目: "  +listBean.getTitle());
            tv_a.setText("A: " + listBean.getA());
            tv_b.setText("B: " + listBean.getB());
            tv_c.setText("C: " + listBean.getC());
            tv_d.setText("D: " + listBean.getD());
            // Each option compares the stored answer with its own letter using exact,
            // case-sensitive equals. A match colours that option with login_b_bg; anything else
            // colours it with login_c_bg. Only the tapped option changes colour, so the correct
            // one is not revealed on a wrong answer.
            tv_a.setOnClickListener(v -> {
                if (listBean.getAnswer().equals("A")) {
                    tv_a.setBackgroundResource(R.drawable.login_b_bg);
                    ToastUtils.showToast(requireContext(), "恭喜您回答正确！");
                } else {
                    tv_a.setBackgroundResource(R.drawable.login_c_bg);
                    ToastUtils.showToast(requireContext(), "回答错误~再接再厉");
                }
                // Disabling all four options makes only the first tap per question count, until
                // showList rebinds them.
                tv_a.setClickable(false);
                tv_b.setClickable(false);
                tv_c.setClickable(false);
                tv_d.setClickable(false);
            });
            tv_b.setOnClickListener(v -> {
                if (listBean.getAnswer().equals("B")) {
                    tv_b.setBackgroundResource(R.drawable.login_b_bg);
                    ToastUtils.showToast(requireContext(), "恭喜您回答正确！");
                } else {
                    tv_b.setBackgroundResource(R.drawable.login_c_bg);
                    ToastUtils.showToast(requireContext(), "回答错误~再接再厉");
                }
                tv_a.setClickable(false);
                tv_b.setClickable(false);
                tv_c.setClickable(false);
                tv_d.setClickable(false);
            });
            tv_c.setOnClickListener(v -> {
                if (listBean.getAnswer().equals("C")) {
                    tv_c.setBackgroundResource(R.drawable.login_b_bg);
                    ToastUtils.showToast(requireContext(), "恭喜您回答正确！");
                } else {
                    tv_c.setBackgroundResource(R.drawable.login_c_bg);
                    ToastUtils.showToast(requireContext(), "回答错误~再接再厉");
                }
                tv_a.setClickable(false);
                tv_b.setClickable(false);
                tv_c.setClickable(false);
                tv_d.setClickable(false);
            });
            tv_d.setOnClickListener(v -> {
                if (listBean.getAnswer().equals("D")) {
                    tv_d.setBackgroundResource(R.drawable.login_b_bg);
                    ToastUtils.showToast(requireContext(), "恭喜您回答正确！");
                } else {
                    tv_d.setBackgroundResource(R.drawable.login_c_bg);
                    ToastUtils.showToast(requireContext(), "回答错误~再接再厉");
                }
                tv_a.setClickable(false);
                tv_b.setClickable(false);
                tv_c.setClickable(false);
                tv_d.setClickable(false);
            });
        }
    }

    /**
     * State for the second banner, which is shown in mBannerContainer.
     */
    private TTNativeExpressAd mBannerAd2;
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    /**
     * 加载Banner广告
     */
    private TTNativeExpressAd mBannerAd;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    /**
     * Builds two independent banner requests on one TTAdNative. Each asks for a 350x150 dp image,
     * converted to pixels for the device. The mediation callback turns a native ad into a banner
     * view through MediationNativeToBannerUtils, and it calls requireActivity, which throws if the
     * fragment is no longer attached at that moment.
     */
    private void loadBannerAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("BANNER_CODE_ID_1")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, requireActivity());
                            }
                        })
                        .build())
                .build();
        //【加载banner广告】
        initListenersBanner();
        //请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);


        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("BANNER_CODE_ID_2")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, requireActivity());
                            }
                        })
                        .build())
                .build();
        //【加载banner广告】
        initListenersBanner2();
        //请求广告
        mTTAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);

    }
    /**
     * Creates the load, interaction and dislike callbacks for the second banner. Only the load
     * callback leads to showing; the interaction callbacks just log.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The ad can arrive after the user has left the page. Returning here avoids
                // requireActivity and view access on a detached fragment.
                if (!isAdded()) return;//用户已离开，页面不再可用
                // A null or empty result is logged and ignored, so the container keeps whatever it
                // showed before.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first returned ad is used; any others in the list are ignored.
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
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                //用户选择不喜欢原因后，移除广告展示
                mBannerAd2.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }
    /**
     * Attaches the interaction and dislike callbacks before taking the ad view. Clearing the
     * container first means a later load replaces the banner instead of stacking a second one.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            //使用默认个性化模板中默认dislike弹窗，传入Activity
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            //获取广告view
            View bannerView = mBannerAd2.getExpressAdView();
            //清空广告容器
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                //展示广告容器
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    /**
     * Same callback set as initListenersBanner2, but it stores into mBannerAd and clears the
     * banner container on dislike.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;//用户已离开，页面不再可用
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
                //用户选择不喜欢原因后，移除广告展示
                mBannerAd.destroy();
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }
    /**
     * Mirror of showBannerAd2 for the first ad, placing its view in banner.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //使用默认个性化模板中默认dislike弹窗，传入Activity
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            //获取广告view
            View bannerView = mBannerAd.getExpressAdView();
            //清空广告容器
            if (bannerView != null && banner != null) {
                banner.removeAllViews();
                //展示广告容器
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Update prompt shown by showGuiZe when the server returns an update URL. The dialog cannot be
     * closed by back or an outside touch. Cancel dismisses it, while confirm only starts the
     * download and leaves the dialog open.
     */
    private void showDown(String url) {
        final View view = LayoutInflater.from(context).inflate(R.layout.out_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_content = view.findViewById(R.id.tv_content);
        dialog.setCancelable(false);
        tv_content.setText(Html.fromHtml("检测到新版本，是否更新？"));
        tv_cancel.setText("取消");
        tv_confirm.setText("更新");
        tv_cancel.setOnClickListener(v ->
        {
            dialog.dismiss();
        });
        tv_confirm.setOnClickListener(v ->
                downApk(url)
        );
        dialog.show();

    }


    private void downApk(String url) {
        // Download is handed to DownloadUtils with the fixed file name "zlzq.apk".
        new DownloadUtils(context, url, "zlzq.apk");
    }

    /**
     * Runs after initView, since it dereferences tv_ling_qu and ll_loading, which initView
     * assigns.
     */
    @Override
    protected void initData() {
        // The cast needs "sign" to be stored as a Boolean. lingQu writes true after a successful
        // sign-in.
        boolean sign = (boolean) SPUtils.getParam(context,"sign",false);
        if (sign)
        {
            tv_ling_qu.setText("今日已签到");
            // In the signed-in branch no listener is attached, so the button stays inert.
            tv_ling_qu.setClickable(false);

        }else {
            tv_ling_qu.setOnClickListener(v ->
            {
                // The fast double-click check stops a second tap from starting a second ad load
                // while the first is pending.
                if (ClickHelper.isFastDoubleClick())
                {
                    return;
                }
                // The loading overlay stays until one of the reward load callbacks removes it.
                ll_loading.showLoading();
                loadRewardVideoAd();
            });
        }
        String first = (String) SPUtils.getParam(context, "first", "");
        // An empty string means no first-launch dialog has been shown yet. Saving "1" afterwards
        // makes it appear only once per install of preferences.
        if (first.equals("")) {
            showFirst();
            SPUtils.setParam(context, "first", "1");
        }

        // Only exceptions thrown while building and sending the request are caught here. The
        // response callback runs later, outside this try block.
        try {
            showGuiZe();
        }catch (Exception e){

        }
    }



    private TTRewardVideoAd mTTRewardVideoAd;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    /**
     * Requests a rewarded video in orientation 1, with the reward name and amount set on the
     * mediation slot. The listeners are created first because the load call passes
     * mRewardVideoListener.
     */
    private void loadRewardVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("REWARD_VIDEO_CODE_ID")//广告位id
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName") //奖励的名称
                        .setRewardAmount(100)    //奖励的数量
                        .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        //【加载激励广告】
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }
    /**
     * Called from the load callback. If no ad has been stored, it logs and returns without showing
     * anything.
     */
    private void showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(requireActivity());
    }
    /**
     * A failed load still calls lingQu, so the sign-in goes through without an ad. A successful
     * load shows the ad, and the sign-in then happens in onRewardArrived.
     */
    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Skipping a detached fragment here also skips lingQu and the overlay removal.
                if (!isAdded()) return;//用户已离开，页面不再可用
                Log.e(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                lingQu();
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (!isAdded()) return;//用户已离开，页面不再可用
                Log.e(TAG, "reward load success");
                // The ad is stored before showRewardVideoAd, which reads the field and returns
                // early if it is null.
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
                // The cached callback overwrites the same field with the ad it receives.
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
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.e(TAG, "reward onRewardVerify");
            }


            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.e(TAG, "reward onRewardArrived");
                lingQu();
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "reward onSkippedVideo");
            }
        };
    }

    /**
     * 弹出公告
     */
    private void showGuiZe() {
        // Sends the stored token, the app tag and the app version code as headers. A missing token
        // is sent as an empty Authorization value.
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDT");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        PostRequest stringPostRequest = OkGo.post("https://api.quiz-service.example/app").tag(this)
                .headers(headers);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Checked before parsing, so nothing is inflated for a fragment that has already
                // left.
                if (!isAdded()) return;//用户已离开，页面不再可用
                Log.e("notice", s);
                GongGaoBean gongGaoBean = new Gson().fromJson(s, GongGaoBean.class);
                // Only code 100 is acted on. The notice dialog and the update prompt are
                // independent; when both are present the notice is shown first and the update
                // dialog opens after it.
                if (gongGaoBean.getCode() == 100) {
                    if (gongGaoBean.getData().getNotice() != null && !gongGaoBean.getData().getNotice().equals("")) {
                        final View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
                        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
                        dialog.setCancelable(false);
                        TextView tv_notice = view.findViewById(R.id.tv_notice);
                        TextView tv_vip = view.findViewById(R.id.tv_vip);
                        TextView tv_yao_qing = view.findViewById(R.id.tv_yao_qing);
                        ImageView iv_x = view.findViewById(R.id.iv_x);
                        iv_x.setOnClickListener(v -> dialog.dismiss());
                        tv_notice.setText("公告");
                        // The notice text goes into tv_yao_qing; tv_notice only holds the title.
                        tv_yao_qing.setText(gongGaoBean.getData().getNotice());
                        tv_vip.setText("确认");
                        tv_vip.setOnClickListener(v ->
                        {
                            // The confirm button ignores rapid repeat taps; the X icon dismisses
                            // without that check.
                            if (ClickHelper.isFastDoubleClick()) {
                                return;
                            }
                            dialog.dismiss();
                        });
                        dialog.show();
                    }


                    if (gongGaoBean.getData().getUpdateUrl() != null && !gongGaoBean.getData().getUpdateUrl().equals("")) {
                        showDown(gongGaoBean.getData().getUpdateUrl());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // String.valueOf turns a null message into "null" instead of throwing.
                Log.e("notice", String.valueOf(e.getMessage()));
            }
        });
    }






    /**
     * Posts the sign-in with the same headers as showGuiZe. On code 100 the button is marked
     * claimed, "sign" is saved, and the returned gold is added to the cached "goldNum". For
     * example, 120 cached plus 30 returned stores 150. Other codes change nothing, and network
     * errors are not handled here.
     */
    private void lingQu() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDT");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.post("https://api.quiz-service.example/user/sign").tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s);
                        QianDaoBean qianDaoBean = new Gson().fromJson(s, QianDaoBean.class);
                        if (qianDaoBean.getCode() == 100) {
                            tv_ling_qu.setText("今日已领取");
                            tv_ling_qu.setClickable(false);
                            SPUtils.setParam(context,"sign",true);
                            // The cast needs "goldNum" to be stored as an Integer.
                            SPUtils.setParam(context, "goldNum", (int) SPUtils.getParam(context, "goldNum", 0) + qianDaoBean.getData().getGold());
                            if (!isAdded()) return;//用户已离开，记下签到，不再弹框
                            DialogUtils.showHintDialog(context, "签到成功", "去提现");
                        }
                    }
                });
    }

    /**
     * First-launch dialog. It cannot be cancelled by back or an outside touch; both the back icon
     * and the claim button only dismiss it.
     */
    private void showFirst() {
        final View view = LayoutInflater.from(context).inflate(R.layout.first_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        ImageView iv_back = view.findViewById(R.id.iv_back);
        TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        TextView tv_num = view.findViewById(R.id.tv_num);
        dialog.setCancelable(false);
        iv_back.setOnClickListener(v -> dialog.dismiss());
        tv_ling_qu.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Stops the wave view and releases both banner ads. The fields are not cleared, so a later
     * dislike callback would still refer to a destroyed ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCircleView != null) {
            mCircleView.stopWave();
            mCircleView = null;
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reward variant of the first-launch dialog. It shows num in tv_num; 25 shows "25". Hiding
     * iv_back leaves the claim button as the only way to close it, since the dialog is also
     * non-cancelable. It uses getContext instead of the stored context.
     */
    private void showFirst(int num) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.first_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.MyDialog).setView(view).create();
        ImageView iv_back = view.findViewById(R.id.iv_back);
        TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        TextView tv_num = view.findViewById(R.id.tv_num);
        TextView tv_xin = view.findViewById(R.id.tv_xin);
        tv_num.setText(num + "");
        tv_xin.setText("恭喜您!");
        tv_ling_qu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        dialog.setCancelable(false);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_ling_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
