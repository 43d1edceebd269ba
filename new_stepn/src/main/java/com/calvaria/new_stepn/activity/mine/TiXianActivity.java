/*
 * Shows a withdrawal screen with the user's coin balance and its yuan value, a grid of withdrawal
 * options, two banner ads and a full-screen video ad. onCreate reads the balance from shared
 * preferences, and initData then draws the default per-day tab. That tab posts to the step
 * endpoint, sorts the returned days and binds the exchange button to a sign-in and allowance
 * check, after which tiXian posts the chosen day to the apply endpoint. A second tab, visible only
 * for balances of at least 60000, builds six fixed tiers locally and answers only with hint
 * dialogs. The exchange button's click listener is replaced whenever a tab is drawn or a day list
 * arrives, and the ads load independently of this flow.
 */
package com.calvaria.new_stepn.activity.mine;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.calvaria.new_stepn.activity.MainWebActivity;
import com.calvaria.new_stepn.adapter.DayMoneyAdapter;
import com.calvaria.new_stepn.adapter.MoneyAdapter;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.MoneyBean;
import com.calvaria.new_stepn.bean.TiXianBean;
import com.calvaria.new_stepn.bean.TiXianListBean;
import com.calvaria.new_stepn.utils.ClickHelper;
import com.calvaria.new_stepn.utils.DialogUtils;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.StatusBarUtil;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.view.ConfigLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TiXianActivity extends BaseActivity {

    private static final String TAG = "TiXianActivity";
    LinearLayout ll_wei,iv_back;
    TextView tv_money;
    TextView tv_say_ming;
    RecyclerView rl_list;
    ConfigLoadingView tv_dui_huan;
    private List<MoneyBean> data;
    /**
     * Starts at 635, but onCreate overwrites it with the stored goldNum value, default 0, before
     * initData reads it.
     */
    int userCoin = 635;
    /**
     * Coin tier of the selected one-time option. 1000 matches the first tier, which the one-time
     * tab marks as selected when it is built.
     */
    int currentCoin = 1000;
    TextView tv_jine,tv_yicixing,tv_jin;
    /**
     * Day item picked in the per-day tab, which tiXian sends as the day parameter. It is null when
     * the server returns no days.
     */
    TiXianListBean.DataBean.ListBean bean;
    private FrameLayout mBannerContainer,banner;

    /**
     * Ad unit for the second banner request in loadBannerAd, whose ad lands in mBannerAd2 and
     * mBannerContainer.
     */
    private String mAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private boolean mIsLoaded, mIsLoadedAndShow;
    /**
     * Set when the full-screen video loads or is cached. showInterstitialFullAd checks it for null
     * before showing.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;


    /**
     * Ad unit for the first banner request in loadBannerAd, whose ad goes to mBannerAd and the
     * banner frame.
     */
    private String mAdUnitId2 = "YOUR_BANNER_AD_UNIT_ID_2";

    /**
     * mBannerAd is shown in the banner frame and mBannerAd2 in mBannerContainer. onDestroy
     * destroys each one that is non-null.
     */
    private TTNativeExpressAd mBannerAd,mBannerAd2;
    private TTAdNative.NativeExpressAdListener mBannerListener,mBannerListener2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener,mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback,mDislikeCallback2;
    /**
     * Filled from the launching intent's money extra in init.
     */
    String money;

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
        iv_back.setOnClickListener(view -> finish());
        // Loaded before initData, which formats the balance and compares it against the tier
        // thresholds. The default passed for a missing goldNum is 0.
        userCoin = (int) SPUtils.getParam(TiXianActivity.this, "goldNum", 0);
        initData();

        iv_back.setOnClickListener(view -> finish());
        mBannerContainer = findViewById(R.id.banner_container);
        banner = findViewById(R.id.banner);
        MobclickAgent.onEvent(this, "TiXianActivity");

        // Paint.setFlags replaces all paint flags with the underline flag alone, turning the rules
        // label into a link-style text.
        tv_say_ming.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the rules page in MainWebActivity, passing its URL in the location extra.
        tv_say_ming.setOnClickListener(view -> {
            Intent intent = new Intent(TiXianActivity.this, MainWebActivity.class);
            intent.putExtra("location", "http://cdn.stepapp.example/html/ZOULU/tixianrule.html");
            startActivity(intent);
        });

        //加载插屏广告
        loadInterstitialFullAd();

        //加载banner广告
        loadBannerAd();

    }


    /**
     * Requests a portrait, muted full-screen video ad. The listener built by initListeners shows
     * it as soon as it loads.
     */
    private void loadInterstitialFullAd() {
        //创建全屏视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FULLSCREEN_AD_UNIT_ID")
                .setOrientation(1)//设置竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)//设置是否静音
                        .setVolume(0.7f)//设置声音
                        .setBidNotify(true)
                        .build())
                .build();

        //创建TTAdNative对象，调用loadFullScreenVideoAd()请求广告
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Must run before the load call, because loadFullScreenVideoAd receives the listener
        // field's current value and would get null without this step.
        initListeners();
        ttAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);

    }

    /**
     * 插屏广告监听
     */
    private void initListeners() {
        // Load callbacks. Errors are only logged, so a failed load leaves mTTFullScreenVideoAd
        // unset and nothing is retried.
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            //广告加载完成后直接展示
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
                // The ad is shown right away on load rather than waiting for a user action.
                showInterstitialFullAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                // The cached callback only stores the ad and does not show it.
                mTTFullScreenVideoAd = ad;
            }
        };

        // Playback callbacks only log, so showing, closing or skipping the ad changes nothing on
        // the screen.
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            //视频广告展示
            @Override
            public void onAdShow() {
                Log.e(TAG, "InterstitialFull onAdShow");
            }

            //视频广告的点击事件
            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG, "InterstitialFull onAdVideoBarClick");
            }

            //视频广告关闭事件
            @Override
            public void onAdClose() {
                Log.e(TAG, "InterstitialFull onAdClose");

            }

            //视频广告播放完毕
            @Override
            public void onVideoComplete() {
                Log.e(TAG, "InterstitialFull onVideoComplete");
            }

            //视频广告跳过
            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "InterstitialFull onSkippedVideo");
            }
        };
    }

    //展示插屏广告
    private void showInterstitialFullAd() {
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The interaction listener is attached just before showing, so the playback callbacks
        // reach this activity's logging.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(TiXianActivity.this);

    }

    /**
     * 第二个banner广告的加载、交互和Dislike监听
     */
    private void initListenersBanner2() {
        // Only the first ad of a non-empty list is kept and shown in mBannerContainer. A null or
        // empty list is just logged.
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

        // When the user dismisses the banner through the dislike dialog, the ad is destroyed and
        // its container emptied.
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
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
     * Binds the interaction and dislike callbacks, then puts the ad's view into mBannerContainer.
     * Nothing is added when the SDK returns no view or the container was not found in the layout.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(this, mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                //把Banner View 添加到容器中
                mBannerContainer.removeAllViews();
                // Clearing the container first means a later delivery replaces the old view
                // instead of stacking both.
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }

    }

    /**
     * Same steps as showBannerAd2, applied to mBannerAd and the banner frame.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && banner != null) {
                //把Banner View 添加到容器中
                banner.removeAllViews();
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Same wiring as initListenersBanner2, but the loaded ad goes to mBannerAd and the banner
     * frame.
     */
    private void initListenersBanner() {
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
     * Issues two banner requests from one TTAdNative. Each asks for a 350 by 150 dp image,
     * converted to pixels for this screen.
     */
    private void loadBannerAd() {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId2)
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Nullable
                            @Override
                            public View getMediationBannerViewFromNativeAd(@NonNull IMediationNativeAdInfo nativeAd) {
                                // Lets the mediation layer turn a native ad into a banner view
                                // through the shared utility, with this activity as context.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAd,
                                        TiXianActivity.this);
                            }
                        })
                        .build())
                .build();

        // The listeners are created before each load, so the field passed to loadBannerExpressAd
        // is not null.
        initListenersBanner();
        adNative.loadBannerExpressAd(adSlot, mBannerListener);



        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Nullable
                            @Override
                            public View getMediationBannerViewFromNativeAd(@NonNull IMediationNativeAdInfo nativeAd) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAd,
                                        TiXianActivity.this);
                            }
                        })
                        .build())
                .build();

        // Builds the second set of listeners before the second request for the same reason.
        initListenersBanner2();
        adNative.loadBannerExpressAd(adSlot2, mBannerListener2);

    }

    /**
     * The balance is divided as a float, so the fractional yuan is kept. For example, a balance of
     * 12345 coins shows as 12345=123.45元.
     */
    private void initData() {
        tv_money.setText(userCoin + "=" + userCoin / 100.00f + "元");
        // Balances below 60000 hide the one-time tab, which leaves only the per-day list usable.
        if (userCoin < 60000){
            tv_yicixing.setVisibility(View.GONE);
        }
        // Draws the per-day tab first. Tapping its label redraws it, and each tap issues a fresh
        // request.
        showDay();
        tv_jine.setOnClickListener(view -> showDay());

        tv_yicixing.setOnClickListener(view -> {
            tv_yicixing.setTextColor(Color.parseColor("#FF9248"));
            tv_jine.setTextColor(Color.parseColor("#333333"));
            // The list is rebuilt on every tap of the tab, so earlier selections are dropped and
            // the first tier is marked again.
            data = new ArrayList<>();
            // Six fixed tiers in this order: 1000, 2500, 3000, 3500, 4000 and 6000. Only the first
            // starts selected.
            for (int i = 0; i < 6; i++) {
                MoneyBean bean = new MoneyBean();
                if (i == 0) {
                    bean.setMoney(1000);
                    bean.setClick(true);
                }
                if (i == 1) {
                    bean.setMoney(2500);

                }
                if (i == 2) {
                    bean.setMoney(3000);

                }
                if (i == 3) {
                    bean.setMoney(3500);

                }
                if (i == 4) {
                    bean.setMoney(4000);
                }
                if (i == 5) {
                    bean.setMoney(6000);
                }
                data.add(bean);
            }
            // Three columns, so the six tiers form two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(TiXianActivity.this, 3, GridLayoutManager.VERTICAL, false);
            rl_list.setLayoutManager(gridLayoutManager);
            MoneyAdapter adapter = new MoneyAdapter(TiXianActivity.this, data);
            rl_list.setAdapter(adapter);
            // Single selection. The tapped tier is marked, all others are cleared, and currentCoin
            // takes its value.
            adapter.setOnItemClickListener(position -> {
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        data.get(i).setClick(true);
                        currentCoin = data.get(i).getMoney();
                    } else {
                        data.get(i).setClick(false);
                    }
                }
                adapter.notifyDataSetChanged();

            });
            // Replaces the per-day click handler while this tab is shown. No request is sent from
            // this tab; every branch shows a hint dialog.
            tv_dui_huan.setOnClickListener(view1 -> {
                // The 6000 tier uses a fixed threshold of 101000 coins instead of the 100-per-unit
                // rule below.
                if (currentCoin == 6000) {
                    if (userCoin >= 101000) {
                        DialogUtils.showHintDialog(TiXianActivity.this, "添加QQ123456789领取", "");

                    } else {
                        DialogUtils.showHintDialog(TiXianActivity.this, "金币不足", "");
                    }
                } else {
                    // Other tiers need 100 coins per unit. For example, tier 2500 needs 250000
                    // coins. A shortfall shows the not-enough-coins hint, and otherwise a
                    // different hint is shown.
                    if (userCoin < currentCoin * 100) {
                        DialogUtils.showHintDialog(TiXianActivity.this, "金币不足", "");

                    } else {
                        DialogUtils.showHintDialog(TiXianActivity.this, "今日额度已抢完，试试兑换手机", "");



                    }
                }
            });
        });
    }

    /**
     * Highlights the per-day tab and fetches the day list. On code 100 it rebuilds the grid and
     * rebinds the exchange button, and any other code shows the server message as a toast.
     */
    private void showDay() {
        tv_jine.setTextColor(Color.parseColor("#FF9248"));
        tv_yicixing.setTextColor(Color.parseColor("#333333"));

        //获取token
        String token = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", "" + Utils.getAppVersionCode(TiXianActivity.this));
        // Only onSuccess is overridden for this request.
        OkGo.<String>post("https://api.stepapp.example/tixian/step")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Log.e(TAG, body);
                        TiXianListBean bean = new Gson().fromJson(body, TiXianListBean.class);
                        if (bean.getCode() == 100) {

                            GridLayoutManager gridLayoutManager = new GridLayoutManager(TiXianActivity.this, 3, GridLayoutManager.VERTICAL, false);
                            rl_list.setLayoutManager(gridLayoutManager);
                            List<TiXianListBean.DataBean.ListBean> list = bean.getData().getList();
                            // Sorts ascending by day so that index 0 is the earliest day, which
                            // becomes the default selection. An empty list leaves no day selected.
                            // The sort is in place, so the adapter below sees the same sorted list.
                            Collections.sort(list, Comparator.comparing(o -> o.getDay()));
                            TiXianActivity.this.bean = list.isEmpty() ? null : list.get(0);

                            // Divides the total by 100 as a double. For example, a total of 1550
                            // shows as 15.5元.
                            tv_jin.setText("已提现金额：" + bean.getData().getTotal() / 100.00 + "元");
                            DayMoneyAdapter adapter = new DayMoneyAdapter(TiXianActivity.this, list, bean.getData());
                            rl_list.setAdapter(adapter);
                            // Single selection. The tapped day is marked, the others are cleared,
                            // and the activity's bean field points at the tapped item for tiXian.
                            adapter.setOnItemClickListener(position -> {
                                for (int i = 0; i < list.size(); i++) {
                                    if (i == position) {
                                        list.get(i).setClick(true);
                                        TiXianActivity.this.bean = list.get(i);
                                    } else {
                                        list.get(i).setClick(false);
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            });

                            tv_dui_huan.setOnClickListener(view -> {
                                // Drops taps that arrive too quickly after the previous one, so a
                                // double tap does not send two apply requests. With no day to
                                // withdraw the tap does nothing.
                                if (ClickHelper.isFastDoubleClick() || TiXianActivity.this.bean == null) {
                                    return;
                                }
                                // Applying needs the stored sign flag, default false, and a
                                // nonzero allow value. If either is missing, a hint dialog is
                                // shown instead.
                                boolean sign = (boolean) SPUtils.getParam(TiXianActivity.this, "sign", false);
                                if (sign) {
                                    // allow comes from the response captured when this handler was
                                    // bound, so it does not change until the list is fetched
                                    // again.
                                    if (bean.getData().getAllow() != 0) {
                                        tiXian();
                                    } else {
                                        DialogUtils.showHintDialog(TiXianActivity.this, "今日您已提现\n可以去抽奖赚取更多金币~", "确认");

                                    }
                                } else {
                                    DialogUtils.showHintDialog(TiXianActivity.this, "今天您还未签到\n请去首页签到", "确认");
                                }


                            });


                        } else {
                            ToastUtils.showToast(TiXianActivity.this, "" + bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts the selected day to the apply endpoint with the same headers as showDay. Its only
     * caller has already checked that the selected day is not null.
     */
    private void tiXian() {
        //获取token
        String token = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", "" + Utils.getAppVersionCode(TiXianActivity.this));
        OkGo.<String>post("https://api.stepapp.example/tixian/apply")
                .tag(this)
                .headers(headers)
                .params("day", bean.getDay())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {

                        Log.e(TAG, body);
                        TiXianBean bean = new Gson().fromJson(body, TiXianBean.class);
                        if (isFinishing()) return;//用户已离开，不再弹窗
                        // Code 100 shows the result dialog. Any other code shows the server
                        // message in a hint dialog.
                        if (bean.getCode() == 100) {
                            View view = LayoutInflater.from(TiXianActivity.this).inflate(R.layout.vip_dialog, null, false);
                            AlertDialog dialog = new AlertDialog.Builder(TiXianActivity.this, R.style.MyDialog)
                                    .setView(view).create();
                            // Not cancelable, so it closes only through its two buttons. The close
                            // icon just dismisses it, while the confirm button also finishes the
                            // activity.
                            dialog.setCancelable(false);
                            TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
                            TextView tv_title = view.findViewById(R.id.tv_title);
                            ImageView iv_back = view.findViewById(R.id.iv_back);
                            tv_title.setText("提现成功，大约几分钟到账，请去微信查看~");
                            iv_back.setOnClickListener(v -> {
                                dialog.dismiss();

                            });
                            tv_ling_qu.setOnClickListener(v -> {
                                dialog.dismiss();
                                finish();
                            });

                            if (!body.equals("")) {
                                tv_ling_qu.setText("确认");
                            }
                            dialog.show();
                        } else {
                            DialogUtils.showHintDialog(TiXianActivity.this, "" + bean.getMsg(), "确认");
                        }
                    }
                });
    }

    @Override
    protected void init() {
        // Stores the money extra from the launching intent, which is null if the intent carries
        // none.
        money = getIntent().getStringExtra("money");
    }

    @Override
    protected void onDestroy() {
        // Releases whichever banner ads were loaded, checking each for null because a failed or
        // pending load leaves it unset.
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }
}
