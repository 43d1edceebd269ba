/*
 * Fetches seven days of history with the stored token and the app version code, then builds a
 * two-page ViewPager2 linked to a TabLayout, while a banner ad loads in parallel. Pages are
 * created only when the response code is 100. MYFragmentStateAdapter then hands the steps list to
 * RunHistoryFragment at position 0 and the golds list to DataFragment at position 1, caching each
 * fragment in an array. The banner uses the same chain as the other screens: loadBannerAd, then
 * initListenersBanner, the load callback, showBannerAd, and destruction in onDestroy.
 */
package com.calvaria.chengyu.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.bean.HositryBean;
import com.calvaria.chengyu.fragment.run.DataFragment;
import com.calvaria.chengyu.fragment.run.RunHistoryFragment;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Screen with two tab titles and a banner ad. The last seven days (/user/sevendays, sent with the
 * stored token and version code) fill the steps and golds pages.
 */
public class HistoryActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";

    private LinearLayout iv_back;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    /**
     * Each title is read by tab position in the mediator, and this array's length also sets the
     * adapter's page count, which is 2.
     */
    private String[] title = {"运动数据", "金币数据"};


    private boolean mIsLoadedAndShow;
    private String mAdUnitId = "102586629";


    private FrameLayout mBannerContainer;


    private TTNativeExpressAd mBannerAd;

    private boolean mIsLoaded;

    /**
     * This creates the three listener objects, and it must run before loadBannerAd passes
     * mBannerListener to the SDK.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is only logged. Otherwise the first ad is stored and
                // displayed at once.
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
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Choosing a dislike reason destroys the ad and empties the container.
                mBannerAd.destroy();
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
     * The interaction and dislike listeners are wired first. The container is then cleared before
     * addView, so it never holds more than one ad view.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View adView = mBannerAd.getExpressAdView();

            if (adView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView);
            }
        } else {
            Log.e("HistoryActivity", "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    /**
     * These values are in dp and are converted to pixels before going into the slot's accepted
     * image size.
     */
    private int expressViewWidth = 350;
    private int expressViewHeight = 150;

    /**
     * 加载横幅广告
     */
    private void loadBannerAd() {
        // This local id is what gets requested. The mAdUnitId field is not read anywhere in this
        // class.
        String adUnitId = "102586629";

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setImageAcceptedSize(UIUtils.dp2px(this, expressViewWidth), UIUtils.dp2px(this, expressViewHeight))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //聚合原生转横幅
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            /**
                             * 使用自定义的view来展示横幅广告
                             *
                             * @param adInfo 自定义广告信息
                             * @return 自定义view作为横幅广告
                             */
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(adInfo,
                                        HistoryActivity.this);
                            }
                        })
                        .build())
                .build();

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);

        initListenersBanner();

        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mViewPager = findViewById(R.id.vp_page);
        mTabLayout = findViewById(R.id.tl_lesson);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        mBannerContainer = findViewById(R.id.banner);
        // The ad request starts before the history request, and the two complete independently.
        loadBannerAd();
        // A missing token reads as "", so the header becomes "Bearer " with nothing after it.
        String token = SPUtils.getParam(HistoryActivity.this, "token", "").toString();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "Bearer " + token);
        // Appending "" turns the numeric version code into the string value required by the header
        // map.
        httpHeaders.put("vc", Utils.getAppVersionCode(HistoryActivity.this) + "");
        OkGo.post("https://api.backend.example/user/sevendays").tag(this).headers(httpHeaders).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                HositryBean hositryBean = new Gson().fromJson(s, HositryBean.class);
                // Only code 100 attaches the adapter and tabs. Any other code leaves the pager
                // without pages and the tab strip empty.
                if (hositryBean.getCode() == 100) {
                    mViewPager.setAdapter(new MYFragmentStateAdapter(HistoryActivity.this, hositryBean));
                    // With only two pages, any limit of 1 or more keeps both fragments alive
                    // beside the current one.
                    mViewPager.setOffscreenPageLimit(6);
                    // Swiping is disabled, so the page changes only when a tab is selected.
                    mViewPager.setUserInputEnabled(false);
                    // Passing false for autoRefresh means the tabs are not rebuilt when the
                    // adapter's data changes. Passing false for smoothScroll makes a tab tap jump
                    // straight to its page.
                    new TabLayoutMediator(mTabLayout, mViewPager, false, false, (tab, position) -> tab.setText(title[position])).attach();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    @Override
    protected void init() {

    }

    /**
     * This is an inner class, so it reads title and HistoryActivity.this from the enclosing
     * activity. It holds the parsed response for the whole life of the pager.
     */
    private class MYFragmentStateAdapter extends FragmentStateAdapter {
        Fragment[] fragments = new Fragment[title.length];
        HositryBean hositryBean;

        public MYFragmentStateAdapter(Context context, HositryBean hositryBean) {
            // The cast requires a FragmentActivity. The only caller passes HistoryActivity.this.
            super((FragmentActivity) context);
            this.hositryBean = hositryBean;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A fragment is built only for an empty slot: position 0 gets the steps list and
            // position 1 the golds list. Later calls for the same position return the cached
            // instance.
            if (fragments[position] == null) {
                if (position == 0) {
                    RunHistoryFragment runHistoryFragment = new RunHistoryFragment(HistoryActivity.this, hositryBean.getData().getSteps());
                    fragments[position] = runHistoryFragment;
                }
                if (position == 1) {
                    DataFragment dataFragment = new DataFragment(HistoryActivity.this, hositryBean.getData().getGolds());
                    fragments[position] = dataFragment;
                }
            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            // The count is the cached array's length, which equals title.length, so the pager
            // always has 2 pages.
            return fragments.length;
        }

    }

}
