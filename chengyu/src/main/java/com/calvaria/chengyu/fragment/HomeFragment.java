/*
 * The home tab pages through five idiom entries picked at random, and pays a daily sign-in through
 * a rewarded video ad. showData parses idiom.json through Utils.getJson, draws five entries and
 * gives them to a ViewPager2 of DaTiFragment pages. Swiping is disabled, so pages move only when a
 * HomeEvent arrives on the EventBus; that event also advances the seek bar and the counter. After
 * the last page, a dialog offers a video. When the reward arrives, or the ad fails to load, lingQu
 * posts the sign-in and stores the sign flag and the new gold total in preferences. initData also
 * fetches a notice and an update URL and shows them as dialogs, while initView loads one banner ad
 * into the banner container.
 */
package com.calvaria.chengyu.fragment;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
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
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.activity.mine.TiXianActivity;
import com.calvaria.chengyu.base.BaseFragment;
import com.calvaria.chengyu.bean.GongGaoBean;
import com.calvaria.chengyu.bean.QianDaoBean;
import com.calvaria.chengyu.bean.ToolBean;
import com.calvaria.chengyu.db.DataManager;
import com.calvaria.chengyu.db.RealmHelper;
import com.calvaria.chengyu.event.HomeEvent;
import com.calvaria.chengyu.utils.ClickHelper;
import com.calvaria.chengyu.utils.DialogUtils;
import com.calvaria.chengyu.utils.DownloadUtils;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;
import com.calvaria.chengyu.view.CircleView;
import com.calvaria.chengyu.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private SensorManager mSensorManager;
    private DataManager dataManager = null;

    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    /**
     * Set by the one-argument constructor, then overwritten in onAttach. It is used for
     * preferences, dialogs and the HTTP callbacks.
     */
    private Context context;
    LoadingLayout ll_loading;
    TextView tv_content, tv_num, tv_tishi;
    SeekBar sb_bar;
    ViewPager2 view_page;
    String data;
    private boolean isBuShu;

    private CircleView mCircleView;

    private TextView tv_ling_qu, tv_again;

    // banner广告1
    private FrameLayout banner;
    /**
     * Holds the banner from the latest successful load. It is destroyed when the user picks a
     * dislike reason, and again in onDestroy.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    // banner广告2
    private TTNativeExpressAd mBannerAd2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    // 激励视频
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Both reward listener fields are rebuilt by initListeners on every loadRewardVideoAd call, so
     * each load gets fresh callbacks bound to this fragment.
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;


    public HomeFragment() {}

    /**
     * This context is only a placeholder until attach, because onAttach replaces it with the host
     * context.
     */
    public HomeFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment returns to the foreground, and EventBus rejects a
        // second registration of the same subscriber. The check lets registration happen once
        // until onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private int mStepCounter = 0;

    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        ll_loading = view.findViewById(R.id.ll_loading);
        mViewPager = view.findViewById(R.id.vp_page);
        mTabLayout = view.findViewById(R.id.tl_lesson);
        tv_content = view.findViewById(R.id.tv_content);
        sb_bar = view.findViewById(R.id.sb_bar);
        tv_num = view.findViewById(R.id.tv_num);
        view_page = view.findViewById(R.id.view_page);
        tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        tv_again = view.findViewById(R.id.tv_again);

        banner = view.findViewById(R.id.banner);


        Log.e("dsdsd", SPUtils.getParam(context,"step",0)+"");


        tv_again.setOnClickListener(v -> startActivity(new Intent(requireContext(), TiXianActivity.class)));


        dataManager = new DataManager(new RealmHelper());


        int continuousLoginDays = (int) SPUtils.getParam(context, "continuousLoginDays", 0);


        // showData writes tv_content, sb_bar, tv_num and view_page, so it must run after all of
        // them are looked up above.
        showData();


        // The banner request is asynchronous. The banner container found above must already be set
        // before the load callback reaches showBannerAd.
        loadBannerAd();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        sb_bar.setProgress(event.getPosition() + 2);
        view_page.setCurrentItem(event.getPosition() + 1);
        tv_num.setText((view_page.getCurrentItem() + 1) + "/5");
        if (event.getPosition() >= 4) {
            showHintDialog(requireContext());
        }
    }

    /**
     * Offers the rewarded video after a round. The dialog is not cancelable, so it closes only
     * through iv_back or the confirm button, and either path starts a new round through the
     * dismiss listener.
     */
    public void showHintDialog(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.vip_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        dialog.setCancelable(false);
        TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageView iv_back = view.findViewById(R.id.iv_back);


        tv_title.setText("看视频签到");


        iv_back.setOnClickListener(v -> dialog.dismiss());
        tv_ling_qu.setOnClickListener(v -> {
            // Ignores a tap that ClickHelper reports as a rapid repeat, so one press starts at
            // most one ad load.
            if (ClickHelper.isFastDoubleClick()) {
                return;
            }
            // The loading view is shown before the load starts. The reward load callbacks remove
            // it on both success and failure.
            ll_loading.showLoading();
            loadRewardVideoAd();
            dialog.dismiss();

        });
        // Fires on every dismissal, including the one made by the confirm button. Either way,
        // showData draws five fresh entries and resets the pager, bar and counter.
        dialog.setOnDismissListener(dialog1 -> showData());


        dialog.show();


    }


    /**
     * Parses the whole idiom.json on every call and builds a new five-page round from it.
     */
    private void showData() {
        String data = Utils.getJson("idiom.json", requireContext());
        List<ToolBean> list = new Gson().fromJson(data, new TypeToken<ArrayList<ToolBean>>() {
        }.getType());
        tv_content.setText("总成语数:" + list.size() + "词");

        List<ToolBean> list2 = new ArrayList<>();
        // Picks with replacement, so one round can contain the same entry twice. If the parsed
        // list is empty, nextInt(0) throws.
        for (int i = 0; i < 5; i++) {
            list2.add(i, list.get(new Random().nextInt(list.size())));
        }

        // A new adapter per round replaces every page of the previous round instead of reusing
        // them.
        MYFragmentStateAdapter mPagerAdapter = new MYFragmentStateAdapter(this, list2);
        view_page.setAdapter(mPagerAdapter);
        // With swiping off, onMessageEvent and this method are the only places that change the
        // page.
        view_page.setUserInputEnabled(false);
        // An offscreen limit equal to the page count keeps all five pages created, instead of
        // rebuilding them as the pager moves.
        view_page.setOffscreenPageLimit(list2.size());
        view_page.setCurrentItem(0);
        // Max 5 with progress 1 makes the bar count the page on screen. onMessageEvent keeps this
        // in step by setting p+2 after page p.
        sb_bar.setMax(list2.size());
        sb_bar.setProgress(1);
        tv_num.setText("1/" + list2.size());


    }


    /**
     * Builds one DaTiFragment per picked entry. The fragments array is sized to the list and
     * records each page by position as the pager asks for it.
     */
    private static class MYFragmentStateAdapter extends FragmentStateAdapter {


        List<ToolBean> list;
        Fragment[] fragments;

        public MYFragmentStateAdapter(@NonNull Fragment fragment, List<ToolBean> list) {
            super(fragment);
            this.list = list;
            fragments = new Fragment[list.size()];
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Passes the entry and its index to the page. The array slot is overwritten if the
            // pager recreates that position.
            fragments[position] = DaTiFragment.newInstance(list.get(position), position);
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            //动态指定Fragment个数
            return list.size();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private static final String TAG = "HomeFragment";


    /**
     * Requests one banner at 350x150 dp, converted to pixels. The mediation listener turns a
     * mediated native ad into a banner-style view, built with requireActivity(), which throws if
     * the fragment is detached at that moment.
     */
    private void loadBannerAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID") //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                        // CSJ模拟banner广告样式
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, requireActivity());
                    }
                }).build())
                .build();
        // Must run before the next line, because loadBannerExpressAd receives the current field
        // value, and that value is null until the listeners are built.
        initListenersBanner();
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }


    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Drops results that arrive after the fragment is detached, since showBannerAd
                // calls requireActivity(), which would throw.
                if (!isAdded()) return;
                if (ads == null || ads.size() == 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // Only the first ad in the list is shown. Any further ads are ignored.
                mBannerAd = ads.get(0);
                showBannerAd();

            }
        };

        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                //广告点击的逻辑
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                //广告展示的逻辑
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //广告风格渲染失败回调
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //广告渲染成功回调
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

                // Releases the ad and empties the container once the user picks a dislike reason.
                // The field still points at the destroyed ad.
                mBannerAd.destroy();
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Binds the interaction and dislike callbacks before taking the view. Clearing the container
     * first means a repeated load replaces the old banner instead of stacking a second one.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            // 设置交互事件监听
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);

            View bannerContainer = mBannerAd.getExpressAdView();
            if (bannerContainer != null) {
                if (banner == null) return;
                banner.removeAllViews();
                banner.addView(bannerContainer);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void showBannerAd2() {
    }


    /**
     * Shows a non-cancelable update prompt. Cancel dismisses it, and confirm passes the URL to
     * downApk.
     */
    private void showDown(String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.out_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_content = view.findViewById(R.id.tv_content);
        dialog.setCancelable(false);
        tv_content.setText(Html.fromHtml("检测到新版本，是否更新？"));
        tv_cancel.setText("取消");
        tv_confirm.setText("更新");
        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_confirm.setOnClickListener(v -> {

            downApk(url);
        });


        dialog.show();
    }

    private void downApk(String url) {
        // Constructing DownloadUtils with the URL and a fixed file name is the whole action, and
        // no reference to it is kept.
        new DownloadUtils(context, url, "zlzq.apk");
    }

    @Override
    protected void initData() {


        // The stored sign flag decides the button's state. When it is true the button shows the
        // signed text and is made unclickable; otherwise a tap starts the rewarded video.
        boolean sign = (boolean) SPUtils.getParam(context, "sign", false);
        if (sign) {

            tv_ling_qu.setText("今日已签到");
            tv_ling_qu.setClickable(false);

        } else {
            tv_ling_qu.setOnClickListener(v -> {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                ll_loading.showLoading();
                loadRewardVideoAd();
            });
        }

        // An empty default means "never shown". The dialog appears on the first run only, because
        // "1" is saved right after it.
        Object firstShow = SPUtils.getParam(context, "first", "");
        if (firstShow.equals("")) {
            showFirst();
            SPUtils.setParam(context, "first", "1");
        }

        // Only exceptions thrown while building and sending the request are caught here. The
        // response callbacks run later, outside this try.
        try {
            showGuiZe();
        } catch (Exception e) {

        }

    }

    private void loadRewardVideoAd() {


        // Asks for one rewarded video and passes a reward name and an amount of 100 to the
        // mediation slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_CODE_ID")
                .setOrientation(1).setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName")
                        .setRewardAmount(100)
                        .build())
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        // Must precede the load, for the same reason as in loadBannerAd: the listener field is
        // passed by value.
        initListeners();
        ttAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    /**
     * Called from onRewardVideoAdLoad as soon as an ad arrives. Its interaction listener must be
     * set before showing, or onRewardArrived would never reach lingQu.
     */
    private void showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);

        mTTRewardVideoAd.showRewardVideoAd(requireActivity());
    }

    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // After a detach the callback stops here, before lingQu or any view access.
                if (!isAdded()) return;
                Log.e(TAG, "reward load fail: errCode: " + code + ", errMsg: " + msg);
                // A failed load still sends the sign-in, so the user is not blocked when no ad is
                // available.
                lingQu();
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (!isAdded()) return;
                Log.e(TAG, "reward load success");
                // Stores the ad, hides the loading view and shows the ad right away, so the video
                // plays as soon as it is loaded.
                mTTRewardVideoAd = ad;
                ll_loading.removeStateView();
                showRewardVideoAd();
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                Log.e(TAG, "reward cached success 2");
                // The cached-ad callback also replaces the stored ad, so the field holds whichever
                // callback came last.
                mTTRewardVideoAd = rewardVideoAd;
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
                // The sign-in request is sent from this callback, not from onRewardVerify or
                // onAdClose, so closing the video early sends nothing.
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
     * Posts to the app endpoint with the token and app headers. For code 100, a non-empty notice
     * opens a notice dialog, and a non-empty update URL then opens the update prompt, so both can
     * appear together. Any other code is ignored.
     */
    private void showGuiZe() {

        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        // The token comes from preferences and is an empty string when none is saved. The version
        // code is sent as a decimal string.
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.post("https://api.backend.example/app").tag(this).headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("notice", s);
                // Parsing runs inside the success callback, so a body that is not JSON throws
                // there rather than in initData's try.
                GongGaoBean gongGaoBean = new Gson().fromJson(s, GongGaoBean.class);
                if (gongGaoBean.getCode() == 100) {

                    if (gongGaoBean.getData().getNotice() != null && !gongGaoBean.getData().getNotice().equals("")) {

                        View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
                        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
                        dialog.setCancelable(false);
                        TextView tv_notice = view.findViewById(R.id.tv_notice);
                        TextView tv_vip = view.findViewById(R.id.tv_vip);
                        TextView tv_yao_qing = view.findViewById(R.id.tv_yao_qing);
                        ImageView iv_x = view.findViewById(R.id.iv_x);


                        iv_x.setOnClickListener(v -> dialog.dismiss());

                        tv_notice.setText("公告");
                        tv_yao_qing.setText(gongGaoBean.getData().getNotice());
                        tv_vip.setText("确认");
                        tv_vip.setOnClickListener(v -> {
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
                Log.e("notice", String.valueOf(e.getMessage()));
            }

        });


    }

    /**
     * Posts the sign-in. Only code 100 marks the button as done, saves the sign flag and adds the
     * returned gold to the stored total. A failed or non-100 response leaves the button live for
     * another try.
     */
    private void lingQu() {

        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        OkGo.post("https://api.backend.example/user/sign").tag(this).headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("HomeFragment", s);
                QianDaoBean qianDaoBean = new Gson().fromJson(s, QianDaoBean.class);
                if (qianDaoBean.getCode() == 100) {


                    tv_ling_qu.setText("今日已签到");
                    tv_ling_qu.setClickable(false);
                    SPUtils.setParam(context, "sign", true);
                    // Adds to the stored value and does not replace it. For example, a stored 200
                    // plus 35 from the server saves 235, which MineFragment reads from the same
                    // goldNum key on resume. The cast assumes the value is stored as an Integer.
                    SPUtils.setParam(context, "goldNum", (int) SPUtils.getParam(context, "goldNum", 0) + qianDaoBean.getData().getGold());
                    // Shown with the attached context, after the preferences have been updated.
                    DialogUtils.showHintDialog(context, "签到成功", "去提现");


                }
            }


        });
    }


    /**
     * A first-run dialog that is not cancelable. Both the back icon and the button close it.
     */
    private void showFirst() {
        View view = LayoutInflater.from(context).inflate(R.layout.first_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();

        ImageView iv_back = view.findViewById(R.id.iv_back);
        TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        TextView tv_num = view.findViewById(R.id.tv_num);


        dialog.setCancelable(false);

        iv_back.setOnClickListener(v -> dialog.dismiss());
        tv_ling_qu.setOnClickListener(v -> dialog.dismiss());


        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here rather than in onStop keeps HomeEvent delivery going while the
        // fragment is stopped, until it is destroyed.
        EventBus.getDefault().unregister(this);
        if (mCircleView != null) {
            mCircleView.stopWave();
            mCircleView = null;
        }
        // The banner is released only when a load has stored one.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        super.onDestroy();


    }

    /**
     * Shows num as a reward amount. The back icon is hidden, so the button is the only way to
     * close the dialog.
     */
    private void showFirst(int num) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.first_dialog, null, false);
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
