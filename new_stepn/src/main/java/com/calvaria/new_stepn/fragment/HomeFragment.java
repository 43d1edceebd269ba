/*
 * Runs the home screen: it counts steps from the hardware step-detector sensor, shows today's
 * steps, coins and run totals, and pays out step or daily sign-in rewards after a rewarded video
 * ad. initView binds the views, seeds the step count from SharedPreferences key "step" and starts
 * two banner ad loads. initData fills the rolling ticker, requests the seven-day history that
 * builds the two-tab pager, wires the sign-in button, fetches the notice and update config, and
 * registers the sensor listener. Both reward buttons share one ad path, and the isBuShu flag tells
 * lingQu whether to post a step claim or a sign-in. Steps are saved back under "step" on pause,
 * and coins are kept under "goldNum".
 */
package com.calvaria.new_stepn.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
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
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.new_stepn.AppConst;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.base.BaseFragment;
import com.calvaria.new_stepn.bean.GongGaoBean;
import com.calvaria.new_stepn.bean.HositryBean;
import com.calvaria.new_stepn.bean.QianDaoBean;
import com.calvaria.new_stepn.bean.SportMotionRecord;
import com.calvaria.new_stepn.db.DataManager;
import com.calvaria.new_stepn.db.RealmHelper;
import com.calvaria.new_stepn.fragment.run.DataFragment;
import com.calvaria.new_stepn.fragment.run.RunHistoryFragment;
import com.calvaria.new_stepn.utils.ClickHelper;
import com.calvaria.new_stepn.utils.DialogUtils;
import com.calvaria.new_stepn.utils.DownloadUtils;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.view.CircleView;
import com.calvaria.new_stepn.view.LoadingLayout;
import com.calvaria.new_stepn.view.SizeLabel;
import com.calvaria.new_stepn.view.UpRollView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * initData reads views that initView binds (the ticker, pager, tabs and buttons), so it relies on
 * initView having run first.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Created in initData and still null before then, which is why onDestroyView checks it before
     * unregistering.
     */
    private SensorManager mSensorManager;
    private final static String TAG = "HomeFragment";
    /**
     * Kept as a field so that onDestroyView can unregister the same instance that initData
     * registered.
     */
    private MySensorEventListener mListener;
    /**
     * 当前步数
     */
    private int mStepDetector;
    /**
     * 总共多少步
     */
    private int mStepCounter = 0;
    //今天的步数
    private TextView tv_step;
    /**
     * Set by the one-argument constructor and overwritten in onAttach with the host context. All
     * SharedPreferences reads and writes, dialogs and the sensor service go through it.
     */
    private Context context;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Stores the given context early. When the fragment is built with the no-argument constructor,
     * context stays null until onAttach runs.
     */
    public HomeFragment(Context context) {
        this.context = context;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * exist even though it sets nothing.
     */
    public HomeFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replacing the field here means code that runs after attach uses the host's context,
        // whichever constructor created the fragment.
        this.context = context;
    }

    /**
     * Tab labels. The length of this array also sizes the adapter's fragment array, so the pager
     * has exactly two pages, labelled by position.
     */
    private String[] title = {"运动数据" ,"金币数据"};
    private TextView tv_gong_li;
    private TextView tv_min;
    private CircleView mCircleView;
    private TextView tv_ling_qu, tv_jin_num;
    /**
     * Rolling ticker. initData gives it one TextView for each entry in datas.
     */
    UpRollView tv_ti_xian;
    /**
     * Each entry becomes one TextView in the ticker, in array order.
     */
    String[] datas={"用户 158998***完成目标 提现1000元",
            "用户 139338***完成目标 兑换智能手机",
            "用户 158998***完成目标 提现1000元",
            "用户 156912***完成目标 兑换智能手机",
            "用户 189618***完成目标 提现1000元",
            "用户 130898***完成目标 提现1500元",
            "用户 155312***完成目标 兑换智能手机",
            "用户 177650***完成目标 提现1500元",
            "用户 134095***完成目标 兑换智能手机",
            "用户 138448***完成目标 兑换智能手机",
            "用户 188220***完成目标 兑换智能手机"};

    /**
     * Loading overlay. It is shown before a rewarded ad is requested and removed when that ad
     * loads or fails to load.
     */
    LoadingLayout ll_loading;
    @Override
    protected void initView(View view, Bundle bundle, ViewGroup group) {
        // Every view lookup has to run before initData and the ad callbacks, which use these
        // fields without null checks.
        tv_step = view.findViewById(R.id.tv_step);
        ll_loading = view.findViewById(R.id.ll_loading);
        mViewPager = view.findViewById(R.id.vp_page);
        mTabLayout = view.findViewById(R.id.tl_lesson);
        mCircleView = view.findViewById(R.id.wave_view);
        tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
        tv_jin_num = view.findViewById(R.id.tv_jin_num);
        tv_ti_xian = view.findViewById(R.id.tv_ti_xian);
        tv_min = view.findViewById(R.id.tv_min);
        tv_gong_li = view.findViewById(R.id.tv_gong_li);
        tv_ka = view.findViewById(R.id.tv_ka);
        tv_ad= view.findViewById(R.id.tv_ad);
        // Tapping the coin count records the analytics event "tixianhome" and then opens
        // TiXianActivity.
        tv_jin_num.setOnClickListener(v -> {
            MobclickAgent.onEvent(requireContext(),"tixianhome");
            startActivity(new Intent(getContext(), TiXianActivity.class));
        });
        mBannerContainer = view.findViewById(R.id.banner_container);
        banner = view.findViewById(R.id.banner);
        Log.e("dsdsd", SPUtils.getParam(context,"step",0)+"");
        // Seeds the in-memory counter from the persisted "step" value (default 0), so the count
        // continues from what onPause or lingQu last saved. The int cast relies on that key always
        // being written as an int.
        mStepDetector  = (int) SPUtils.getParam(context,"step",0);
        // The custom <size> tag is not standard HTML. Html.fromHtml passes it to the SizeLabel tag
        // handler supplied below, which styles the number between the tags.
        String text = "<html><body style='font-size:15px;color:#00576C'>" +
                "<p>今日步数" + "<br /><br />" + "<font size='28px'><size>" + SPUtils.getParam(context,"step",0) + "</size></font> 步</p>" +
                "</body></html>";
        tv_step.setText(Html.fromHtml(text, null, new SizeLabel(context, 30)));

        // upDateUI queries run records through this instance, so it has to exist before onResume
        // calls upDateUI. If it does not, the exception is swallowed there.
        dataManager=new DataManager(new RealmHelper());
        // Step reward button. A fast second tap is ignored, and fewer than 5000 steps only shows a
        // toast: 4999 is refused, 5000 goes on. Otherwise it marks the request as a step claim and
        // starts a rewarded ad load.
        tv_ad.setOnClickListener(view1 -> {
            if (ClickHelper.isFastDoubleClick()){
                return;
            }
            if (mStepDetector<5000){
                ToastUtils.showToast(requireContext(),"步数不够哦~");
                return;
            }
            isBuShu = true;
            ll_loading.showLoading();
            loadRewardVideoAd();

        });
        // Banners are requested once for each view creation. onDestroyView destroys whatever ads
        // they produce.
        loadBannerAd();
    }

    /**
     * Requests two banner ads with different ad unit ids. The first is shown in banner and the
     * second in mBannerContainer. Each slot accepts a 350 by 150 dp image, converted to pixels.
     * Its mediation listener turns a mediated native ad into a banner view through
     * MediationNativeToBannerUtils.
     */
    private void loadBannerAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitIdHeng)
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(),350), UIUtils.dp2px(requireContext(),150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(
                                    IMediationNativeAdInfo customNativeAd) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(
                                        customNativeAd, requireActivity());
                            }
                        })
                        .build())
                .build();
        //请求广告
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        // Same slot setup as the first banner apart from the ad unit id. Its result is routed
        // through the second listener set into mBannerContainer.
        AdSlot adSlot1 = new AdSlot.Builder()
                .setCodeId(mAdUnitIdHeng1)
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(),350), UIUtils.dp2px(requireContext(),150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(
                                    IMediationNativeAdInfo customNativeAd) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(
                                        customNativeAd, requireActivity());
                            }
                        })
                        .build())
                .build();
        //请求广告
        initListenersBanner2();
        mTTAdNative.loadBannerExpressAd(adSlot1, mBannerListener2);
    }

    /**
     * The ads currently shown, one for each container. They are kept so the dislike callbacks and
     * onDestroyView can destroy them.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd mBannerAd2;

    /**
     * Builds the load, interaction and dislike listeners for the second banner. A successful load
     * keeps the first ad in the list and displays it in mBannerContainer. Dismissing the ad
     * destroys it and empties that container.
     */
    private void initListenersBanner2() {
        //Banner广告加载监听
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HomeFragment", "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The load can finish after the fragment is detached. showBannerAd2 calls
                // requireActivity, which would throw at that point, so the result is dropped.
                if (!isAdded()) return;
                if (ads == null || ads.size() <= 0){
                    Log.e("HomeFragment", "banner load success, but list is null" );
                    return;
                }
                Log.e("HomeFragment", "banner load success" );
                // Only the first ad in the list is used, and any others are ignored.
                mBannerAd2 = ads.get(0);
                showBannerAd2();
            }
        };

        //Banner广告交互监听
        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("HomeFragment", "banner clicked" );
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("HomeFragment", "banner showed" );
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("HomeFragment", "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("HomeFragment", "banner render success" );
            }
        };

        //广告的关闭回调
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e("HomeFragment", "banner closed" );
                // Destroys the ad first and then removes its view, so no destroyed ad view stays
                // on screen.
                mBannerAd2.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Ad unit id passed to setCodeId for every rewarded video request. The next two fields feed
     * the first and second banner slots.
     */
    private String mAdUnitId = "YOUR_REWARD_AD_UNIT_ID";
    private String mAdUnitIdHeng = "YOUR_BANNER_AD_UNIT_ID";
    private String mAdUnitIdHeng1 = "YOUR_BANNER_AD_UNIT_ID_2";
    /**
     * mTTRewardVideoAd holds the most recent rewarded ad, from either the load or the cached
     * callback, and showRewardVideoAd reads it.
     */
    private TTRewardVideoAd mTTRewardVideoAd;private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private TTAdNative.NativeExpressAdListener mBannerListener2;

    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    private FrameLayout mBannerContainer;

    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TextView tv_ka, tv_ad;
    private FrameLayout banner;

    /**
     * Attaches the interaction and dislike listeners, then swaps the container's contents for the
     * ad's view. Clearing the container first leaves at most one ad in it. If either the view or
     * the container is null, nothing is shown.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            //设置广告互动监听回调
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            View expressAdView=  mBannerAd2.getExpressAdView();
            if (expressAdView!=null&& mBannerContainer!=null){
                //展示广告
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(expressAdView);
            }
        } else {
            Log.e("HomeFragment", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Listener set for the first banner, shown in banner. It mirrors initListenersBanner2 apart
     * from which ad field and container it touches.
     */
    private void initListenersBanner() {
        //Banner广告加载监听
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HomeFragment", "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Drops a result that arrives after detach, because showBannerAd needs
                // requireActivity.
                if (!isAdded()) return;
                if (ads == null || ads.size() <= 0){
                    Log.e("HomeFragment", "banner load success, but list is null" );
                    return;
                }
                Log.e("HomeFragment", "banner load success" );
                mBannerAd = ads.get(0);
                showBannerAd();
            }
        };

        //Banner广告交互监听
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("HomeFragment", "banner clicked" );
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("HomeFragment", "banner showed" );
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("HomeFragment", "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("HomeFragment", "banner render success" );
            }
        };

        //广告的关闭回调
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e("HomeFragment", "banner closed" );
                // Destroys the ad and clears the banner container, the same order as the second
                // banner's dismiss handler.
                mBannerAd.destroy();
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Same display steps as showBannerAd2, but it targets mBannerAd and the banner container.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            View expressAdView=  mBannerAd.getExpressAdView();
            if (expressAdView!=null&& banner!=null){
                //展示广告
                banner.removeAllViews();
                banner.addView(expressAdView);
            }
        } else {
            Log.e("HomeFragment", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }


    /**
     * Non-cancelable update prompt built from the shared out_dialog layout. Cancel dismisses it.
     * Confirm hands the URL to downApk and does not dismiss the dialog itself.
     */
    private void showDown(String url) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.out_dialog, null, false);
        AlertDialog create = new AlertDialog.Builder(context, R.style.MyDialog).setView(inflate).create();
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        create.setCancelable(false);
        tv_content.setText(Html.fromHtml("检测到新版本，是否更新？"));
        tv_cancel.setText("取消");
        tv_confirm.setText("更新");
        tv_cancel.setOnClickListener(v -> create.dismiss());
        tv_confirm.setOnClickListener(v -> {
            downApk(url);
        });
        create.show();
    }

    /**
     * Passes the download URL and the file name "zlzq.apk" to DownloadUtils. The instance is not
     * stored anywhere in this class.
     */
    private void downApk(String url) {
        new DownloadUtils(context, url, "zlzq.apk");
    }

    DataManager dataManager=null;
    /**
     * 格式：0.00
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Adds up distance and duration over every run record for the stored user id. It shows
     * distance divided by 1000, the record count, and duration divided by 60. Example: two records
     * with distances 1500 and 2500 and durations 600 and 300 show "4.00", "2" and "15.00". Any
     * exception leaves all three labels unchanged.
     */
    private void upDateUI() {
        /**
         * 查询这个用户下的运动记录
         */
        try {
            // The user id is stored as a string, default "0". A value that isn't numeric throws
            // NumberFormatException, which the empty catch absorbs.
            int UserID = Integer.parseInt(SPUtils.getParam(context, "userId", "0").toString());
            List<SportMotionRecord> list = dataManager.queryRecordList(UserID);
            // A null list leaves the labels as they were. An empty list shows "0.00", "0" and
            // "0.00".
            if (list != null) {
                double sum_distance = 0;//距离
                long sum_time = 0;//时长
                for (SportMotionRecord sportMotionRecord : list) {
                    sum_distance += sportMotionRecord.getDistance();//距离总和
                    sum_time += sportMotionRecord.getDuration();//时长总和
                }


                tv_gong_li.setText(decimalFormat.format(sum_distance/1000));
                tv_ka.setText(String.valueOf(list.size()));
                tv_min.setText(decimalFormat.format(sum_time/60.0));

            }
        } catch (Exception e) {
        }

    }

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    @Override
    protected void initData() {
        List<View> viewList = new ArrayList<>();
        // Builds one plain TextView for each ticker entry. The UpRollView receives the whole list
        // at once.
        for (int i = 0; i < datas.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(datas[i]);
            viewList.add(textView);
        }
        // Padding values are raw pixels, not dp.
        tv_ti_xian.setPadding(40, 15, 20, 10);
        tv_ti_xian.setViews(viewList);

        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
        // The request is tagged with this fragment so OkGo can identify it by tag. The pager, wave
        // and tabs are only set up when the response code is 100.
        OkGo.post("https://api.stepapp.example/user/sevendays")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Ignores a response that arrives after detach, because the adapter and
                        // the mediator need the fragment and its views.
                        if (!isAdded()) return;
                        Log.e("HomeFragment", s);
                        Gson gson = new Gson();
                        // Code 100 is treated as success by every response handler in this class.
                        HositryBean hositryBean = gson.fromJson(s, HositryBean.class);
                        if (hositryBean.getCode() == 100) {
                            // The adapter gets the whole parsed response and pulls the step list
                            // for page 0 and the gold list for page 1 from it.
                            MYFragmentStateAdapter adapter = new MYFragmentStateAdapter(HomeFragment.this, hositryBean);
                            mViewPager.setAdapter(adapter);
                            // With only two pages, a limit of 6 keeps both pages alive at all
                            // times.
                            mViewPager.setOffscreenPageLimit(6);
                            // Swiping is turned off, so the user changes pages only by tapping a
                            // tab.
                            mViewPager.setUserInputEnabled(false);

                            mCircleView.setmWaterLevel(1.0f);
                            mCircleView.startWave();

                            // The mediator is created with autoRefresh false and smoothScroll
                            // false, and each tab takes its label from title by position.
                            new TabLayoutMediator(mTabLayout, mViewPager, false, false,
                                    (tab, position) -> tab.setText(title[position])).attach();
                        }
                    }
                });

        // If today's sign-in was already recorded, the button shows the signed state and gets no
        // listener. Otherwise a click starts the ad flow as a sign-in (isBuShu false). This class
        // only ever writes true to "sign".
        boolean sign = (boolean) SPUtils.getParam(context, "sign", false);
        if (sign) {
            tv_ling_qu.setText("今日已签到");
            tv_ling_qu.setClickable(false);
        } else {
            tv_ling_qu.setOnClickListener(v -> {
                if (ClickHelper.isFastDoubleClick()){
                    return;
                }
                isBuShu = false;//签到看广告，不是领步数奖励
                ll_loading.showLoading();
                loadRewardVideoAd();
            });
        }


        //第一次进入
        if (SPUtils.getParam(context, "first","").equals("")) {
            // Runs only while key "first" is empty. Writing "1" straight after limits the welcome
            // dialog to the first time this happens.
            showFirst();
            SPUtils.setParam(context, "first", "1");
        }
        try {
            // Errors thrown while building or sending the config request, such as from
            // requireContext, are swallowed so the rest of setup still runs.
            showGuiZe();
        }catch (Exception e){}
        mSensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        mListener = new MySensorEventListener();
        // Only the step detector is registered, so events come through the TYPE_STEP_DETECTOR
        // branch of the listener. On a device without that sensor, getDefaultSensor returns null
        // and no step events arrive.
        mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
    }
    /**
     * Builds a portrait rewarded video slot with reward name "rewardName" and amount 100 for
     * mediation. It creates fresh listeners and then starts the load. Both reward buttons come
     * here, and isBuShu, set by the caller beforehand, decides what the reward pays for.
     */
    private void loadRewardVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setOrientation(1) //竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName")
                        .setRewardAmount(100)
                        .build())
                .build();

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(requireContext());

        //请求广告
        initListeners();
        adNativeLoader.loadRewardVideoAd(adSlot, mRewardVideoListener);

    }
    /**
     * Needs mTTRewardVideoAd to have been set by a load or cache callback. Otherwise it only logs.
     * The interaction listener is attached before showing so the reward callback reaches lingQu.
     */
    private void showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.e("HomeFragment", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        //设置广告互动监听回调
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(requireActivity());
    }

    /**
     * Creates the rewarded ad listeners. A load error still calls lingQu and then hides the
     * loading overlay. A successful load stores the ad, hides the overlay and shows the ad at
     * once. Of the interaction callbacks, only onRewardArrived does anything besides logging.
     */
    private void initListeners() {
        //激励视频广告加载监听
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                Log.e("HomeFragment", "reward load fail: errCode: " + code + ", errMsg: " + message);
                // On a load failure the pending step claim or sign-in request is still sent.
                lingQu();
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                if (!isAdded()) return;
                Log.e("HomeFragment", "reward load success");

                // Stored before showRewardVideoAd runs, because that method reads the field.
                mTTRewardVideoAd = ttRewardVideoAd;
                ll_loading.removeStateView();
                showRewardVideoAd();
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("HomeFragment", "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("HomeFragment", "reward cached success 2");
                // The cached overload also replaces the stored ad.
                mTTRewardVideoAd = ttRewardVideoAd;
            }
        };

        //激励视频广告交互监听回调
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.e("HomeFragment", "reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.e("HomeFragment", "reward click");
            }


            @Override
            public void onAdClose() {
                Log.e("HomeFragment", "reward close");
            }

            @Override
            public void onVideoComplete() {
                Log.e("HomeFragment", "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.e("HomeFragment", "reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                Log.e("HomeFragment", "reward onRewardVerify");

            }
            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                Log.e("HomeFragment", "reward onRewardArrived");
                // The only point where a watched ad grants anything. It sends the step claim or
                // the sign-in request, depending on isBuShu.
                lingQu();
            }
            @Override
            public void onSkippedVideo() {
                Log.e("HomeFragment", "reward onSkippedVideo");
            }
        };
    }

    /**
     * Fetches the app config. On code 100 it may show a non-cancelable notice dialog, then an
     * update prompt, and it copies a non-empty invitation text into AppConst.YAO_QING_WEN. Each
     * part is skipped when its field is null or empty, so any combination of the three can happen.
     */
    private void showGuiZe() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
        OkGo.post("https://api.stepapp.example/app")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!isAdded()) return;
                        Log.e("notice", s);
                        Gson gson = new Gson();
                        GongGaoBean gongGaoBean = gson.fromJson(s, GongGaoBean.class);
                        if (gongGaoBean.getCode() == 100) {
                            // Both checks are needed: null means the field was absent and an empty
                            // string means no notice, and either one skips the dialog.
                            if (gongGaoBean.getData().getNotice() != null && !gongGaoBean.getData().getNotice().equals("")) {
                                View inflate = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
                                AlertDialog create = new AlertDialog.Builder(context, R.style.MyDialog).setView(inflate).create();
                                create.setCancelable(false);
                                TextView tv_notice = inflate.findViewById(R.id.tv_notice);
                                TextView tv_vip = inflate.findViewById(R.id.tv_vip);
                                TextView tv_yao_qing = inflate.findViewById(R.id.tv_yao_qing);
                                ImageView iv_x = inflate.findViewById(R.id.iv_x);
                                iv_x.setOnClickListener(view -> {
                                    create.dismiss();
                                });

                                tv_notice.setText("公告");
                                tv_yao_qing.setText(gongGaoBean.getData().getNotice());
                                tv_vip.setText("确认");
                                // The confirm button ignores fast double taps before dismissing.
                                // The close icon dismisses without that check.
                                tv_vip.setOnClickListener(v -> {
                                    if (ClickHelper.isFastDoubleClick()){
                                        return;
                                    }
                                    create.dismiss();
                                });
                                create.show();

                            }
                            // The update prompt is created after the notice dialog, so when both
                            // apply they are both shown, one stacked on the other.
                            if (gongGaoBean.getData().getUpdateUrl() != null && !gongGaoBean.getData().getUpdateUrl().equals("")) {
                                showDown(gongGaoBean.getData().getUpdateUrl());

                            }
                            if (gongGaoBean.getData().getYaoqingText() != null && !gongGaoBean.getData().getYaoqingText().equals("")) {
                                AppConst.YAO_QING_WEN = gongGaoBean.getData().getYaoqingText();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures are only logged. No dialog appears and the invitation text
                        // keeps its previous value.
                        super.onError(call, response, e);
                        Log.e("notice", "" + e.getMessage());
                    }
                });
    }

    /**
     * True for a step claim and false for a daily sign-in. The button handlers set it before
     * loading the ad, and lingQu reads it when the reward arrives or the load fails.
     */
    private boolean isBuShu;

    /**
     * Sends the reward request picked by isBuShu. The step branch posts the current step count and
     * clears the flag before sending. The sign-in branch posts the step count with a fixed coin
     * amount. Both use the shared header set and ignore responses that arrive after detach.
     */
    private void lingQu() {
        if (isBuShu) {
            isBuShu = false;
            String token = SPUtils.getParam(getContext(), "token", "").toString();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            headers.put("ac", "ZOULU");
            headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
            // Multipart form with stepNum set to the in-memory count and num set to 100.
            OkGo.post("https://api.stepapp.example/user/step")
                    .params("stepNum", mStepDetector)
                    .tag(this)
                    .headers(headers)
                    .isMultipart(true)
                    .params("num", 100)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (!isAdded()) return;
                            Log.e("HomeFragmentstep", s);
                            Gson gson = new Gson();
                            QianDaoBean qianDaoBean = gson.fromJson(s, QianDaoBean.class);
                            if (qianDaoBean.getCode() == 100) {
                                // A returned gold of 0 shows only the server message and keeps the
                                // steps. Any other value shows the reward dialog, adds the gold to
                                // the stored "goldNum" and zeroes the step count. Example: 250
                                // stored plus 30 returned stores and shows 280.
                                if (qianDaoBean.getData().getGold() == 0) {
                                    ToastUtils.showToast(getContext(), qianDaoBean.getMsg() + "");
                                } else {
                                    showFirst(qianDaoBean.getData().getGold());
                                    int jinbi = (int) SPUtils.getParam(getContext(), "goldNum", 0);
                                    int num = qianDaoBean.getData().getGold() + jinbi;
                                    SPUtils.setParam(getContext(), "goldNum", num);
                                    tv_jin_num.setText(num + "");
                                    // The step count is reset in memory, on screen and under
                                    // "step", so the claimed steps cannot be claimed a second time
                                    // after a restart.
                                    mStepDetector = 0;
                                    String text = "<html><body style='font-size:15px;color:#00576C'>" +
                                            "<p>总步数" + "<br /><br />" + "<font size='28px'><size>" + "0" + "</size></font> 步</p>" +
                                            "</body></html>";
                                    tv_step.setText(Html.fromHtml(text, null, new SizeLabel(context, 30)));
                                    SPUtils.setParam(context, "step", 0);
                                    MobclickAgent.onEvent(requireContext(),"bushu");
                                }
                            } else {
                                ToastUtils.showToast(getContext(), qianDaoBean.getMsg() + "");
                            }
                        }
                    });
        } else {
            // Sign-in request that sends the current step count and goldNum 10.
            String token = SPUtils.getParam(context, "token", "").toString();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            headers.put("ac", "ZOULU");

            headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
            OkGo.post("https://api.stepapp.example/user/sign")
                    .tag(this)
                    .headers(headers)
                    .isMultipart(true)
                    .params("stepNum", mStepDetector)
                    .params("goldNum", 10)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (!isAdded()) return;
                            Log.e("HomeFragment", s);
                            Gson gson = new Gson();
                            QianDaoBean qianDaoBean = gson.fromJson(s, QianDaoBean.class);
                            if (qianDaoBean.getCode() == 100) {
                                // Adds the returned gold to the number currently shown rather than
                                // the stored one. For example, "280" plus 10 gives 290, which goes
                                // to the view and "goldNum". This relies on the label holding a
                                // plain integer, which onResume and onHiddenChanged keep in sync
                                // with "goldNum".
                                int tvjin = Integer.parseInt(tv_jin_num.getText().toString());
                                int total = qianDaoBean.getData().getGold() + tvjin;
                                tv_jin_num.setText(total + "");
                                SPUtils.setParam(context, "goldNum", total);
                                tv_ling_qu.setText("今日已领取");
                                tv_ling_qu.setClickable(false);
                                // The stored "sign" flag makes initData show the signed state on
                                // later entries.
                                SPUtils.setParam(context, "sign", true);
                                MobclickAgent.onEvent(requireContext(),"qiandao");
                                DialogUtils.showHintDialog(context, "签到成功", "去提现");
                            }
                        }
                    });
        }
    }

    /**
     * 监听显示~
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the coin count from "goldNum" whenever the fragment is shown again, so coins
        // changed elsewhere appear on screen.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            int jinbi = (int) SPUtils.getParam(context, "goldNum", 0);
            tv_jin_num.setText(jinbi + "");
        }
    }

    @Override
    public void onResume() {
        // Refreshes the coin count and recomputes the run totals each time the fragment resumes.
        super.onResume();
        int jinbi = (int) SPUtils.getParam(context, "goldNum", 0);
        tv_jin_num.setText(jinbi + "");
        upDateUI();
    }

    /**
     * Welcome dialog on first entry. Both the back icon and the button dismiss it. tv_num is left
     * with whatever the layout sets.
     */
    private void showFirst() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.first_dialog, null, false);
        AlertDialog create = new AlertDialog.Builder(context, R.style.MyDialog).setView(inflate).create();
        ImageView iv_back = inflate.findViewById(R.id.iv_back);

        TextView tv_ling_qu = inflate.findViewById(R.id.tv_ling_qu);
        TextView tv_num = inflate.findViewById(R.id.tv_num);
        create.setCancelable(false);
        iv_back.setOnClickListener(v -> {
            create.dismiss();
        });
        tv_ling_qu.setOnClickListener(v -> create.dismiss());
        create.show();

    }

    @Override
    public void onPause() {
        // Saves the in-memory step count before the fragment pauses, so a later initView continues
        // from it.
        SPUtils.setParam(context, "step", mStepDetector);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the wave animation and drops the reference. The null check keeps a second pass
        // from touching a cleared view.
        super.onDestroy();
        if (mCircleView != null) {
            mCircleView.stopWave();
            mCircleView = null;
        }
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Because initData registers the sensor again each time the view is rebuilt, unregistering
        // here prevents duplicate listeners from double-counting steps. The banner ads are
        // destroyed together with the view.
        super.onDestroyView();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mListener);//注销计步监听，视图重建时initData重新注册
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }

    /**
     * Turns each sensor event into the on-screen step count. A detector event adds one step. A
     * counter event stores the reported total since boot. After either one, the step label is
     * redrawn with the in-memory count.
     */
    class MySensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {

            Log.e("onAccuracyChanged", "step@@@:" + event.sensor.getType() + "--18--19");
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                // The step detector reports 1.0 for each detected step, so each event whose value
                // equals 1.0 adds exactly one step.
                if (event.values[0] == 1.0f) {
                    mStepDetector++;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // The step counter reports a running total since the last reboot, so the value
                // replaces mStepCounter instead of being added to it.
                mStepCounter = (int) event.values[0];

            }

            String result = String.format("设备检测到您当前走了%d步，自开机以来总数为%d步", mStepDetector, mStepCounter);
            // Each event rebuilds the label with the same custom <size> markup as initView, so the
            // number keeps the same styling.
            String text = "<html><body style='font-size:15px;color:#00576C'>" +
                    "<p>总步数" + "<br /><br />" + "<font size='28px'><size>" + mStepDetector + "</size></font> 步</p>" +
                    "</body></html>";
            tv_step.setText(Html.fromHtml(text, null, new SizeLabel(context, 30)));
            Log.e("dsds", SPUtils.getParam(context, "step", 0)+"");
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.d("onAccuracyChanged", String.valueOf(accuracy));
        }
    }

    /**
     * Reward dialog showing the gold amount. The back icon is hidden, so only the accept button
     * can close it, and setCancelable(false) blocks closing with the back key or an outside tap.
     */
    private void showFirst(int num) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.first_dialog, null, false);
        AlertDialog create = new AlertDialog.Builder(getContext(), R.style.MyDialog).setView(inflate).create();
        ImageView iv_back = inflate.findViewById(R.id.iv_back);

        TextView tv_ling_qu = inflate.findViewById(R.id.tv_ling_qu);
        TextView tv_num = inflate.findViewById(R.id.tv_num);
        TextView tv_xin = inflate.findViewById(R.id.tv_xin);
        tv_num.setText(num + "");
        tv_xin.setText("恭喜您!");
        tv_ling_qu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        create.setCancelable(false);
        iv_back.setOnClickListener(v -> {
            create.dismiss();
        });
        tv_ling_qu.setOnClickListener(v -> create.dismiss());
        create.show();

    }

    /**
     * Pager adapter holding the parsed seven-day history. Fragments are created lazily and cached
     * in an array sized by title, so the pager has two pages: step history at position 0 and gold
     * data at position 1.
     */
    private class MYFragmentStateAdapter extends FragmentStateAdapter {
        Fragment[] fragments = new Fragment[title.length];
        HositryBean hositryBean;

        public MYFragmentStateAdapter(@NonNull Fragment fragment, HositryBean hositryBean) {
            super(fragment);
            this.hositryBean = hositryBean;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The cache hands back the same fragment when the same position is requested again.
            if (fragments[position] == null) {
                if (position == 0) {
                    // Page 0 receives the step entries from the history response, and page 1 below
                    // receives the gold entries.
                    RunHistoryFragment runHistoryFragment = new RunHistoryFragment(context, hositryBean.getData().getSteps());
                    fragments[position] = runHistoryFragment;
                }
                if (position == 1) {
                    DataFragment dataFragment = new DataFragment(context, hositryBean.getData().getGolds());
                    fragments[position] = dataFragment;
                }

            }
            return fragments[position];

        }

        @Override
        public int getItemCount() {
            // The page count comes from the cache array's length, which is title.length, so it is
            // 2.
            return fragments.length;
        }
    }
}
