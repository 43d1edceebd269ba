/*
 * Shows a withdrawal screen that reads the user's stored coin count, displays it with its yuan
 * value, and offers two tabs of options in one shared grid. The day tab fetches day entries from
 * the server, sorts them, and can submit the chosen day through a second request. The one-time tab
 * builds six fixed amounts locally and only answers with hint dialogs. Both tabs reassign the
 * grid's adapter and the tv_dui_huan click listener, so whichever loaded last decides what a tap
 * does. onCreate also starts a full-screen video ad that shows itself once loaded, plus two banner
 * ads in separate containers that are destroyed in onDestroy.
 */
package com.calvaria.kuai.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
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
import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.MainWebActivity;
import com.calvaria.kuai.adapter.DayMoneyAdapter;
import com.calvaria.kuai.adapter.MoneyAdapter;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.bean.MoneyBean;
import com.calvaria.kuai.bean.TiXianBean;
import com.calvaria.kuai.bean.TiXianListBean;
import com.calvaria.kuai.utils.ClickHelper;
import com.calvaria.kuai.utils.DialogUtils;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.StatusBarUtil;
import com.calvaria.kuai.utils.ToastUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;
import com.calvaria.kuai.view.ConfigLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TiXianActivity extends BaseActivity {

    LinearLayout ll_wei,iv_back;
    TextView tv_money,tv_say_ming,tv_jine,tv_yicixing,tv_jin;
    RecyclerView rl_list;
    ConfigLoadingView tv_dui_huan;
    /**
     * Filled from the "money" intent extra in init.
     */
    String money;
    /**
     * userCoin's initial value is replaced in onCreate by the stored "goldNum" before anything
     * reads it. currentCoin holds the one-time amount picked in the grid; its default of 1000
     * matches the first item, which is preselected.
     */
    int userCoin=635,currentCoin=1000;
    /**
     * One-time amount list, rebuilt on every tap of that tab and read by its item-click lambda.
     */
    private List<MoneyBean> data;
    /**
     * Day entry that the apply request will send. Each successful day fetch resets it to the
     * earliest day, or to null if the list is empty, and a grid tap replaces it.
     */
    TiXianListBean.DataBean.ListBean bean;



    /**
     * Listeners without a suffix serve the ad shown in banner; the ones suffixed 2 serve the ad
     * shown in mBannerContainer.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTAdNative.NativeExpressAdListener mBannerListener2;

    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd mBannerAd2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;

    private FrameLayout mBannerContainer;
    private static final String TAG = "TiXianActivity";
    private FrameLayout banner;

    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    /**
     * Set by either the load callback or the cached-with-ad callback; showInterstitialFullAd reads
     * it.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    private String mAdUnitId = "102586629";
    private String mAdUnitId2 = "102586812";


    @Override
    protected void init() {
        // Keeps the string the launching intent passed under "money".
        money = getIntent().getStringExtra("money");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_ativity);
        StatusBarUtil.darkMode(this, true);
        ll_wei = findViewById(R.id.ll_wei);
        tv_money = findViewById(R.id.tv_money);
        iv_back = findViewById(R.id.iv_back);
        tv_say_ming = findViewById(R.id.tv_say_ming);
        rl_list = findViewById(R.id.rl_list);
        tv_dui_huan = findViewById(R.id.tv_dui_huan);
        tv_jine = findViewById(R.id.tv_jine);
        tv_yicixing = findViewById(R.id.tv_yicixing);
        tv_jin = findViewById(R.id.tv_jin);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before initData, which formats this count and decides whether the one-time tab is
        // visible. The cast expects the stored value to be an int.
        userCoin= (int) SPUtils.getParam(TiXianActivity.this,"goldNum",0);
        // Besides filling the coin line, initData fires the first day-list request through
        // showDay.
        initData();
        // Replaces the listener set above; both just close the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Looked up before loadBannerAd, whose show methods skip adding a view when their
        // container is null.
        mBannerContainer = findViewById(R.id.banner_container);
        banner = findViewById(R.id.banner);

        // The underlined rules text opens MainWebActivity, which receives the page address in the
        // "location" extra.
        tv_say_ming.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_say_ming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TiXianActivity.this, MainWebActivity.class);
                intent.putExtra("location","https://api.tixian.example/tixianrule/ZQDZK");
                startActivity(intent);
            }
        });
        // The full-screen ad shows as soon as its load callback fires, so it covers this screen
        // without any user action.
        loadInterstitialFullAd();


        // Both banners are requested here together, each landing in its own container.
        loadBannerAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each banner is destroyed only if its load callback assigned it.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }

    /**
     * Builds a vertical, muted full-screen video request with bid notification turned on, then
     * loads it with mFullScreenVideoListener.
     */
    private void loadInterstitialFullAd(){
        //创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102814638")
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true) // 设置开启bidding 竞价
                        .build())
                .build();

        //step5:请求广告
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Must run before the load call below, because that call receives
        // mFullScreenVideoListener, which is still null until this creates it.
        initListeners();

        ttAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    private void initListeners(){
        // The load callback stores the ad and shows it immediately. The cached-with-ad callback
        // only refreshes the stored reference and does not show it again.
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
                showInterstitialFullAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
            }
        };
        // Only logs. showInterstitialFullAd attaches it right before the ad is shown.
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

    private void showInterstitialFullAd() {
        // If no ad has arrived yet, the call only logs and nothing is shown.
        if (mTTFullScreenVideoAd != null) {
            //step6:在获取到广告后展示
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
            mTTFullScreenVideoAd.showFullScreenVideoAd(this);
        } else {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
        }
    }

    private void initListenersBanner2(){
        // Takes only the first ad of a non-empty list. A null or empty list is logged and leaves
        // mBannerAd2 unchanged.
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd2 = ads.get(0);
                    showBannerAd2();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        // The render and click callbacks only log. The view is added to its container on load, not
        // on render success.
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
            public void onRenderFail(View view, String msg, int errCode) {
                Log.e(TAG, "banner renderFail, errCode" + errCode + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };
        // Choosing a dislike option destroys the second ad and empties mBannerContainer. Cancel
        // and show are left empty.
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Destroys the ad and takes its view out of mBannerContainer.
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
     * Attaches both listeners, then swaps the ad's view into mBannerContainer. It returns early
     * when the ad or its view is missing.
     */
    private void showBannerAd2() {
        if (mBannerAd2 == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
            return;
        }
        mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
        // The dislike callback is bound with this activity as context, so its dialog belongs to
        // this screen.
        mBannerAd2.setDislikeCallback(this, mDislikeCallback2);
        View bannerView = mBannerAd2.getExpressAdView();
        if (bannerView == null) {
            return;
        }
        if (mBannerContainer != null) {
            // Clearing first keeps a repeated show from stacking a second ad view in the
            // container.
            mBannerContainer.removeAllViews();
            mBannerContainer.addView(bannerView);
        }

    }

    /**
     * Same steps as showBannerAd2, but for mBannerAd and the banner container.
     */
    private void showBannerAd() {

        if (mBannerAd == null) {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
            return;
        }
        mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
        mBannerAd.setDislikeCallback(this, mDislikeCallback);
        View bannerView = mBannerAd.getExpressAdView();
        if (bannerView == null) {
            return;
        }
        if (banner != null) {
            banner.removeAllViews();
            banner.addView(bannerView);
        }

    }

    /**
     * Mirrors initListenersBanner2 for the ad shown in banner: first ad of the list only,
     * logging-only interaction callbacks, and a dislike callback that destroys the ad and clears
     * banner.
     */
    private void initListenersBanner(){
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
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
            public void onRenderFail(View view, String msg, int errCode) {
                Log.e(TAG, "banner renderFail, errCode" + errCode + ", errMsg: " + msg);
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
                // Destroys the ad and takes its view out of banner.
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
     * Sends both banner requests from one TTAdNative. Each asks for a 350 by 150 dp image
     * converted to pixels, and each uses a native-to-banner listener that builds the view through
     * MediationNativeToBannerUtils.
     */
    private void loadBannerAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102815013")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adInfo, TiXianActivity.this);
                            }
                        })
                        .build())
                .build();

        // Creates the listener right before the load call, so a non-null listener is passed in.
        initListenersBanner();
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        //第二个banner
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("102815207")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adInfo, TiXianActivity.this);
                            }
                        })
                        .build())
                .build();

        // Same ordering for the second banner; its load callback fills mBannerAd2 and
        // mBannerContainer.
        initListenersBanner2();
        ttAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }




    private void initData(){
        // Float division gives the yuan value; for example, userCoin 12345 shows "12345=123.45元".
        tv_money.setText(userCoin+"="+userCoin/100f+"元");
        // Below 60000 coins the one-time tab is hidden, so only the day tab can be used.
        if(userCoin<60000){
            tv_yicixing.setVisibility(View.GONE);

        }
        // The day tab is loaded and highlighted by default; tapping tv_jine reloads it.
        showDay();
        tv_jine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDay();
            }
        });
        tv_yicixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab colors swap to mark the one-time tab as active.
                tv_yicixing.setTextColor(Color.parseColor("#FF9248"));
                tv_jine.setTextColor(Color.parseColor("#333333"));
                // The six amounts are 1000, 2500, 3000, 3500, 4000 and 6000, with only the first
                // marked selected.
                data = new ArrayList();
                for (int i = 0; i < 6; i++) {
                    MoneyBean moneyBean=new MoneyBean();
                    if(i==0){
                        moneyBean.setMoney(1000);
                        moneyBean.setClick(true);
                    }
                    if(i==1){
                        moneyBean.setMoney(2500);
                    }
                    if(i==2){
                        moneyBean.setMoney(3000);
                    }
                    if(i==3){
                        moneyBean.setMoney(3500);
                    }
                    if(i==4){
                        moneyBean.setMoney(4000);
                    }
                    if(i==5){
                        moneyBean.setMoney(6000);
                    }
                    data.add(moneyBean);
                }
                // A three-column grid lays out the six items in two rows.
                GridLayoutManager layoutManager = new GridLayoutManager(TiXianActivity.this, 3, RecyclerView.VERTICAL, false);
                rl_list.setLayoutManager(layoutManager);
                MoneyAdapter moneyAdapter = new MoneyAdapter(TiXianActivity.this, data);
                rl_list.setAdapter(moneyAdapter);
                // Single selection: the tapped item is marked, every other item is cleared, and
                // its amount is stored in currentCoin.
                moneyAdapter.setOnItemClickListener((position) -> {
                    for (int i = 0; i < data.size(); i++) {
                        if(i==position){
                            data.get(i).setClick(true);
                            currentCoin=data.get(i).getMoney();
                        }else {
                            data.get(i).setClick(false);
                        }
                    }
                    moneyAdapter.notifyDataSetChanged();
                });
                // Replaces any listener the day tab installed, so the button stops sending apply
                // requests until the day tab loads again.
                tv_dui_huan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The 6000 tier needs at least 101000 coins to show its contact dialog;
                        // otherwise it shows the not-enough-coins hint.
                        if(currentCoin==6000){
                            if(userCoin >= 101000){
                                DialogUtils.showHintDialog(TiXianActivity.this,"添加QQ123456789领取","");
                            }else {
                                DialogUtils.showHintDialog(TiXianActivity.this,"金币不足","");
                            }
                        }else {
                            // Other tiers need currentCoin × 100 coins, for example 2500 needs
                            // 250000. With enough coins a quota message appears; this tab never
                            // sends a request.
                            if (userCoin < currentCoin * 100) {
                                DialogUtils.showHintDialog(TiXianActivity.this,"金币不足","");
                            }else {
                                DialogUtils.showHintDialog(TiXianActivity.this,"今日额度已抢完，试试兑换手机","");
                            }
                        }
                    }
                });
            }
        });
    }

    private void showDay(){
        // The tab colors are swapped before the request, while the grid and button change only
        // once the response arrives, so a late response takes them over even if the other tab was
        // tapped meanwhile.
        tv_jine.setTextColor(Color.parseColor("#FF9248"));
        tv_yicixing.setTextColor(Color.parseColor("#333333"));
        //添加token
        String token = SPUtils.getParam(TiXianActivity.this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi",Utils.getAppVersionCode(this)+"");
        // Tagging the request with this activity lets OkGo identify it by this screen.
        OkGo.post("https://api.tixian.example/tixian/step")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Log.e(TAG, json );
                        TiXianListBean baseBean = new Gson().fromJson(json, TiXianListBean.class);
                        // Only code 100 rebuilds the grid; any other code shows the server's
                        // message in a toast.
                        if(baseBean.getCode()==100){
                            GridLayoutManager layoutManager = new GridLayoutManager(TiXianActivity.this, 3, RecyclerView.VERTICAL, false);
                            rl_list.setLayoutManager(layoutManager);
                            List<TiXianListBean.DataBean.ListBean> list = baseBean.getData().getList();
                            // Sorted by ascending day, so index 0 is the earliest day and becomes
                            // the default selection. An empty list leaves no day selected.
                            Collections.sort(list,Comparator.comparing(TiXianListBean.DataBean.ListBean::getDay));
                            bean=list.isEmpty()?null:list.get(0);
                            // The total is divided by 100.0, so a total of 1250 shows
                            // "已提现金额：12.5元".
                            tv_jin.setText("已提现金额："+baseBean.getData().getTotal()/100.0+"元");
                            // The adapter gets both the sorted list and the whole data object from
                            // this response.
                            DayMoneyAdapter dayMoneyAdapter = new DayMoneyAdapter(TiXianActivity.this, list,baseBean.getData());
                            rl_list.setAdapter(dayMoneyAdapter);
                            // Single selection over the day list: the tapped entry is marked and
                            // becomes bean, and every other entry is cleared.
                            dayMoneyAdapter.setOnItemClickListener((position) -> {
                                for (int i = 0; i < list.size(); i++) {
                                    if(i==position){
                                        list.get(i).setClick(true);
                                        bean=list.get(i);
                                    }else {
                                        list.get(i).setClick(false);
                                    }
                                }
                                dayMoneyAdapter.notifyDataSetChanged();
                            });

                            tv_dui_huan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Rapid repeat taps are dropped before any check, so one tap
                                    // sends at most one apply request. With no day to withdraw the
                                    // tap does nothing.
                                    if(ClickHelper.isFastDoubleClick() || bean==null){
                                        return;
                                    }
                                    // The stored "sign" flag must be true before anything else is
                                    // checked. Allow is read from the response captured when this
                                    // listener was set, so it reflects the last fetch, not the
                                    // current server state.
                                    boolean sign = (boolean) SPUtils.getParam(TiXianActivity.this, "sign", false);
                                    if(sign){
                                        if(baseBean.getData().getAllow()!=0){
                                            // A nonzero allow sends the apply request for the
                                            // selected day.
                                            tiXian();
                                        }else {
                                            DialogUtils.showHintDialog(TiXianActivity.this,"今日您已提现\n可以去抽奖赚取更多金币~","确认");
                                        }
                                    }else {
                                        DialogUtils.showHintDialog(TiXianActivity.this,"今天您还未签到\n请去首页签到","确认");
                                    }
                                }
                            });
                        }else {
                            ToastUtils.showToast(TiXianActivity.this,""+baseBean.getMsg());
                        }
                    }
                });
    }



    /**
     * Posts an apply request with the same three headers as showDay plus the selected day. The
     * caller has already made sure bean is not null.
     */
    private void tiXian(){
        //添加token
        String token = SPUtils.getParam(TiXianActivity.this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi",Utils.getAppVersionCode(this)+"");
        OkGo.post("https://api.tixian.example/tixian/apply")
                .tag(this)
                .headers(headers)
                .params("day",bean.getDay())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Log.e(TAG, json );
                        TiXianBean baseBean = new Gson().fromJson(json, TiXianBean.class);
                        // Code 100 opens the custom success dialog; any other code shows the
                        // server's message in a hint dialog.
                        if(baseBean.getCode()==100){
                            View view = LayoutInflater.from(TiXianActivity.this).inflate(R.layout.vip_dialog, null, false);
                            AlertDialog builder = new AlertDialog.Builder(TiXianActivity.this,R.style.MyDialog)
                                    .setView(view)
                                    .create();
                            // Back and outside touches cannot close the dialog, so only its two
                            // buttons dismiss it.
                            builder.setCancelable(false);
                            TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
                            TextView tv_title = view.findViewById(R.id.tv_title);
                            ImageView iv_back = view.findViewById(R.id.iv_back);
                            tv_title.setText("提现成功，大约几分钟到账，请去微信查看~");
                            // The close icon only dismisses the dialog, and the user stays on this
                            // screen.
                            iv_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });
                            // The confirm button dismisses the dialog and also finishes the
                            // activity.
                            tv_ling_qu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                    finish();
                                }
                            });

                            // The button label is set to 确认 whenever the response body is not
                            // empty.
                            if(!json.equals(""))tv_ling_qu.setText("确认");
                            builder.show();
                        }else {
                            DialogUtils.showHintDialog(TiXianActivity.this,""+baseBean.getMsg(),"确认");
                        }
                    }
                });
    }
}
