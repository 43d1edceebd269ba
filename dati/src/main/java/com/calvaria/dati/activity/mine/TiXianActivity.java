/*
 * Runs a cash-out screen: it shows the stored coin balance, lists payout choices in a three-column
 * grid and asks a server to pay out the chosen one. At start, showDay fetches a day-based list
 * from the step endpoint. A tap on tv_jine fetches that list again, and a tap on tv_yicixing swaps
 * in a fixed local list of six amounts. Each time a list is shown, the exchange button gets a new
 * listener that works on that list's selection. onCreate also starts one full-screen video ad,
 * shown as soon as it loads, and two banner ads, each in its own container and destroyed in
 * onDestroy.
 */
package com.calvaria.dati.activity.mine;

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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lzy.okgo.request.PostRequest;
import com.calvaria.dati.R;
import com.calvaria.dati.activity.MainWebActivity;
import com.calvaria.dati.adapter.DayMoneyAdapter;
import com.calvaria.dati.adapter.MoneyAdapter;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.MoneyBean;
import com.calvaria.dati.bean.TiXianBean;
import com.calvaria.dati.bean.TiXianListBean;
import com.calvaria.dati.utils.ClickHelper;
import com.calvaria.dati.utils.DialogUtils;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.StatusBarUtil;
import com.calvaria.dati.utils.ToastUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;
import com.calvaria.dati.view.ConfigLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Screen state lives in plain fields that the click lambdas and network callbacks read and write,
 * so each value holds whatever the last shown list or the last tap set.
 */
public class TiXianActivity extends BaseActivity {

    private static final String TAG = "TiXianActivity";
    LinearLayout ll_wei;
    TextView tv_money;
    LinearLayout iv_back;
    TextView tv_say_ming;

    RecyclerView rl_list;
    ConfigLoadingView tv_dui_huan;
    TextView tv_jine;
    TextView tv_yicixing;
    TextView tv_jin;

    String money;

    /**
     * Starts at 635 but onCreate overwrites it with the saved "goldNum" value before anything
     * reads it. It is only read here, never written back.
     */
    int userCoin = 635;
    /**
     * Selected amount in the fixed-list mode. The start value 1000 matches the first local item,
     * which is marked selected when that list is built.
     */
    int currentCoin = 1000;
    /**
     * Backing list for the fixed amounts. It is rebuilt on every tap of tv_yicixing, and the
     * MoneyAdapter reads it directly.
     */
    private List<MoneyBean> data;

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

        // The saved value is cast to int, so it must be stored as an Integer; with no saved value
        // it falls back to 0. This has to run before initData, which formats and compares this
        // balance.
        userCoin = (int) SPUtils.getParam(this, "goldNum", 0);

        initData();

        iv_back.setOnClickListener(v -> {
            finish();
        });

        // Two separate banner hosts: banner receives mBannerAd and mBannerContainer receives
        // mBannerAd2. Both are looked up before the ad loads below start, so the load callbacks
        // find them set.
        mBannerContainer = findViewById(R.id.banner_container);
        banner = findViewById(R.id.banner);

        // setFlags replaces the whole flag set of the text paint, so the rule link is drawn with
        // only the underline flag.
        tv_say_ming.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The rule page opens in MainWebActivity, which is handed the address under the "location"
        // extra.
        tv_say_ming.setOnClickListener(view -> {
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.putExtra("location", "https://api.example/tixianrule/ZQDT");
            startActivity(intent);
        });

        // Both ad requests start last, after every view the callbacks touch has been found.
        loadInterstitialFullAd();
        loadBannerAd();
    }

    private String mAdUnitId = "102586629";

    /**
     * Requests a vertical, muted full-screen video. The listener fields are built by initListeners
     * just before the load call, because the load takes mFullScreenVideoListener by value and
     * would otherwise get null.
     */
    private void loadInterstitialFullAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102804228")
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMuted(true)
                                .setVolume(0.7f)
                                .setBidNotify(true)
                                .build())
                .build();

        // A fresh loader is made per call from the SDK's shared ad manager, bound to this
        // activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        initListeners();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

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
                showInterstitialFullAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            // The cached overload stores the ad as well, without showing it again.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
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

    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    /**
     * Returns quietly while no ad has arrived. The interaction listener is attached just before
     * show, so its logging covers this showing.
     */
    private void showInterstitialFullAd() {
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }


        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(TiXianActivity.this);
    }

    /**
     * Fields for the first banner (mBannerAd, shown in banner) and the second (mBannerAd2, shown
     * in mBannerContainer). Each banner has its own listener set, so closing one leaves the other
     * in place.
     */
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    private FrameLayout mBannerContainer;
    private FrameLayout banner;
    private TTNativeExpressAd mBannerAd2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    /**
     * Same listener set as initListenersBanner, but for the second banner slot and
     * mBannerContainer.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is only logged. Otherwise only the first ad in the list
                // is kept and shown.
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

            // When the user picks a dislike reason, the ad is destroyed and its container emptied,
            // so the slot stays blank for the rest of the screen's life.
            @Override
            public void onSelected(int position, String value, boolean isEnforce) {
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
     * Attaches both listeners, then replaces whatever the container held with the ad view, so at
     * most one banner view sits in it. A null view or container leaves the screen as it was.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(TiXianActivity.this, mDislikeCallback2);
            View adView2 = mBannerAd2.getExpressAdView();
            if (adView2 != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView2);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Mirror of showBannerAd2 for mBannerAd and the banner container.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(TiXianActivity.this, mDislikeCallback);
            View adView = mBannerAd.getExpressAdView();
            if (adView != null && banner != null) {
                banner.removeAllViews();
                banner.addView(adView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTAdNative.NativeExpressAdListener mBannerListener;

    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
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
            public void onSelected(int position, String value, boolean isEnforce) {
                Log.e(TAG, "banner closed");
                mBannerAd.destroy();
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    private String mAdUnitId2 = "102586812";

    /**
     * One loader serves both banner requests. Each slot asks for a 350 by 150 dp image, converted
     * to pixels, and sets a native-to-banner listener so a mediated native ad is turned into a
     * banner view by MediationNativeToBannerUtils.
     */
    private void loadBannerAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102804767")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo ad) {
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(ad,  TiXianActivity.this);
                    }

                })
                        .build())
                .build();

        // The listener fields must exist before the matching load call, since the load receives
        // the field's current value.
        initListenersBanner();
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("102804766")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo ad) {
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(ad,  TiXianActivity.this);
                    }

                })
                        .build())
                .build();

        initListenersBanner2();
        mTTAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }

    /**
     * Fills the balance text, picks which payout tabs are shown, loads the day list as the default
     * view and wires the two tab taps.
     */
    private void initData() {
        // Float division turns coins into yuan at 100 coins per yuan; for example 635 coins shows
        // "635=6.35元".
        tv_money.setText(userCoin + "=" + (userCoin / 100f) + "元");
        // Balances below 60000 hide the fixed-amount tab, so its click handler cannot be reached.
        if (userCoin < 60000) {
            tv_yicixing.setVisibility(View.GONE);
        }
        showDay();
        // Tapping the day tab sends the step request again and rebuilds the grid from the new
        // reply.
        tv_jine.setOnClickListener(view -> showDay());
        tv_yicixing.setOnClickListener(view -> {

            tv_yicixing.setTextColor(Color.parseColor("#FF9248"));
            tv_jine.setTextColor(Color.parseColor("#333333"));

            // Six items with the amounts 1000, 2500, 3000, 3500, 4000 and 6000, in that order.
            // Only the first is marked selected.
            data = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                MoneyBean moneyBean = new MoneyBean();
                if (i == 0) {
                    moneyBean.setMoney(1000);
                    moneyBean.setClick(true);
                }
                if (i == 1) {
                    moneyBean.setMoney(2500);
                }
                if (i == 2) {
                    moneyBean.setMoney(3000);
                }
                if (i == 3) {
                    moneyBean.setMoney(3500);
                }
                if (i == 4) {
                    moneyBean.setMoney(4000);
                }
                if (i == 5) {
                    moneyBean.setMoney(6000);
                }
                data.add(moneyBean);
            }


            // The grid is rebuilt on every tab switch because showDay sets its own layout manager
            // and adapter on the same RecyclerView.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
            rl_list.setLayoutManager(gridLayoutManager);
            MoneyAdapter itemAdapter = new MoneyAdapter(this, data);
            rl_list.setAdapter(itemAdapter);

            // Single choice: the tapped item is marked selected, all others are cleared, and its
            // amount becomes currentCoin before the grid redraws.
            itemAdapter.setOnItemClickListener(position -> {
                for (int po = 0; po < data.size(); po++) {
                    if (po == position) {
                        data.get(po).setClick(true);
                        currentCoin = data.get(po).getMoney();
                    } else {
                        data.get(po).setClick(false);
                    }
                }
                itemAdapter.notifyDataSetChanged();
            });

            // Replaces any day-mode listener, so the exchange button now works on currentCoin.
            tv_dui_huan.setOnClickListener(view1 -> {
                // The 6000 item has its own threshold of 101000 coins. The other items need
                // currentCoin times 100 coins: picking 2500 needs 250000, so a balance of 200000
                // gets the "金币不足" hint, and enough coins get the other hint dialog.
                if (currentCoin == 6000) {
                    if (userCoin >= 101000) {
                        //弹框
                        DialogUtils.showHintDialog(TiXianActivity.this, "添加QQ123456789领取", "");
                    } else {
                        DialogUtils.showHintDialog(TiXianActivity.this, "金币不足", "");
                    }
                } else {
                    //弹框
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
     * Day item the next apply request will use. It is set to the smallest day when a list arrives,
     * changed by taps, and left null when the list is empty.
     */
    TiXianListBean.DataBean.ListBean bean;

    /**
     * Highlights the day tab, then fetches the day list. The grid, the total text and the exchange
     * listener change only when the reply carries code 100.
     */
    private void showDay() {
        tv_jine.setTextColor(Color.parseColor("#FF9248"));
        tv_yicixing.setTextColor(Color.parseColor("#333333"));

        // The saved token goes out as the Authorization header; with no saved token an empty value
        // is sent. The same three headers are built again in tiXian.
        String token = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDT");//渠道
        headers.put("avi", Utils.getAppVersionCode(this)+"");//appVersionCode
        // The request is tagged with this activity, so OkGo can find it by that tag.
        PostRequest request2 = OkGo.post("https://api.example/tixian/step")
                .tag(this)
                .headers(headers);
        request2.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Log.e(TAG, body);
                //自定义解析实体
                TiXianListBean MyBean = new Gson().fromJson(body, TiXianListBean.class);
                // Only code 100 counts as success. Any other code shows the server's message and
                // leaves the old grid and listener in place.
                if (MyBean.getCode() == 100) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(TiXianActivity.this, 3, LinearLayoutManager.VERTICAL, false);
                    rl_list.setLayoutManager(gridLayoutManager);

                    List<TiXianListBean.DataBean.ListBean> list = MyBean.getData().getList();
                    //按day由小到大排序
                    Collections.sort(list, Comparator.comparing(x -> x.getDay()));

                    // After sorting, the first item is the smallest day and becomes the default
                    // choice.
                    bean = list.isEmpty() ? null : list.get(0);

                    // The total is divided by 100.0 for display; for example a total of 1250 shows
                    // as 12.5元.
                    tv_jin.setText("已提现金额：" + MyBean.getData().getTotal() / 100.0 + "元");
                    // The adapter gets the whole data object as well as the list.
                    DayMoneyAdapter dayMoneyAdapter = new DayMoneyAdapter(TiXianActivity.this, list, MyBean.getData());
                    rl_list.setAdapter(dayMoneyAdapter);

                    // Single choice as in the fixed list, but the tapped item itself becomes bean,
                    // so tiXian sends that day.
                    dayMoneyAdapter.setOnItemClickListener(position -> {
                        for (int po = 0; po < list.size(); po++) {
                            if (po == position) {
                                list.get(po).setClick(true);
                                bean = list.get(po);
                            } else {
                                list.get(po).setClick(false);
                            }
                        }
                        dayMoneyAdapter.notifyDataSetChanged();
                    });

                    // Replaces the fixed-list listener. This one closes over this reply's data, so
                    // allow is read from the latest successful fetch.
                    tv_dui_huan.setOnClickListener(view -> {
                        // Rapid repeat taps are dropped so that one tap sends only one apply
                        // request. With no day to withdraw the tap does nothing.
                        if (ClickHelper.isFastDoubleClick() || bean == null) {
                            return;
                        }

                        // Reads the saved "sign" flag, which defaults to false. Without it the
                        // user is sent to sign in on the home page first.
                        boolean result = (boolean) SPUtils.getParam(TiXianActivity.this, "sign", false);

                        if (result) {
                            // allow is turned into a string before comparing, so a value of 0
                            // blocks the request as "already withdrawn today". Any other value
                            // goes on to tiXian.
                            if (String.valueOf(MyBean.getData().getAllow())
                                    .equals("0")) {
                                DialogUtils.showHintDialog(TiXianActivity.this, "今日您已提现\n可以去抽奖赚取更多金币~", "确认");
                            } else {
                                //提现
                                tiXian();
                            }
                        } else {
                            DialogUtils.showHintDialog(TiXianActivity.this, "今天您还未签到\n请去首页签到", "确认");
                        }
                    });
                } else {

                    // Joining with "" makes a null message show as the text "null" rather than
                    // throw.
                    ToastUtils.showToast(TiXianActivity.this, "" + MyBean.getMsg());
                }
            }
        });

    }


    /**
     * Posts the chosen day to the apply endpoint. The caller has already checked that bean is not
     * null, since bean.getDay() is read here.
     */
    private void tiXian() {

        String token = SPUtils.getParam(this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDT");//渠道
        headers.put("avi", Utils.getAppVersionCode(this)+"");//appVersionCode
        // The only form field is the chosen bean's day. Headers match those of showDay.
        PostRequest request2 = OkGo.post("https://api.example/tixian/apply")
                .tag(this).headers(headers)
                .params("day", bean.getDay());
        request2.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Log.e(TAG, body);
                if (isFinishing()) return;//用户已返回，不再弹框
                //自定义解析实体
                TiXianBean MyBean = new Gson().fromJson(body, TiXianBean.class);
                // On code 100 a custom success dialog is shown. Any other code shows the server
                // message in a hint dialog.
                if (MyBean.getCode() == 100) {

                    View view = LayoutInflater.from(TiXianActivity.this).inflate(R.layout.vip_dialog, null, false);

                    AlertDialog dialog = new AlertDialog.Builder(TiXianActivity.this, R.style.MyDialog)
                            .setView(view).create();
                    // The dialog cannot be cancelled, so it closes only through its two buttons.
                    dialog.setCancelable(false);


                    TextView tv_ling_qu = view.findViewById(R.id.tv_ling_qu);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    ImageView iv_back = view.findViewById(R.id.iv_back);

                    tv_title.setText("提现成功，大约几分钟到账，请去微信查看~");

                    // The close icon only dismisses the dialog and the user stays on this screen.
                    iv_back.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    // The confirm button dismisses the dialog and also closes the activity.
                    tv_ling_qu.setOnClickListener(v -> {
                        dialog.dismiss();
                        finish();
                    });

                    // The button text becomes "确认" whenever the reply body is not the empty
                    // string.
                    if (!body.equals("")) {
                        tv_ling_qu.setText("确认");
                    }

                    dialog.show();

                } else {
                    DialogUtils.showHintDialog(TiXianActivity.this, "" + MyBean.getMsg(), "确认");
                }
            }
        });
    }

    @Override
    protected void init() {
        // Stores the "money" extra from the launching intent, or null when the extra is absent.
        money = getIntent().getStringExtra("money");
    }

    @Override
    protected void onDestroy() {
        // Both banners are destroyed here, each only if it loaded.
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }

}
