/*
 * Shows two tabs of history data fed by one POST request, plus a banner ad. onCreate binds the
 * views, starts the banner load and sends the request with the saved token and app version in its
 * headers. When the JSON reply parses with code 100, an adapter holding the parsed bean is set on
 * the ViewPager2 and a TabLayoutMediator links the tabs to the pages. MYFragmentStateAdapter
 * builds RunHistoryFragment for page 0 from the steps data and DataFragment for page 1 from the
 * golds data, caching each. The banner follows a load, store-first-ad, show sequence, and
 * onDestroy releases the ad.
 */
package com.calvaria.new_stepn.activity.mine;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.HositryBean;
import com.calvaria.new_stepn.fragment.run.DataFragment;
import com.calvaria.new_stepn.fragment.run.RunHistoryFragment;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HistoryActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";
    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    private LinearLayout iv_back;
    /**
     * Tab labels indexed by page position. Its length also sets the adapter's page count and cache
     * size, so an added title adds a page that createFragment must also handle.
     */
    private String[] title = {"运动数据", "金币数据"};
    private String mAdUnitId = "102586629";
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;


    /**
     * Creates the load, interaction and dislike callbacks. loadBannerAd calls this before
     * requesting, so mBannerListener is set when the load starts.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    // Only the first delivered ad is kept and shown. A null or empty list is just
                    // logged.
                    mBannerAd = ads.get(0);
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        //广告与用户的交互回调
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

        //set with bannerAd.setDislikeCallback(this, mDislikeCallback)
        //after the ad is loaded and before showing it.
        //If you want to listen to the dislike event, use this callback
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Releases the ad and empties the container, so the closed banner disappears while
                // the history tabs stay.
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

    private void showBannerAd() {
        // Listeners go on before the view is fetched, and the container is cleared before the add,
        // so it holds at most one banner view.
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void loadBannerAd() {
        // Requests a 350x150 dp image converted to pixels. The mediation listener turns a mediated
        // native ad into a banner View through MediationNativeToBannerUtils.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, HistoryActivity.this);
                            }
                        }).build())
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        initListenersBanner();
        adNative.loadBannerExpressAd(adSlot, mBannerListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mViewPager = (ViewPager2) findViewById(R.id.vp_page);
        mTabLayout = (TabLayout) findViewById(R.id.tl_lesson);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });

        // The container is bound before loadBannerAd so that showBannerAd has somewhere to place
        // the view. The banner load and the history request then run independently.
        mBannerContainer = findViewById(R.id.banner);
        MobclickAgent.onEvent(HistoryActivity.this, "HistoryActivity");
        loadBannerAd();

        // Reads the saved token with "" as the default, so a missing token sends an empty
        // Authorization header.
        String token = SPUtils.getParam(HistoryActivity.this, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        // Sends the app version code as a decimal string, so version code 15 becomes "15".
        headers.put("avi", Utils.getAppVersionCode(HistoryActivity.this) + "");
        OkGo.post("https://api.backend.example/user/sevendays")
                .tag(this)
                .headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("HomeFragment", s);
                HositryBean hositryBean = new Gson().fromJson(s, HositryBean.class);
                if (hositryBean.getCode() == 100) {
                    MYFragmentStateAdapter adapter = new MYFragmentStateAdapter(HistoryActivity.this, hositryBean);
                    mViewPager.setAdapter(adapter);
                    // A limit of 6 is above the 2 pages, so both fragments stay alive once built.
                    // Swiping is turned off, so pages change only through tab clicks.
                    mViewPager.setOffscreenPageLimit(6);
                    mViewPager.setUserInputEnabled(false);
                    // The first false stops the tabs from being rebuilt on adapter data changes,
                    // and the second makes tab clicks jump without smooth scrolling. Each tab
                    // takes its text from title by position.
                    new TabLayoutMediator(mTabLayout, mViewPager, false, false, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            tab.setText(title[position]);
                        }
                    }).attach();
                }
            }
        });

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad only if a load delivered one.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Holds the parsed reply and creates each page's fragment from it on demand.
     */
    private class MYFragmentStateAdapter extends FragmentStateAdapter {
        /**
         * One cache slot per title. A slot is filled the first time createFragment is asked for
         * its position.
         */
        Fragment[] fragments = new Fragment[title.length];
        HositryBean adapterBean;

        public MYFragmentStateAdapter(@NonNull Context context, HositryBean hositryBean) {
            super((FragmentActivity) context);
            this.adapterBean = hositryBean;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A cached fragment is returned again instead of a new one. Positions other than 0 and
            // 1 leave the slot null.
            if (fragments[position] == null) {
                if (position == 0) {
                    // Page 0 gets the steps list from the reply's data and page 1 the golds list.
                    // Both also receive this activity.
                    RunHistoryFragment runHistoryFragment = new RunHistoryFragment(HistoryActivity.this, adapterBean.getData().getSteps());
                    fragments[position] = runHistoryFragment;
                }
                if (position == 1) {
                    DataFragment dataFragment = new DataFragment(HistoryActivity.this, adapterBean.getData().getGolds());
                    fragments[position] = dataFragment;
                }
            }
            return fragments[position];

        }

        @Override
        public int getItemCount() {
            // Page count follows the cache length, which equals title.length, so it is 2 here.
            return fragments.length;
        }
    }
}
