/*
 * Builds a cash-out screen with two tabs that share one grid and one confirm button, plus a
 * full-screen ad and two banner ads. The daily tab fetches a list of day entries from the server,
 * preselects the earliest day, and sends an apply request for the selected day once the locally
 * stored sign flag and the server's allow flag both permit it. The one-time tab builds six fixed
 * amounts locally and only compares them with the stored coin balance to pick a hint dialog. Each
 * tab installs its own click listener on the confirm button, replacing the other's, so the button
 * follows whichever tab was set up last. The ad requests start at the end of onCreate, and each ad
 * is shown as soon as its load callback delivers it.
 */
package com.calvaria.chengyu.activity.mine;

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
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.activity.MainWebActivity;
import com.calvaria.chengyu.adapter.DayMoneyAdapter;
import com.calvaria.chengyu.adapter.MoneyAdapter;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.bean.MoneyBean;
import com.calvaria.chengyu.bean.TiXianBean;
import com.calvaria.chengyu.bean.TiXianListBean;
import com.calvaria.chengyu.utils.ClickHelper;
import com.calvaria.chengyu.utils.DialogUtils;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.StatusBarUtil;
import com.calvaria.chengyu.utils.ToastUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;
import com.calvaria.chengyu.view.ConfigLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An activity whose state lives in fields that the tab handlers and network callbacks read and
 * overwrite: the coin balance, the chosen one-time amount, the chosen day entry and the loaded ad
 * objects.
 */
public class TiXianActivity extends BaseActivity {
    private static final String TAG = "TiXianActivity";
    LinearLayout ll_wei;
    TextView tv_money;
    LinearLayout iv_back;
    TextView tv_say_ming;
    RecyclerView rl_list;
    String money;

    /**
     * Confirm button. showDay's success callback and the one-time tab's click handler each replace
     * its listener, so its action depends on which of them ran last.
     */
    ConfigLoadingView tv_dui_huan;
    TextView tv_jine;
    TextView tv_yicixing;
    TextView tv_jin;
    /**
     * Amount options for the one-time tab. A fresh list is built on each tap of that tab.
     */
    private List<MoneyBean> data;
    /**
     * Ad placed in the `banner` container; destroyed in onDestroy or when the user dismisses it.
     */
    private TTNativeExpressAd mBannerAd;
    /**
     * Second ad, placed in mBannerContainer rather than `banner`.
     */
    private TTNativeExpressAd mBannerAd2;
    private FrameLayout mBannerContainer;
    private FrameLayout banner;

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
        iv_back.setOnClickListener(v -> {
            finish();
        });
        // The stored balance must be read before initData, because initData displays it and uses
        // it to decide whether the one-time tab is shown at all.
        userCoin = (int) SPUtils.getParam(this, "goldNum", 0);
        initData();
        iv_back.setOnClickListener(v -> finish());

        mBannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        banner = findViewById(R.id.banner);
        // Adds the underline flag to the rules link's paint. A tap opens the rules page in
        // MainWebActivity through the "location" extra.
        tv_say_ming.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_say_ming.setOnClickListener(v -> {
                    Intent intent = new Intent(TiXianActivity.this, MainWebActivity.class);
                    intent.putExtra("location", "https://api.example/tixianrule/CHENGYU");
                    startActivity(intent);
                }
        );
        // The ads load only after both banner containers have been looked up, because the show
        // methods return early while their container is null.
        loadInterstitialFullAd();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Each banner is destroyed only if its load callback has assigned it.
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }

    @Override
    protected void init() {
        // Stores the "money" extra from the launching intent. If the intent has no such extra, the
        // field stays null.
        money = getIntent().getStringExtra("money");

    }

    /**
     * The 635 default is overwritten in onCreate by the stored "goldNum" value, which itself falls
     * back to 0. The currentCoin default matches the first one-time option, 1000.
     */
    int userCoin = 635;
    int currentCoin = 1000;
    /**
     * Day entry that the apply request targets. It is null until a day list arrives, and stays
     * null if that list is empty.
     */
    TiXianListBean.DataBean.ListBean bean;

    private void initData() {
        // Coins are shown with their value divided by 100; for example, 635 coins is shown as
        // "635=6.35元".
        tv_money.setText( userCoin+"=" + (userCoin / 100f) + "元");

        // The one-time tab is hidden unless the balance is at least 60000, so users with less can
        // only reach the daily tab.
        if (userCoin < 60000) {
            tv_yicixing.setVisibility(View.GONE);
        }
        // The daily tab is the default. Its request also installs the confirm-button listener.
        showDay();
        tv_jine.setOnClickListener(v -> {
            // 日提现 为了变色
            showDay();
        });
        tv_yicixing.setOnClickListener(v -> {
            tv_yicixing.setTextColor(Color.parseColor("#FF9248"));
            tv_jine.setTextColor(Color.parseColor("#333333"));
            // A new list and adapter are built on every tap, so the selection always resets to the
            // first item, and currentCoin with it.
            data = new ArrayList<>();
            // Six options are built in index order: 1000, 2500, 3000, 3500, 4000, 6000. Only index
            // 0 starts selected.
            for (int i = 0; i < 6; i++) {
                MoneyBean moneyBean = new MoneyBean();
                if (i == 0) {
                    moneyBean.setMoney(1000);
                    moneyBean.setClick(true);
                    currentCoin = 1000;
                }
                if (i == 1) {
                    moneyBean.setMoney(2500);
                }  if (i == 2) {
                    moneyBean.setMoney(3000);
                }  if (i == 3) {
                    moneyBean.setMoney(3500);
                }  if (i == 4) {
                    moneyBean.setMoney(4000);
                }  if (i == 5) {
                    moneyBean.setMoney(6000);
                }

                data.add(moneyBean);
            }
            // Three columns, so the six options fill two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(TiXianActivity.this, 3, GridLayoutManager.VERTICAL, false);
            rl_list.setLayoutManager(gridLayoutManager);
            MoneyAdapter multiItemAdapter = new MoneyAdapter(TiXianActivity.this, data);
            rl_list.setAdapter(multiItemAdapter);
            // Single selection: the tapped option is marked and its amount becomes currentCoin,
            // all other options are unmarked, and the whole grid is redrawn.
            multiItemAdapter.setOnItemClickListener(position -> {
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        data.get(i).setClick(true);
                        currentCoin = data.get(i).getMoney();
                    } else {
                        data.get(i).setClick(false);

                    }
                }
                multiItemAdapter.notifyDataSetChanged();
            });
            tv_dui_huan.setOnClickListener(v1 -> {
                // The 6000 option has its own rule: it needs a balance of at least 101000 coins
                // instead of 6000 × 100. Meeting that rule shows a contact hint in place of any
                // request.
                if (currentCoin==6000){
                    if (userCoin>=101000){
                        DialogUtils.showHintDialog(this, "添加QQ123456789领取", "");
                    }else {
                        DialogUtils.showHintDialog(this, "金币不足", "");
                    }
                }else {
                    // Other amounts need amount × 100 coins; for example, 2500 needs 250000. Both
                    // branches only show a hint dialog, and no request is sent from this tab.
                    if (userCoin < (currentCoin * 100)) {
                        DialogUtils.showHintDialog(this, "金币不足", "");
                    } else {
                        DialogUtils.showHintDialog(this, "今日额度已抢完，试试兑换手机", "");
                    }
                }


            });
        });

    }


    /**
     * Sets the daily tab's colors, then posts the stored token and app version to the step
     * endpoint. On code 100 it fills the grid with day entries and rewires the confirm button. Any
     * other code shows the server message as a toast.
     */
    private void showDay() {

        tv_jine.setTextColor(Color.parseColor("#FF9248"));
        tv_yicixing.setTextColor(Color.parseColor("#333333"));
        // If no token is stored, the Authorization header is sent with an empty value.
        String token = SPUtils.getParam(this, "token", "").toString();

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(this) + "");
        // Tagging the request with the activity allows OkGo to cancel it by that tag.
        OkGo.<String>post("https://api.example/tixian/step")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s);
                        // The body is parsed without a null check, so a body that Gson parses to
                        // null would throw when getCode is called.
                        TiXianListBean tiXianListBean = new Gson().fromJson(s, TiXianListBean.class);
                        if (tiXianListBean.getCode() == 100) {
                            //提现列表
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(TiXianActivity.this, 3, GridLayoutManager.VERTICAL, false);
                            rl_list.setLayoutManager(gridLayoutManager);
                            List<TiXianListBean.DataBean.ListBean> list = tiXianListBean.getData().getList();
                           // The list is sorted by day in ascending order, so the default
                           // selection below is the smallest day. An empty list leaves no day
                           // selected.
                           Collections.sort(list,Comparator.comparing(c -> c.getDay()));
                            // The default target for tiXian() is set here. tiXian() can only be
                            // reached through the handler installed below, which returns early
                            // while bean is null, so the apply request never reads a null bean.
                            bean = list.isEmpty() ? null : list.get(0);
                            // Total is divided by 100.0 for display; for example, a total of 350
                            // reads "已提现金额：3.5元".
                            tv_jin.setText("已提现金额：" + (tiXianListBean.getData().getTotal() / 100.0) + "元");

                            // The adapter receives the sorted list and the whole data object, and
                            // the click handler below marks entries in that same list.
                            DayMoneyAdapter tiXianAdapter = new DayMoneyAdapter(TiXianActivity.this, list, tiXianListBean.getData());
                            rl_list.setAdapter(tiXianAdapter);
                            // Same single-selection pattern as the one-time tab. Here the tapped
                            // entry also becomes bean, which changes which day tiXian sends.
                            tiXianAdapter.setOnItemClickListener(position -> {
                                for (int i = 0; i < list.size(); i++) {
                                    if (i == position) {
                                        list.get(i).setClick(true);
                                        bean = list.get(i);
                                    } else {
                                        list.get(i).setClick(false);

                                    }
                                }
                                tiXianAdapter.notifyDataSetChanged();
                            });
                            tv_dui_huan.setOnClickListener(v1 -> {
                                // Rapid repeat taps are dropped so the apply request is not sent
                                // twice. With no day to withdraw the tap does nothing.
                                if (ClickHelper.isFastDoubleClick() || bean == null){
                                    return;
                                }else {
                                    // The sign flag is read from preferences on every tap, so
                                    // signing in elsewhere takes effect without reloading this
                                    // list.
                                    boolean sign = (boolean) SPUtils.getParam(TiXianActivity.this, "sign", false);
                                    if (sign) {
                                        // The allow flag comes from the response that installed
                                        // this listener, so it stays the same until showDay runs
                                        // again.
                                        if (tiXianListBean.getData().getAllow()==0){
                                            DialogUtils.showHintDialog(TiXianActivity.this, "今日您已提现\n可以去抽奖赚取更多金币~", "确认");
                                        }else {
                                            tiXian();

                                        }

                                    } else {
                                        DialogUtils.showHintDialog(TiXianActivity.this, "今天您还未签到\n请去首页签到", "确认");
                                    }

                                }


                            });

                        } else {
                            ToastUtils.showToast(TiXianActivity.this, tiXianListBean.getMsg() + "");
                        }


                    }
                });
    }

    /**
     * Posts the selected day to the apply endpoint with the same headers as showDay. On code 100
     * it shows a success dialog, and otherwise it shows the server message in a hint dialog.
     */
    private void tiXian() {

        String token = SPUtils.getParam(this, "token", "").toString();

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(this) + "");
        OkGo.<String>post("https://api.example/tixian/apply")
                .tag(this)
                .headers(headers)
                .params("day", bean.getDay())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s);
                        TiXianBean tiXianBean = new Gson().fromJson(s, TiXianBean.class);
                        if (tiXianBean.getCode() == 100) {
                            LayoutInflater inflater = LayoutInflater.from(TiXianActivity.this);
                            View view = inflater.inflate(R.layout.vip_dialog, null, false);


                            AlertDialog loadDialog = new AlertDialog.Builder(TiXianActivity.this, R.style.MyDialog).setView(view).create();

                            // Back presses and outside taps cannot close the dialog; only its two
                            // buttons do.
                            loadDialog.setCancelable(false);

                            TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
                            TextView tv_title = view.findViewById(R.id.tv_title);
                            ImageView iv_back = view.findViewById(R.id.iv_back);
                            tv_title.setText("提现成功，大约几分钟到账，请去微信查看~");

                            // The close icon only dismisses the dialog and leaves the screen open.
                            // The confirm button also finishes the activity.
                            iv_back.setOnClickListener(v -> {
                                loadDialog.dismiss();
                            });
                            tv_ling_qu.setOnClickListener(v -> {
                                loadDialog.dismiss();
                                finish();
                            });
                            // A successful response has already been parsed from s, so s is
                            // non-empty here and the button label is set to "确认".
                            if (!s.equals("")) {
                                tv_ling_qu.setText("确认");
                            }

                            loadDialog.show();


                        } else {
                            DialogUtils.showHintDialog(TiXianActivity.this, tiXianBean.getMsg() + "", "确认");
                        }

                    }
                });
    }
    /**
     * mTTFullScreenVideoAd holds the most recent ad delivered by either the load callback or the
     * cache callback.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;

    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    /**
     * Requests one full-screen video ad for the given unit id, muted with volume 0.7 and bid
     * notification enabled. The orientation value is passed through to the SDK unchanged.
     */
    private void loadInterstitialFullAd() {
        //设置插屏全屏参数
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("FULLSCREEN_AD_UNIT_ID") //广告位id
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).setBidNotify(true).build())
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative ttAdNative = ttAdManager.createAdNative(this);

        //创建插屏全屏广告加载监听器,加载广告资源
        initListeners();
        ttAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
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
                mTTFullScreenVideoAd = ad;
                // The ad is shown as soon as it loads, without waiting for the video to be cached.
                showInterstitialFullAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                // The cached callback replaces the stored reference but does not show the ad
                // again.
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
     * Returns quietly while no ad has been stored; otherwise it attaches the logging interaction
     * listener and then shows the ad.
     */
    private void showInterstitialFullAd() {
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The interaction listener has to be attached before showing the ad so that show, click,
        // skip and close events reach it.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(this);
    }

    //--------------------------------banner2
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    /**
     * Builds the three listeners for the second banner. They are used by loadBannerAd and
     * showBannerAd2 and must exist before the second load call.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is logged and ignored, so the second banner stays empty.
                if (ads == null || ads.size() == 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }

                Log.e(TAG, "banner load success");
                // Only the first ad of the batch is kept and shown; any others are left untouched.
                mBannerAd2 = ads.get(0);
                showBannerAd2();
            }
        };
        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }
            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "banner clicked");
            }
        };
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // When the user picks a dismiss reason, the ad is destroyed and its container
                // cleared. mBannerAd2 is non-null here, because this callback is attached only in
                // showBannerAd2 after the null check.
                mBannerAd2.destroy();
                mBannerContainer.removeAllViews();
            }
            @Override
            public void onCancel() {

            }

        };
    }
    /**
     * Attaches both listeners and then places the express view. If either the view or the
     * container is null, the ad is kept but nothing is shown.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(this, mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView == null || mBannerContainer == null) {
                return;
            }
            // 把Banner View 添加到容器中
            mBannerContainer.removeAllViews();
            mBannerContainer.addView(bannerView);
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }



    //----------------------------------------banner
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private String mAdUnitId = "BANNER_AD_UNIT_ID_A"; // banner
    private String mAdUnitId2 = "BANNER_AD_UNIT_ID_B"; // banner
    /**
     * Same steps as showBannerAd2, but for mBannerAd and the `banner` container.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView == null || banner == null) {
                return;
            }
            // 把Banner View 添加到容器中
            banner.removeAllViews();
            banner.addView(bannerView);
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
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);

            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "banner showed");

            }


            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "banner clicked");

            }

        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Destroys the first banner and empties its container; it works on `banner`, not
                // mBannerContainer.
                mBannerAd.destroy();
                banner.removeAllViews();

            }
            @Override
            public void onCancel() {

            }

        };
    }

    /**
     * Starts two banner loads that share one TTAdNative and one size but use separate unit ids,
     * listeners and containers. Each load callback shows its own ad independently.
     */
    private void loadBannerAd() {
        //Banner広告を読み込む前に、広告スロットのパラメータを設定する必要があります


        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        // Sizes are in dp and are converted to pixels with UIUtils.dp2px before being passed to
        // the slot.
        float expressViewWidth = 350;
        float expressViewHeight = 150;


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("BANNER_AD_UNIT_ID")
                .setImageAcceptedSize(UIUtils.dp2px(this, expressViewWidth), UIUtils.dp2px(this, expressViewHeight))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo info) {
                                // Converts a mediated native ad into a banner view for the SDK,
                                // using the helper in MediationNativeToBannerUtils.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(info,TiXianActivity.this);
                            }
                        })
                        .build())
                .build();


        // The listeners are created right before the load so the listener field passed to the SDK
        // is not null.
        initListenersBanner();
        adNative.loadBannerExpressAd(adSlot, mBannerListener);


        /**----------------------------banner2*/
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("BANNER2_AD_UNIT_ID")
                .setImageAcceptedSize(UIUtils.dp2px(this, expressViewWidth), UIUtils.dp2px(this, expressViewHeight))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo info) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(info,TiXianActivity.this);
                            }
                        })
                        .build())
                .build();


        // Same ordering for the second banner: listeners first, then the load.
        initListenersBanner2();
        adNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }
}
