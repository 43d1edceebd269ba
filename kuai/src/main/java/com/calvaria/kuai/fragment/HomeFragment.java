/*
 * Runs a home screen that lists up to eight random entries from a bundled JSON file, shows two
 * banner ads, and offers a daily sign-in that plays a rewarded video before posting to the server.
 * initView binds the views, parses the JSON, wires the buttons and starts the banner and list
 * loads. initData then decides whether the sign-in button is active, shows a first-run dialog
 * once, and fetches a notice that can open a notice dialog and an update dialog. The sign-in path
 * runs from a tap to the reward ad load, then to reward arrival or a load error, and both of those
 * lead to lingQu. On success lingQu stores the "sign" flag and adds gold to "goldNum" through
 * SPUtils.
 */
package com.calvaria.kuai.fragment;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.DaZiActivity;
import com.calvaria.kuai.adapter.DaZiAdapter;
import com.calvaria.kuai.base.BaseFragment;
import com.calvaria.kuai.bean.DaZiBean;
import com.calvaria.kuai.bean.GongGaoBean;
import com.calvaria.kuai.bean.QianDaoBean;
import com.calvaria.kuai.bean.TiBean;
import com.calvaria.kuai.db.DataManager;
import com.calvaria.kuai.db.RealmHelper;
import com.calvaria.kuai.utils.ClickHelper;
import com.calvaria.kuai.utils.DialogUtils;
import com.calvaria.kuai.utils.DownloadUtils;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;
import com.calvaria.kuai.view.CircleView;
import com.calvaria.kuai.view.LoadingLayout;
import com.calvaria.kuai.view.UpRollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each banner slot and the rewarded-video slot keeps its ad object and its listeners in fields. A
 * show method can therefore act only after its init method has built the listeners and the load
 * callback has stored the ad.
 */
public class HomeFragment extends BaseFragment {
    TextView tv_huan;
    LoadingLayout ll_loading;
    TextView tv_again;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private FrameLayout mBannerContainer;
    private FrameLayout banner;
    private DataManager dataManager=null;
    RecyclerView rl_list;
    private static final String TAG = "HomeFragment";
    private SensorManager mSensorManager;

    private int mStepCounter = 0;
    private boolean isBuShu ;
    TextView tv_name;
    UpRollView tv_ti_xian;
    /**
     * initView declares a local variable also named data, so the JSON text it reads never reaches
     * this field.
     */
    String data;
    private Context context;

    /**
     * context is set here and again in onAttach. SPUtils reads and writes, the dialogs and
     * DownloadUtils all use it.
     */
    public HomeFragment(Context context) {
        this.context=context;
    }

    public HomeFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }


    private TextView tv_ling_qu;
    TextView tv_tishi;

    /**
     * Holds the items parsed from dati.json into TiBean. It is filled once, in initView.
     */
    List<TiBean.DataBean.ListBean> list;

    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        tv_huan=(TextView)view.findViewById(R.id.tv_huan);
        ll_loading=(LoadingLayout) view.findViewById(R.id.ll_loading);
        tv_again=(TextView)view.findViewById(R.id.tv_again);
        mTabLayout=(TabLayout) view.findViewById(R.id.tl_lesson);
        tv_name=(TextView) view.findViewById(R.id.tv_name);
        tv_ling_qu=(TextView) view.findViewById(R.id.tv_ling_qu);
        tv_tishi=(TextView) view.findViewById(R.id.tv_tishi);
        rl_list=(RecyclerView) view.findViewById(R.id.rl_list);
        mBannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        banner = (FrameLayout) view.findViewById(R.id.banner);
        Log.e("dsdsd", SPUtils.getParam(context,"step",0)+"");
        dataManager=new DataManager(new RealmHelper());

        // Utils.getJson reads the named file as text. The local data shadows the field of the same
        // name, and only the parsed list is kept.
        String data = Utils.getJson("dati.json", requireContext());
        Gson gson=new Gson();
        TiBean tiBean = gson.fromJson(data,TiBean.class);
        list=tiBean.getData().getList();
        // The (int) cast requires continuousLoginDays to be stored as an Integer. When the key is
        // absent the default 0 applies, and the tip shows 0 days.
        int day=(int)SPUtils.getParam(context,"continuousLoginDays",0);
        tv_tishi.setText("连续答题可领取额外奖励   已打字打卡 "+day+" 天");
        // Opens DaZiActivity with an empty "title" extra.
        tv_again.setOnClickListener(v->{
            Intent intent=new Intent(requireContext(), DaZiActivity.class);
            intent.putExtra("title","");
            startActivity(intent);
        });
        // The banners are requested before the list is drawn. Their callbacks arrive later and
        // check isAdded before they touch any views.
        loadBannerAd();
        showList();
        // Each tap makes a new random pick, because showList rereads the file and installs a fresh
        // adapter.
        tv_huan.setOnClickListener(v->{
            showList();
        });

    }
    /**
     * Returns num distinct items chosen at random, or the input itself when it is too short to
     * choose from.
     */
    private List<DaZiBean.DataBean.ListBean> createRandoms(List<DaZiBean.DataBean.ListBean> list, int num) {
        Map<Integer,String> map = new HashMap<Integer,String>();
        List<DaZiBean.DataBean.ListBean> lists=new ArrayList<>();
        // When the source has num or fewer items, the same list object is returned in its original
        // order. This also keeps the loop below from waiting for indices that do not exist.
        if (list.size()<=num)
            return list;
        // The map keys record the indices already taken, and a repeated index is simply drawn
        // again. Example: with 20 items and num 8, Math.random()*20 truncates to 0 through 19. The
        // loop ends once 8 distinct indices are stored, and the items keep their draw order.
        while(map.size()<num){
            int index=(int) (Math.random()*list.size());
            if( !map.containsKey(index)){
                map.put(index,"");
                lists.add(list.get(index));
            }
        }
        return lists;
    }
    /**
     * Rebuilds the list from dazi.json on every call. It parses DaZiBean and shows at most eight
     * random entries through DaZiAdapter.
     */
    private void showList(){
        String data = Utils.getJson("dazi.json", requireContext());
        Gson gson=new Gson();
        DaZiBean daZiBean = gson.fromJson(data,DaZiBean.class);
        List<DaZiBean.DataBean.ListBean> daZiList = daZiBean.getData().getList();
        // A grid with a span count of 1 lays the items out in a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(),1,RecyclerView.VERTICAL, false);
        rl_list.setLayoutManager(layoutManager);
        DaZiAdapter daZiAdapter = new DaZiAdapter(requireContext(),createRandoms(daZiList,8));
        rl_list.setAdapter(daZiAdapter);
    }
    /**
     * Both slots share one TTAdNative. Slot 1 fills banner and slot 2 fills mBannerContainer, and
     * the two load independently of each other.
     */
    private void loadBannerAd() {

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        // Both slots request the same 350 by 150 dp size, converted to pixels once and reused.
        int bannerWidth = UIUtils.dp2px(requireContext(), 350);
        int bannerHeight = UIUtils.dp2px(requireContext(), 150);
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_BANNER_CODE_ID_1")
                .setImageAcceptedSize(bannerWidth, bannerHeight)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                // requireActivity throws if the fragment is no longer attached
                                // when the SDK asks for this view.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo,requireActivity());
                            }
                        })
                        .build())
                .build();
        // initListenersBanner must run first, because loadBannerExpressAd receives the field's
        // current value, which is null until the listener is built.
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        AdSlot adSlot2 = new AdSlot.Builder().setCodeId("YOUR_BANNER_CODE_ID_2")
                .setImageAcceptedSize(bannerWidth, bannerHeight)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo,requireActivity());
                            }
                        })
                        .build())
                .build();
        // The same ordering rule applies to slot 2: mBannerListener2 has to exist before the
        // request is sent.
        initListenersBanner2();
        mTTAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTNativeExpressAd mBannerAd2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    /**
     * Builds the slot-2 load listener, the interaction logger and the dislike callback that
     * showBannerAd2 attaches to the loaded ad.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Drops a result that arrives after the fragment has left its activity, because
                // showBannerAd2 calls requireActivity.
                if (!isAdded()) return;//页面已离开时不再处理
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "banner load success");
                    // Only the first ad in the list is kept and shown. A null or empty list is
                    // only logged.
                    mBannerAd2 = list.get(0);
                    showBannerAd2();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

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

        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // This callback is registered only after the null check in showBannerAd2, so
                // mBannerAd2 is set here. Destroying the ad and clearing the container leaves slot
                // 2 empty.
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
            if (bannerView != null) {
                //把Banner View 添加到ViewGroup中
                if (mBannerContainer!=null) {
                    // Clearing the container first makes a repeated show replace the previous
                    // banner instead of stacking views.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                }

            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    /**
     * Mirrors initListenersBanner2 for slot 1, storing into mBannerAd and attaching the result to
     * banner.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (!isAdded()) return;//页面已离开时不再处理
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = list.get(0);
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

        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // mBannerAd is set here for the same reason as in slot 2: the callback is attached
                // only after showBannerAd's null check.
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
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                //把Banner View 添加到ViewGroup中
                if (banner!=null) {
                    // Slot 1 uses banner and slot 2 uses mBannerContainer, so the two ads never
                    // replace each other.
                    banner.removeAllViews();
                    banner.addView(bannerView);
                }

            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Shows a non-cancelable update prompt. Cancel dismisses it, and confirm hands the URL to
     * downApk without dismissing the dialog.
     */
    private void showDown(String url) {
        View view= LayoutInflater.from(context).inflate(R.layout.out_dialog,null,false);
        AlertDialog builder=new  AlertDialog.Builder(context,R.style.MyDialog).setView(view).create();
        TextView tv_cancel=(TextView )view.findViewById(R.id.tv_cancel);
        TextView tv_confirm=(TextView )view.findViewById(R.id.tv_confirm);
        TextView tv_content=(TextView )view.findViewById(R.id.tv_content);
        builder.setCancelable(false);
        tv_content.setText(Html.fromHtml("检测到新版本，是否更新？"));
        tv_cancel.setText("取消");
        tv_confirm.setText("更新");
        tv_cancel.setOnClickListener(view1 -> {
            builder.dismiss();
        });
        tv_confirm.setOnClickListener(view1 -> {
            downApk(url);
        });
        builder.show();
    }
    private void downApk(String url){
        // Only the DownloadUtils constructor is called here, with the context, the URL and the
        // target file name zlzq.apk.
        new DownloadUtils(context,url,"zlzq.apk");
    }
    @Override
    protected void initData() {
        // The (boolean) cast requires "sign" to be stored as a Boolean. When it is already true,
        // the label is set, the button is made unclickable and no listener is attached. Sign-in is
        // therefore offered only while the flag is false at the moment initData runs.
        if ((boolean)SPUtils.getParam(context,"sign",false)==true){
            tv_ling_qu.setText("今日已签到");
            tv_ling_qu.setClickable(false);
        }else {
            tv_ling_qu.setOnClickListener(v -> {
                // ClickHelper.isFastDoubleClick drops a tap that follows the previous one too
                // closely, so a quick double tap starts only one reward load.
                if (ClickHelper.isFastDoubleClick()) {
                    // 不能快速重复点击这里
                    return;
                }
                // Both reward load callbacks clear this loading state, on success and on error.
                ll_loading.showLoading();
                loadRewardVideoAd();
            });
        }
        // Runs only while "first" is absent or empty. The dialog shows and the key is set to "1",
        // so later visits skip it.
        if (SPUtils.getParam(context,"first","").equals("")){
            showFirst();
            SPUtils.setParam(context,"first","1");
        }
        // The try catches only exceptions thrown while the request is built and sent. The response
        // callbacks run later, outside it.
        try {
            showGuiZe();
        }catch (Exception e){

        }


    }
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    /**
     * Requests one rewarded video. Its listeners are rebuilt by initListeners on every call.
     */
    private void loadRewardVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_CODE_ID")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setRewardName("rewardName").setRewardAmount(100).build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        // initListeners has to run before the load call, which takes the listener field's current
        // value.
        initListeners();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    /**
     * Shows the stored reward ad with the interaction listener attached. When no ad has been
     * stored, it only logs.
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
            public void onError(int code, String message) {
                Log.e(TAG,"reward load fail: errCode: " + code + ", errMsg: " + message);
                // A failed load still calls lingQu, so sign-in goes ahead without the video.
                lingQu();
                ll_loading.removeStateView();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A load result that arrives after the fragment is detached is dropped before the
                // ad is stored or shown.
                if (!isAdded()) return;//页面已离开时不再处理
                Log.e(TAG, "reward load success");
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
                // This overload also stores the ad in mTTRewardVideoAd, the field that
                // showRewardVideoAd reads.
                mTTRewardVideoAd = ttRewardVideoAd;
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
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                Log.e(TAG, "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                Log.e(TAG, "reward onRewardArrived");
                // Of the interaction callbacks, only onRewardArrived calls lingQu. Closing,
                // skipping or finishing the video alone does not sign in.
                lingQu();
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "reward onSkippedVideo");
            }
        };
    }
    /*
    * 获取公告
    * */
    private void showGuiZe(){
        // The token defaults to an empty string and is sent as the Authorization header. The avi
        // header carries the app version code as text.
        String token  = SPUtils.getParam(context,"token","").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization",token);
        headers.put("ac", "ZQDZK");
        headers.put("avi",Utils.getAppVersionCode(requireContext())+"");
        // Tagging the request with this fragment groups it under that tag in OkGo.
        OkGo.post("https://api.app-server.example/app")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("notice",s);
                        Gson gson = new Gson();
                        GongGaoBean gongGaoBean = gson.fromJson(s,GongGaoBean.class);
                        // Only response code 100 is handled. The notice dialog opens when the
                        // notice text is non-empty, and the update prompt opens separately when
                        // updateUrl is non-empty, so one response can open both.
                        if (gongGaoBean.getCode()==100){
                            if (gongGaoBean.getData().getNotice()!=null&&!gongGaoBean.getData().getNotice().equals("")) {
                                View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog, null, false);
                                AlertDialog builder = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
                                builder.setCancelable(false);
                                TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
                                TextView tv_vip = (TextView) view.findViewById(R.id.tv_vip);
                                TextView tv_yao_qing = (TextView) view.findViewById(R.id.tv_yao_qing);
                                ImageView iv_x = (ImageView) view.findViewById(R.id.iv_x);
                                iv_x.setOnClickListener(v -> {
                                    builder.dismiss();
                                });
                                tv_notice.setText("公告");
                                tv_yao_qing.setText(gongGaoBean.getData().getNotice());

                                tv_vip.setText("确认");

                                tv_vip.setOnClickListener(v -> {

                                    // The confirm button ignores a rapid repeat tap. Otherwise it
                                    // dismisses the dialog, like the close icon does.
                                    if (ClickHelper.isFastDoubleClick()) {
                                        // 不能快速重复点击这里
                                        return;
                                    }
                                    builder.dismiss();
                                });
                                builder.show();
                            }
                            if (gongGaoBean.getData().getUpdateUrl()!=null&&!gongGaoBean.getData().getUpdateUrl().equals("")){
                                showDown(gongGaoBean.getData().getUpdateUrl());
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of throwing.
                        Log.e("notice",String.valueOf(e.getMessage()));
                    }
                });
    }
    /*
     * 签到
     * */
    private void lingQu(){
        // Sends the same three headers as showGuiZe, with the token read fresh on each call.
        String token  = SPUtils.getParam(context,"token","").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization",token);
        headers.put("ac", "ZQDZK");
        headers.put("avi",Utils.getAppVersionCode(requireContext())+"");
        OkGo.post("https://api.app-server.example/user/sign")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG,s);
                        Gson gson=new Gson();
                        QianDaoBean qianDaoBean = gson.fromJson(s,QianDaoBean.class);
                        // Only code 100 takes effect: the label changes and becomes unclickable,
                        // "sign" becomes true and a hint dialog opens. Any other code leaves
                        // everything as it was.
                        if (qianDaoBean.getCode()==100) {
                            tv_ling_qu.setText("今日已领取");
                            tv_ling_qu.setClickable(false);
                            SPUtils.setParam(context,"sign",true);
                            // The returned gold is added to the stored total, which must be an
                            // Integer. For example, 50 stored plus 10 returned leaves 60.
                            SPUtils.setParam(context,"goldNum",(int)SPUtils.getParam(context,"goldNum",0)+qianDaoBean.getData().getGold());
                            DialogUtils.showHintDialog(context, "签到成功", "去提现");

                        }

                    }
                });
    }

    /**
     * The local tv_ling_qu shadows the field of the same name. Since the dialog cannot be
     * cancelled, the back icon and this button, which both only dismiss it, are the only ways out.
     */
    private void showFirst(){
        View view = LayoutInflater.from(context).inflate(R.layout.first_dialog,null,false);
        AlertDialog builder=new  AlertDialog.Builder(context,R.style.MyDialog).setView(view).create();
        ImageView iv_back=(ImageView)view.findViewById(R.id.iv_back);
        TextView tv_ling_qu=(TextView)view.findViewById(R.id.tv_ling_qu);
        TextView tv_num=(TextView)view.findViewById(R.id.tv_num);
        builder.setCancelable(false);
        iv_back.setOnClickListener(v -> {
            builder.dismiss();
        });
        tv_ling_qu.setOnClickListener(v -> {
            builder.dismiss();
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        // After super.onDestroy, the circle view's wave is stopped and its reference dropped, and
        // any banner ad that was stored is destroyed.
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

    private CircleView mCircleView;

    /**
     * Shows num in the dialog and hides the back icon, which leaves the relabelled button as the
     * only way out. This variant takes its context from getContext rather than the context field.
     */
    private void showFirst(int num){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.first_dialog,null,false);
        AlertDialog builder=new  AlertDialog.Builder(getContext(),R.style.MyDialog).setView(view).create();
        ImageView iv_back=(ImageView)view.findViewById(R.id.iv_back);
        TextView tv_ling_qu=(TextView)view.findViewById(R.id.tv_ling_qu);
        TextView tv_num=(TextView)view.findViewById(R.id.tv_num);
        TextView tv_xin=(TextView)view.findViewById(R.id.tv_xin);
        tv_num.setText(num+"");
        tv_xin.setText("恭喜您!");
        tv_ling_qu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        builder.setCancelable(false);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        tv_ling_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

}
