/*
 * Shows a two-tab pager of step and gold history beside a banner ad. onCreate binds views, starts
 * the banner load, and posts an authorized request for seven days of data. When the response code
 * is 100, the pager gets an adapter built from the parsed HositryBean, and the tabs are linked to
 * it. The adapter builds each page on first request from that bean and caches it per position. The
 * banner flow stores the first loaded ad, places it in the container, and onDestroy releases it.
 */
package com.calvaria.kuai.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.bean.HositryBean;
import com.calvaria.kuai.fragment.run.DataFragment;
import com.calvaria.kuai.fragment.run.RunHistoryFragment;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HistoryActivity extends BaseActivity {

    private static final String TAG = "HistoryActivity";
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    /**
     * Tab labels by position. Its length also fixes the adapter's page count, so each entry needs
     * a matching branch in createFragment.
     */
    private String[] title = {"运动数据", "金币数据"};
    private LinearLayout iv_back;
    private boolean mIsLoadedAndShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mViewPager = findViewById(R.id.vp_page);
        mTabLayout = findViewById(R.id.tl_lesson);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {finish();});
        mBannerContainer = findViewById(R.id.banner);
        // The banner load and the data request run independently; either can finish first.
        loadBannerAd();
        // With no saved token the default "" is used, so the header is sent as "Bearer " with
        // nothing after it.
        String token = SPUtils.getParam(this,"token","").toString();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization","Bearer "+token);
        // The app version code is sent as a string header, for example "vc: 12".
        httpHeaders.put("vc",""+ Utils.getAppVersionCode(this));
        // The request is tagged with this activity. Only onSuccess is overridden, so a failed
        // request leaves the pager without pages.
        OkGo.post("https://api.appserver.example/user/sevendays").tag(this).headers(httpHeaders).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                HositryBean hositryBean = new Gson().fromJson(s, HositryBean.class);
                // Only code 100 builds the pages. Any other code leaves the pager with no adapter
                // and the tabs empty.
                if (hositryBean.getCode() == 100) {
                    mViewPager.setAdapter(new MYFragmentStateAdapter(HistoryActivity.this, hositryBean));
                    // The mediator is attached after setAdapter because TabLayoutMediator requires
                    // the ViewPager2 to already have an adapter. Tab text comes from title by
                    // position, so position 0 gets "运动数据".
                    new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> tab.setText(title[position])).attach();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no banner loaded; otherwise the SDK ad is released with the activity.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Left empty: this screen does its setup in onCreate.
     */
    @Override
    protected void init() {

    }

    private String mAdUnitId = "102586629";
    private FrameLayout mBannerContainer; //展示广告的container
    private TTNativeExpressAd mBannerAd;
    private boolean mIsLoaded;

    /**
     * Requests a banner for code id 102586629 at 350x150 dp, with native ads rendered through
     * MediationNativeToBannerUtils. initListenersBanner runs first so that mBannerListener is
     * non-null when it is passed to the load call.
     */
    private void loadBannerAd() {
        //组装广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102586629")
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMediationNativeToBannerListener(
                                        new MediationNativeToBannerListener() {
                                            @Override
                                            public View getMediationBannerViewFromNativeAd(
                                                    IMediationNativeAdInfo mediationNativeAdInfo) {
                                                //将聚合的原生广告渲染为banner view
                                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(
                                                        mediationNativeAdInfo, HistoryActivity.this);
                                            }
                                        })
                                .build())
                .build();
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //初始化Banner广告相关监听器
        initListenersBanner();
        //load广告
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }


    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    /**
     * Builds the three listeners. The load listener feeds showBannerAd, which attaches the other
     * two to the ad.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result only logs, keeping any previous ad and view.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                    return;
                }
                Log.e(TAG, "banner load success");
                // The first ad wins; the rest of the list is dropped.
                mBannerAd = ads.get(0);
                showBannerAd(); //调用展示广告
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
                // Picking a dislike reason destroys the ad and clears the container.
                Log.e(TAG, "banner closed");
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Wires both listeners onto the loaded ad, then shows its view. With no ad, it only logs.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置dislike回调
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            //获取广告view
            View bannerView = mBannerAd.getExpressAdView();
            // Clearing before adding keeps at most one banner, and a null view or container simply
            // skips placement.
            if (bannerView != null && mBannerContainer != null) {
                //把Banner View 添加到bannerContainer中。
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }

        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * 按位置创建并缓存运动数据与金币数据页面
     */
    private class MYFragmentStateAdapter extends FragmentStateAdapter {

        /**
         * One slot per title, so there are two slots: 0 for steps and 1 for golds. A filled slot
         * is returned again instead of being rebuilt.
         */
        Fragment[] fragments = new Fragment[title.length];

        HositryBean hositryBean;

        /**
         * The context is cast to FragmentActivity, so passing any other kind of context throws
         * ClassCastException.
         */
        public MYFragmentStateAdapter(Context context,HositryBean hositryBean) {
            super((FragmentActivity) context);
            this.hositryBean = hositryBean;
        }

        @Override
        public Fragment createFragment(int position) {
            // Only an empty slot builds a page; later calls for the same position return the same
            // instance.
            if (fragments[position] == null) {
                if (position == 0) {
                    // Position 0 shows the step list from the bean, so hositryBean.getData() must
                    // be non-null here.
                    RunHistoryFragment runHistoryFragment = new RunHistoryFragment(HistoryActivity.this,hositryBean.getData().getSteps());
                    fragments[position] = runHistoryFragment;
                }
                if (position == 1) {
                    // Position 1 shows the gold list from the same bean.
                    DataFragment dataFragment = new DataFragment(HistoryActivity.this,hositryBean.getData().getGolds());
                    fragments[position] = dataFragment;
                }
            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            // Follows the length of title, so adding a title without a branch above would make
            // createFragment return null for that position.
            return fragments.length;
        }
    }
}
