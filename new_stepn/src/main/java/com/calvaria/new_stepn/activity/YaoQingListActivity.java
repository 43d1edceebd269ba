/*
 * Shows the signed-in user's invitation list and lets the user withdraw the reward for each entry,
 * while also loading a banner ad and a full-screen video ad. onCreate builds the auth headers from
 * the saved token, then show() posts for the list. On a success code of 100, show() hands the list
 * to showList, which binds a YQAdapter whose item clicks go to clickShow. clickShow posts the item
 * id for withdrawal and, on success, calls show() again so the list and totals are rebuilt. Each
 * ad flow sets up its listeners before requesting, and each displays its ad as soon as the load
 * callback delivers it.
 */
package com.calvaria.new_stepn.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.adapter.YQAdapter;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.YQListBean;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.view.LoadingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds the views, the request headers shared by both network calls, and the state of the two ads,
 * which the ad callbacks fill in.
 */
public class YaoQingListActivity extends BaseActivity {

    private LinearLayout iv_back;
    private RecyclerView rl_list;
    /**
     * Built once in onCreate and reused by show() and clickShow(), so it must be filled before
     * show() is first called.
     */
    HttpHeaders headers;
    /**
     * Read from SharedPreferences under "token" with an empty default, and sent as the
     * Authorization header.
     */
    String token;
    private TextView tv_price,tv_price2;
    /**
     * Overlay shown while a withdrawal request is in flight; it is removed on both success and
     * error.
     */
    LoadingLayout ll_loading;

    /**
     * Set from the first ad of a successful banner load and null until then, which showBannerAd
     * checks.
     */
    private TTNativeExpressAd mBannerAd;
    public String mMediaIdBanner = "YOUR_BANNER_CODE_ID";
    private TTAdNative.NativeExpressAdListener mBannerListener;

    /**
     * banner广告交互
     */
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;

    /**
     * dislike 监听
     */
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    /**
     * 穿山甲广告 Banner容器
     */
    FrameLayout mBannerContainer;

    /**
     * Set both when the ad loads and when it is cached; showInterstitialFullAd does nothing while
     * it is null.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    private String TAG = "YaoQingListActivityAD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yao_qing_list);
        iv_back = findViewById(R.id.iv_back);
        rl_list = findViewById(R.id.rl_list);
        tv_price = findViewById(R.id.tv_price);
        tv_price2 = findViewById(R.id.tv_price2);

        mBannerContainer = (FrameLayout) this.findViewById(R.id.mBannerContainer);
        ll_loading = findViewById(R.id.ll_loading);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The token and headers are prepared before show() runs, because that request sends these
        // headers.
        token = SPUtils.getParam(this, "token","").toString();
        headers = new HttpHeaders();
        headers.put("Authorization",token);
        headers.put("ac", "ZOULU");
        // The app version code is sent as a string header.
        headers.put("avi", Utils.getAppVersionCode(this)+"");

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "yaoqing");
        show();

        // Both ad loads are asynchronous: the full-screen ad shows itself as soon as it loads, and
        // the banner fills mBannerContainer when it arrives.
        loadInterstitialFullAd();
        loadBannerAd();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a banner that never loaded or failed to load.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    private void showBannerAd() {
        if (mBannerAd != null) {
            // Listeners are attached before the view is taken, so show, click, render and dislike
            // events reach this activity.
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            // Emptying the container first keeps a single banner view in it if a banner is shown
            // again.
            if (bannerView != null && mBannerContainer != null) {
                //清空广告容器
                mBannerContainer.removeAllViews();
                //把banner广告添加到广告容器中
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void initListenersBanner() {
        //bannner广告加载回调
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the list is used; an empty or null list leaves mBannerAd as
                // it was.
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        //bannner广告展示时和点击的回调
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
        //banner广告dislike回调
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // After the user picks a dislike reason, the ad is destroyed and its view removed,
                // leaving the container empty.
                Log.e(TAG, "banner closed");
                // 用户选择不喜欢原因后，移除广告展示
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();

            }

            @Override
            public void onCancel() {

            }
        };

    }

    private void loadBannerAd() {
        // Requests a banner of 350 by 150 dp converted to pixels; the mediation slot supplies a
        // converter that builds a banner view through MediationNativeToBannerUtils when the served
        // ad is native.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mMediaIdBanner)
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))//根据需要自动以大小，单位是像素
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                                    @Override
                                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adInfo, YaoQingListActivity.this);
                                    }
                                })
                                .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The listeners must exist before the load call, because loadBannerExpressAd receives the
        // current value of mBannerListener; a load made before this call would pass null.
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    private void loadInterstitialFullAd() {
        int orientation = 1;
        // The full-screen slot asks for muted playback at volume 0.7 with bid notification turned
        // on.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FULLSCREEN_CODE_ID")
                .setOrientation(orientation)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMuted(true)
                                .setVolume(0.7f)
                                .setBidNotify(true)
                                .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // As with the banner, mFullScreenVideoListener must be assigned before it is passed to the
        // load call.
        initListeners();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    private void showInterstitialFullAd() {
        // The guard covers a call made before any load callback has stored an ad.
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(YaoQingListActivity.this);
    }

    private void initListeners() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoLoaded");
                // Showing the ad inside the load callback makes the video appear as soon as it
                // arrives, without waiting for the cache callback.
                mTTFullScreenVideoAd = ad;
                showInterstitialFullAd();

            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // The cached callback only stores the ad and does not show it again.
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;

            }
        };
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.e(TAG, "InterstitialFull onAdShow");

            }

            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG, "InterstitialFull onAdVideoBarClick");

            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "InterstitialFull onAdClose");


            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "InterstitialFull onVideoComplete");

            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "InterstitialFull onSkippedVideo");

            }

        };
    }

    /**
     * Posts for the invitation list, tagged with this activity, and renders the entries and the
     * two totals when the response code is 100; any other code shows a retry toast.
     */
    private void show(){
        String url = "https://api.backend.example/yaoqing/list";
        OkGo.<String>post(
            url)
            .tag(this)
              .headers(headers)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(String o, Call call, Response response) {
                    Log.e("YaoQingListActivity",o);
                    Gson gson = new Gson();
                    YQListBean yqListBean = gson.fromJson(o, YQListBean.class);
                    // 100 is the success code that both requests in this class check.
                    if(yqListBean.getCode() == 100){
                        if(yqListBean.getData().getList() != null && yqListBean.getData().getList().size() >0 ){
                            List<YQListBean.DataBean.ListBean> list = yqListBean.getData().getList();

                            showList(list);
                            // Counts the withdrawn entries. Both totals price every entry at the
                            // first entry's amount, divided by 100 to get yuan. For example, with
                            // 3 entries of amount 50 and 2 withdrawn: 2*50/100f = 1.0 withdrawn
                            // and 1*50/100f = 0.5 not withdrawn.
                            int size1 = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if(list.get(i).isTixian()){
                                    size1++;
                                }
                            }
                            //已处理金额
                            float yitixian = size1*(list.get(0).getAmount())/100f;
                            tv_price.setText("已提现金额："+yitixian +"元");

                            //待处理金额
                            int size2 = (list.size() - size1);
                            float weitixian = size2*(list.get(0).getAmount())/100f;
                            tv_price2.setText("未提现金额："+weitixian+"元");

                        }else {
                            // With no entries, a single placeholder row is shown instead, marked
                            // withdrawn with amount 0 and "not invited yet" text as its name and
                            // time; the two total labels are left unchanged.
                            List<YQListBean.DataBean.ListBean> list = new ArrayList<>();
                            YQListBean.DataBean.ListBean listBean = new YQListBean.DataBean.ListBean();
                            listBean.setAmount(0);
                            listBean.setNickname("您还未邀请新用户");
                            listBean.setTixian(true);
                            listBean.setCreateTime("您还未邀请新用户");
                            list.add(listBean);
                            showList(list);
                        }
                    }else {
                        ToastUtils.showToast(YaoQingListActivity.this,"网络有点慢,请稍后重试");

                    }


                }
            });

    }

    /**
     * Each call creates a new layout manager and a new adapter, so a reload replaces the whole
     * list rather than updating it.
     */
    private void showList(List<YQListBean.DataBean.ListBean> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rl_list.setLayoutManager(linearLayoutManager);
        YQAdapter yqAdapter = new YQAdapter(this,list);
        rl_list.setAdapter(yqAdapter);

        // An item click passes the id supplied by the adapter, together with this adapter, to
        // clickShow.
        yqAdapter.setOnItemClickListener(id -> clickShow(yqAdapter,id));
    }

    /**
     * Shows the loading overlay, posts the id for withdrawal, and removes the overlay on both
     * outcomes.
     */
    private void clickShow(YQAdapter yqAdapters, int id) {
        ll_loading.showLoading();


        OkGo.<String>post("https://api.backend.example/yaoqing/tixian")
                .tag(this)
                .headers(headers)
                .params("id",id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("YaoQingListActivity",s);
                        // The overlay is removed before parsing, so it goes away whatever code
                        // comes back.
                        ll_loading.removeStateView();

                        Gson gson = new Gson();
                        // The response is parsed as YQListBean only to read its code and msg.
                        YQListBean yqListBean = gson.fromJson(s, YQListBean.class);
                        if(yqListBean.getCode() == 100){
                            ToastUtils.showToast(YaoQingListActivity.this,"提现成功， 预计一分钟内到达微信余额");
                            // Clears the views and swaps the old adapter back in; the show() call
                            // that follows fetches the list again and installs a fresh adapter
                            // with updated withdrawn flags and totals.
                            if(rl_list != null){
                                rl_list.removeAllViews();
                                rl_list.removeAllViewsInLayout();
                                rl_list.swapAdapter(yqAdapters,true);
                                rl_list.getRecycledViewPool().clear();
                                yqAdapters.notifyDataSetChanged();
                            }
                            show();
                        }else {
                            // On any code other than 100, the server's msg is shown as is; the ""
                            // + concatenation turns a null msg into the text "null".
                            ToastUtils.showToast(YaoQingListActivity.this,""+yqListBean.getMsg());

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures reported here only clear the overlay; no message is shown to
                        // the user.
                        super.onError(call, response, e);
                        ll_loading.removeStateView();

                    }
                });
    }
}
