/*
 * Rewards tab that ties rewarded-video ads to server-side rewards: each action button stores a
 * code in type, loads a rewarded video, and when the reward arrives, or the load fails, a switch
 * on type runs the matching reward request or opens a screen. Each request posts the saved token
 * and the app version in headers, parses the answer with Gson, treats code 100 as success and
 * mirrors counters such as goldNum, allowGTimes, allowLTimes and sign into SPUtils. initView also
 * loads the withdrawal day list and two banner ads, and onResume refreshes the gold total and sign
 * button from SPUtils.
 */
package com.calvaria.kuai.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;
import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.ad.ChouActivity;
import com.calvaria.kuai.activity.ad.DaKaActivity;
import com.calvaria.kuai.activity.ad.JiuActivity;
import com.calvaria.kuai.adapter.DayMoneyAdapter;
import com.calvaria.kuai.base.BaseFragment;
import com.calvaria.kuai.bean.ChouBean;
import com.calvaria.kuai.bean.GoldsNumBean;
import com.calvaria.kuai.bean.QianDaoBean;
import com.calvaria.kuai.bean.TiXianBean;
import com.calvaria.kuai.bean.TiXianListBean;
import com.calvaria.kuai.utils.APKVersionCodeUtils;
import com.calvaria.kuai.utils.ClickHelper;
import com.calvaria.kuai.utils.DialogUtils;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.ToastUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;
import com.calvaria.kuai.view.ConfigLoadingView;
import com.calvaria.kuai.view.LoadingLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdFragment extends BaseFragment {

    private static final String TAG = "AdFragment";
    /**
     * Scale animation started on iv_shou in initView and canceled in onDestroy.
     */
    Animation mAnimation = null;
    private TTNativeExpressAd mBannerAd;
    TextView tv_days;
    private FrameLayout banner;
    ConfigLoadingView tv_lingqu;
    TextView tv_jinbi;
    RecyclerView rl_list;
    /**
     * Chooses what the reward callbacks do: 0 uploads gold, 1 runs the lottery, 2 opens
     * ChouActivity, 12 signs in. It is read when a callback fires, not when the ad was requested,
     * so it must be set before loadRewardVideoAd.
     */
    int type;
    Context context;
    ImageView iv_shou;
    /**
     * Lottery amount in yuan, from the server's amount in cents; an amount of 88 gives 0.88, which
     * is passed to JiuActivity.
     */
    double num;
    /**
     * Reloaded from SPUtils on every gold-button click, so the server value saved by showJinBi
     * takes effect on the next click.
     */
    int allowGTimes;
    TextView tv_yi_tixian;
    RelativeLayout ll_jin_bi, ll_hong_bao, ll_qian;
    LinearLayout ll_xiao_mi;
    private String mAdUnitIdHeng = "102586629";
    private String mAdUnitId1 = "102586812";
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    LoadingLayout ll_loading;
    /**
     * Last ad handed over by the load or cached callbacks; showRewardVideoAd plays whatever is
     * stored here.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    /**
     * Withdrawal option currently selected: the smallest day after the list loads, then whichever
     * item was clicked; null when the list is empty, which stops the exchange button from calling
     * tiXian.
     */
    TiXianListBean.DataBean.ListBean bean;
    ConfigLoadingView tv_dui_huan;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private boolean mIsLoadedAndShow;
    /**
     * Holds the second banner; the first one goes into banner.
     */
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd mBannerAd2;
    private boolean mIsLoaded;
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;


    /**
     * The context passed here is replaced by onAttach once the fragment is attached.
     */
    public AdFragment(Context context) {
        this.context = context;
    }

    /**
     * Public no-arg constructor that the framework uses when it re-creates the fragment; context
     * is then filled in by onAttach.
     */
    public AdFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes goldNum was saved as an Integer; the default 0 covers a missing key.
        int num = (int) SPUtils.getParam(context, "goldNum", 0);

        tv_jinbi.setText("总金币 ：" + num);
        boolean sign = (boolean) SPUtils.getParam(context, "sign", false);
        if (sign) {
            // Only clickability is turned off; a listener attached on an earlier resume is not
            // removed.
            tv_lingqu.setClickable(false);
            tv_lingqu.setText("今日已签到");
        } else {
            tv_lingqu.setClickable(true);
            tv_lingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int step = (int) SPUtils.getParam(context, "step", 0);

                    if (step >= 2000) {
                        lingQu();
                    } else {
                        // Set before loading so the reward or load-failure callback takes the
                        // sign-in branch.
                        type = 12;
                        ll_loading.showLoading();
                        loadRewardVideoAd("102814826");
                    }


                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with hide/show, which doesn't resume the tab shown again
        if (!hidden) onResume();
    }

    /**
     * Builds a slot for the given ad unit with orientation 1 and a reward named rewardName worth
     * 100, then starts the load; the result comes back through mRewardVideoListener.
     */
    private void loadRewardVideoAd(String adUnitId) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName") //奖励的名称
                        .setRewardAmount(100)	//奖励的数量
                        .build())
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        // Must run before the load, because the listener passed to loadRewardVideoAd is the field
        // this call creates.
        initListeners();
        ttAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.e(TAG, "reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                // A failed load runs the same action as a delivered reward, so the user still gets
                // the reward or screen without watching an ad; the loading view is then removed.
                switch (type) {
                    case 0:
                        showJinBi();
                        break;
                    case 12:
                        lingQu();
                        break;
                    case 1:
                        chouHong();
                        break;
                    case 2:
                        startActivity(new Intent(context, ChouActivity.class));
                        break;
                }
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (!isAdded()) return;//页面已离开时不再处理
                Log.e(TAG, "reward load success");

                mTTRewardVideoAd = ad;
                ll_loading.removeStateView();
                showRewardVideoAd();
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "reward cached success");

            }

            // A cached ad replaces the stored one, so a later showRewardVideoAd plays the newest.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.e(TAG, "reward cached success 2");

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
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                Log.e(TAG, "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                Log.e(TAG, "reward onRewardArrived");
                switch (type) {
                    case 0:
                        showJinBi();
                        break;
                    case 12:
                        lingQu();
                        break;
                    case 1:
                        chouHong();
                        break;
                    case 2:
                        startActivity(new Intent(context, ChouActivity.class));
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
     * Posts a fixed gold gain of 10 as a multipart form. On code 100 it adds 10 to the local
     * goldNum (40 becomes 50), saves the server's allowGTimes and shows the reward dialog; any
     * other answer, including one Gson cannot parse, shows a network error toast.
     */
    private void showJinBi() {
        String token = SPUtils.getParam(requireContext(), "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        // avi carries the app version code, in the same way as the other requests in this class.
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        PostRequest request = OkGo.post("https://backend.example/gold/upload")
                .tag(this)
                .headers(headers)
                .isMultipart(true)

                .params("num", 10);


        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (!isAdded()) return;//页面已离开时不再处理

                Log.e("ChouActivity", s + "10");

                Gson gson = new Gson();
                GoldsNumBean bean = null;
                try {
                    bean = gson.fromJson(s, GoldsNumBean.class);
                } catch (JsonSyntaxException e) {
                    //不是JSON的回答按失败处理
                }
                if (bean != null && bean.getCode() == 100) {
                    int anInt = (int) SPUtils.getParam(requireContext(), "goldNum", 0);
                    SPUtils.setParam(requireContext(), "goldNum", anInt + 10);
                    // The server's remaining count replaces the local one instead of being
                    // decremented here, so the next gold click sees the server value.
                    SPUtils.setParam(requireContext(), "allowGTimes", bean.getData().getAllowGTimes());
                    showFirst(10);
                } else {
                    ToastUtils.showToast(requireContext(), "网络错误");
                }


            }
        });
    }

    /**
     * Shows the reward dialog with the amount. The close icon is hidden and the dialog cannot be
     * canceled, so only the accept button dismisses it.
     */
    private void showFirst(int num) {
        View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.first_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.MyDialog).setView(inflate).create();
        ImageView iv_back = inflate.findViewById(R.id.iv_back);
        TextView tv_ling_qu = inflate.findViewById(R.id.tv_ling_qu);
        TextView tv_num = inflate.findViewById(R.id.tv_num);
        TextView tv_xin = inflate.findViewById(R.id.tv_xin);
        tv_num.setText(num + "");
        tv_xin.setText("恭喜您!");
        tv_ling_qu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        dialog.setCancelable(false);
        iv_back.setOnClickListener(v -> dialog.dismiss());
        tv_ling_qu.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Needs an ad stored by the load or cached callback; the interaction listener is attached
     * before showing so that onRewardArrived reaches the switch on type.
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
     * Posts the sign-in request. On code 100 it adds the returned gold to goldNum, marks sign in
     * SPUtils, disables the button and shows a hint dialog. This callback neither checks isAdded
     * nor catches parse errors.
     */
    private void lingQu() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        PostRequest request = OkGo.post("https://backend.example/user/sign")
                .tag(this)
                .headers(headers);


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {

                Log.e("HomeFragment", s);
                Gson gson = new Gson();
                QianDaoBean bean = gson.fromJson(s, QianDaoBean.class);
                if (bean.getCode() == 100) {
                    int num = (int) SPUtils.getParam(context, "goldNum", 0);
                    // Example: goldNum 50 and a returned gold of 20 store 70, and the label shows
                    // the same sum.
                    SPUtils.setParam(context, "goldNum", bean.getData().getGold() + num);
                    tv_lingqu.setText("今日已答题");
                    tv_lingqu.setClickable(false);
                    tv_jinbi.setText("总金币 ：" + (num + bean.getData().getGold()));
                    // Saving sign lets the next onResume disable the button, and the exchange
                    // button requires it before a withdrawal.
                    SPUtils.setParam(context, "sign", true);
                    DialogUtils.showHintDialog(context, "领取成功", "去提现");
                }
            }
        });
    }

    @Override
    protected void initView(View mContentView, Bundle savedInstanceState, ViewGroup container) {
        tv_days = mContentView.findViewById(R.id.tv_days);
        tv_lingqu = mContentView.findViewById(R.id.tv_lingqu);
        tv_dui_huan = mContentView.findViewById(R.id.tv_dui_huan);
        tv_jinbi = mContentView.findViewById(R.id.tv_jinbi);
        rl_list = mContentView.findViewById(R.id.rl_list);
        tv_yi_tixian = mContentView.findViewById(R.id.tv_yi_tixian);
        iv_shou = mContentView.findViewById(R.id.iv_shou);
        ll_jin_bi = mContentView.findViewById(R.id.ll_jin_bi);
        ll_hong_bao = mContentView.findViewById(R.id.ll_hong_bao);

        ll_qian = mContentView.findViewById(R.id.ll_qian);
        ll_xiao_mi = mContentView.findViewById(R.id.ll_xiao_mi);
        ll_loading = mContentView.findViewById(R.id.ll_loading);
        mBannerContainer = mContentView.findViewById(R.id.banner_container);


        banner = mContentView.findViewById(R.id.banner);
        // Read once here; the label is not refreshed in onResume.
        int anInt = (int) SPUtils.getParam(context, "continuousLoginDays", 0);
        tv_days.setText("连续打字 " + anInt + " 天");
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.balloonscale);
        iv_shou.setAnimation(mAnimation);
        mAnimation.start();
        // Goes to the ad only while the saved gold allowance is above 0; showAd also drops fast
        // repeated clicks.
        ll_jin_bi.setOnClickListener(v -> {
            allowGTimes = (int) SPUtils.getParam(requireContext(), "allowGTimes", 0);
            if (isAdded()) {
                if (allowGTimes > 0) {
                    type = 0;
                    showAd(requireContext(), "102815000");
                } else {
                    DialogUtils.showHintDialog(requireContext(), "今日抽奖次数上限", "去提现");
                }
            }


        });

        // The lottery button checks allowLTimes but calls loadRewardVideoAd directly, so it has no
        // double-click guard.
        ll_hong_bao.setOnClickListener(v -> {
            if (isAdded()) {
                int allowLTimes = (int) SPUtils.getParam(requireContext(), "allowLTimes", 0);
                if (allowLTimes > 0) {
                    type = 1;
                    ll_loading.showLoading();
                    loadRewardVideoAd("102815000");
                } else {
                    DialogUtils.showHintDialog(requireContext(), "今日抽奖次数上限", "去提现");
                }
            }


        });
        // No allowance check here; after the ad, or a failed load, type 2 opens ChouActivity.
        ll_qian.setOnClickListener(v -> {
            type = 2;
            showAd(requireContext(), "102815000");
        });
        ll_xiao_mi.setOnClickListener(v -> {
            startActivity(new Intent(context, DaKaActivity.class));
        });
        showDayList();


        loadBannerAd();

    }

    /**
     * Fetches the withdrawal options, lays them out three per row in day order, preselects the
     * first and shows the total already withdrawn, converting cents to yuan (1250 shows 12.5).
     * Item clicks move the single selection; the exchange button is wired only after a successful
     * load.
     */
    private void showDayList() {
        String token = SPUtils.getParam(requireContext(), "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        PostRequest request = OkGo.post("https://backend.example/tixian/step")
                .tag(this)
                .headers(headers);


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (!isAdded()) return;//页面已离开时不再处理
                Log.e("ADFragment", s);
                Gson gson = new Gson();
                TiXianListBean bean = gson.fromJson(s, TiXianListBean.class);
                if (bean.getCode() == 100) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false);
                    rl_list.setLayoutManager(gridLayoutManager);

                    List<TiXianListBean.DataBean.ListBean> list = bean.getData().getList();
                    // Sorts in place in ascending day order; this is the order that the adapter
                    // shows and the preselection uses.
                    Collections.sort(list, Comparator.comparing(TiXianListBean.DataBean.ListBean::getDay));

                    // Inside this callback bean is the parsed answer, so the selected option has
                    // to be written as AdFragment.this.bean.
                    AdFragment.this.bean = list.isEmpty() ? null : list.get(0);
                    tv_yi_tixian.setText("已提现金额：" + bean.getData().getTotal() / 100.0 + "元");

                    DayMoneyAdapter adapter = new DayMoneyAdapter(requireContext(), list, bean.getData());
                    rl_list.setAdapter(adapter);

                    // Keeps exactly one item marked: the clicked one becomes the selection, all
                    // others are cleared, then the whole grid redraws.
                    adapter.setOnItemClickListener(position -> {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == position) {
                                list.get(i).setClick(true);
                                AdFragment.this.bean = list.get(i);
                            } else {
                                list.get(i).setClick(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    });

                    tv_dui_huan.setOnClickListener(
                            (View v) -> {
                                // Checked in order: fast double click, then no selection, then
                                // today's sign-in, then the server's allow flag.
                                if (ClickHelper.isFastDoubleClick() || AdFragment.this.bean == null) {
                                    return;
                                }
                                boolean sign = (boolean) SPUtils.getParam(requireContext(), "sign", false);
                                if (sign) {
                                    // allow comes from the list answer captured at load time; it
                                    // is not refreshed after a withdrawal unless the list is
                                    // fetched again.
                                    if (bean.getData().getAllow() != 0) {

                                        tiXian();
                                    } else {
                                        DialogUtils.showHintDialog(requireContext(), "今日您已提现\n可以去抽奖赚取更多金币~", "确认");
                                    }
                                } else {
                                    DialogUtils.showHintDialog(requireContext(), "今天您还未完成打字任务\n请去首页打字", "确认");
                                }

                            });
                } else {
                    ToastUtils.showToast(requireContext(), bean.getMsg() + "");
                }
            }

        });
    }

    /**
     * Posts the day of the selected option and shows a success dialog on code 100, or the server
     * message otherwise; the exchange button guarantees a selection exists before calling it.
     */
    private void tiXian() {
        String token = SPUtils.getParam(requireContext(), "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        PostRequest request = OkGo.post("https://backend.example/tixian/apply")
                .tag(this)
                .headers(headers)
                .params("day", bean.getDay());


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (!isAdded()) return;//页面已离开时不再处理
                Log.e("ADFragment", s);
                Gson gson = new Gson();
                // Local answer that shadows the selected-option field for the rest of this
                // callback.
                TiXianBean bean = gson.fromJson(s, TiXianBean.class);
                if (bean.getCode() == 100) {
                    View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.vip_dialog, null, false);
                    AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.MyDialog).setView(inflate).create();
                    dialog.setCancelable(false);
                    TextView tv_ling_qu = inflate.findViewById(R.id.tv_ling_qu);
                    TextView tv_title = inflate.findViewById(R.id.tv_title);
                    ImageView iv_back = inflate.findViewById(R.id.iv_back);
                    tv_title.setText("提现成功，大约几分钟到账，请去微信查看~");
                    iv_back.setOnClickListener(v -> dialog.dismiss());
                    tv_ling_qu.setOnClickListener(v -> {
                        dialog.dismiss();
                    });


                    if (!s.equals("")) {
                        tv_ling_qu.setText("确认");
                    }
                    dialog.show();

                } else {
                    DialogUtils.showHintDialog(requireContext(), bean.getMsg() + "", "确认");
                }
            }
        });
    }

    /**
     * Drops fast repeated clicks through ClickHelper, shows the loading view and starts the
     * rewarded-video load; any exception thrown while starting is caught and ignored.
     */
    public void showAd(Context context, String codeId) {
        try {

            if (ClickHelper.isFastDoubleClick()) {
                return;
            }
            ll_loading.showLoading();
            loadRewardVideoAd(codeId);

        } catch (Exception e) {

        }
    }


    /**
     * Requests two banners with a 350 by 150 dp template size, converted to pixels. Native ads
     * returned by mediation are turned into banner views by MediationNativeToBannerUtils. The
     * first banner fills banner and the second fills mBannerContainer.
     */
    private void loadBannerAd() {

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        //创建TT模板广告请求AdSlot对象

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102815191")// 广告id
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150)) // 模板view大小
                .setMediationAdSlot(new MediationAdSlot.Builder()

                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adinfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adinfo, requireActivity());
                            }
                        }).build())
                .build();
        // Each listener set is created just before the load that uses it, since the load takes the
        // field's current value.
        initListenersBanner();
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
        //banner2
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("102815539")// 广告id
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150)) // 模板view大小
                .setMediationAdSlot(new MediationAdSlot.Builder()

                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adinfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adinfo, requireActivity());
                            }
                        }).build())
                .build();
        initListenersBanner2();
        ttAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }

    /**
     * Listeners for the second banner: the first ad of a non-empty result is shown, and a dislike
     * choice destroys that ad and empties its container.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.e(TAG, "banner load fail: errCode: " + errCode + ", errMsg: " + errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Skips late results after the fragment has left its activity; an empty or null
                // list only logs.
                if (!isAdded()) return;//页面已离开时不再处理
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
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
                mBannerAd2.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Attaches the interaction and dislike callbacks, then clears the container before adding the
     * view, so only one banner view sits in it.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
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
     * Same steps as showBannerAd2, but for the first banner and the banner frame.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                if (banner != null) {
                    banner.removeAllViews();
                    banner.addView(bannerView);
                }
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Listeners for the first banner, matching those of the second, with the dislike choice
     * clearing banner instead.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.e(TAG, "banner load fail: errCode: " + errCode + ", errMsg: " + errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;//页面已离开时不再处理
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
                mBannerAd.destroy();
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }


    /**
     * Posts the lottery request with the app version name. On code 100 it converts the amount from
     * cents to yuan, saves the server's allowLTimes and opens JiuActivity with the amount; any
     * other code shows the server message.
     */
    private void chouHong() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        PostRequest request = OkGo.post("https://backend.example/tixian/lottery")
                .tag(this)
                .headers(headers)
                .params("version", APKVersionCodeUtils.getVerName(context));


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (!isAdded()) return;//页面已离开时不再处理
                Log.e("AdFragment", s);

                Gson gson = new Gson();
                ChouBean bean = gson.fromJson(s, ChouBean.class);
                if (bean.getCode() == 100) {

                    // Dividing by 100.0 keeps the fraction: 88 cents gives 0.88 rather than 0.
                    num = bean.getData().getAmount() / 100.0;
                    SPUtils.setParam(requireContext(), "allowLTimes", bean.getData().getAllowLTimes());


                    type = 1;
                    Intent intent = new Intent(context, JiuActivity.class);

                    Log.e("AdFragment", num + "");
                    intent.putExtra("num", num);
                    startActivity(intent);


                } else {
                    DialogUtils.showHintDialog(requireContext(), bean.getMsg(), "去提现");
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAnimation != null) {
            mAnimation.cancel();
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    protected void initData() {

    }
}
