/*
 * Shows a two-tab history screen backed by a ViewPager2: step data on the first tab and gold-coin
 * data on the second, plus a template banner ad. onCreate starts the banner load and a POST to the
 * seven-day history endpoint, authenticated with the stored token. Only a reply whose code is 100
 * installs the pager adapter and attaches the tab titles, so until then, or on any other code, the
 * pager stays empty. The banner flow runs loadBannerAd → initListenersBanner → the SDK load →
 * onNativeExpressAdLoad → showBannerAd, sharing mBannerAd and the listener fields.
 */
package com.calvaria.dati.activity.mine;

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
import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.HositryBean;
import com.calvaria.dati.fragment.run.DataFragment;
import com.calvaria.dati.fragment.run.RunHistoryFragment;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HistoryActivity extends BaseActivity {
    private static final String TAG = "HistoryActivity";
    private String mAdUnitId = "YOUR_AD_UNIT_ID_1";//创建广告位后分配的id
    /**
     * Set only from the first ad of a successful load. It is released in onDestroy or on a dislike
     * selection.
     */
    private TTNativeExpressAd mBannerAd;

    /**
     * Tab titles by pager position. The array length also fixes the adapter's page count at 2.
     */
    private String[] title = {"运动数据","金币数据"};
    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;
    private LinearLayout iv_back;


    private FrameLayout mBannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        mViewPager = findViewById(R.id.vp_page);
        mTabLayout = findViewById(R.id.tl_lesson);
        iv_back =  findViewById(R.id.iv_back);
        
        iv_back.setOnClickListener(v->{
            finish();
        });
        // The container has to exist before loadBannerAd, because showBannerAd adds the ad view
        // only when mBannerContainer is non-null.
        mBannerContainer =  findViewById(R.id.banner);
        loadBannerAd();

        // A missing token reads as "", so the request still goes out, with the header "Bearer "
        // followed by nothing.
        String token = SPUtils.getParam(this, "token", "").toString();

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + token);
        // The "vc" header carries the app version code as a string, built by concatenating it to
        // "".
        headers.put("vc", "" + Utils.getAppVersionCode(this));
        // The request is tagged with this activity. Only onSuccess is overridden, so network
        // failures leave the pager without an adapter and nothing is shown.
        OkGo.post("https://api.quizapp.example/user/sevendays").tag(this).headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Gson maps the raw body onto HositryBean. The adapter and mediator are created
                // only inside the success branch, so the tabs appear only after a good reply.
                HositryBean hositryBean = new Gson().fromJson(s, HositryBean.class);
                if (hositryBean.getCode() == 100) {
                    mViewPager.setAdapter(new MYFragmentStateAdapter(HistoryActivity.this, hositryBean));
                    // The mediator labels each tab from title[position], so positions 0 and 1 read
                    // "运动数据" and "金币数据".
                    new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> tab.setText(title[position])).attach();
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
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Supplies the two history pages from a single response bean. Each fragment is built lazily on
     * first request and then cached in the array for its position.
     */
    private class MYFragmentStateAdapter extends FragmentStateAdapter {
        Fragment[] fragments = new Fragment[title.length];
        HositryBean hositryBean;

        /**
         * The Context is cast to FragmentActivity. The only caller passes HistoryActivity.this,
         * which satisfies the cast.
         */
        public MYFragmentStateAdapter(Context fragmentActivity , HositryBean hositryBean) {
            super((FragmentActivity) fragmentActivity);
            this.hositryBean = hositryBean;

        }


        @Override
        public Fragment createFragment(int position) {
            // Caching by position means later requests for the same page return the same instance.
            // Position 0 gets the steps list and position 1 gets the golds list.
            if (fragments[position] == null) {
                if (position == 0) {
                    RunHistoryFragment runHistoryFragment = new RunHistoryFragment(HistoryActivity.this,hositryBean.getData().getSteps());
                    fragments[position] = runHistoryFragment;
                }
                if (position == 1) {
                    DataFragment dataFragment = new DataFragment(HistoryActivity.this,hositryBean.getData().getGolds());
                    fragments[position] = dataFragment;
                }

            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            // Returns 2, the length of the title array the cache was sized from, so positions
            // outside 0 and 1 are never requested.
            return fragments.length;
        }
    }



    /**
     * These listeners stay null until initListenersBanner runs inside loadBannerAd, right before
     * the SDK load is handed mBannerListener.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;


    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only element 0 is kept. A null or empty list is logged and the banner area stays
                // blank.
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    showBannerAd();
                }
                else {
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
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Dismissing through the dislike dialog releases the ad and removes its view, so
                // the banner area stays empty afterward.
                mBannerAd.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Attaches the prepared callbacks to the loaded ad, then replaces whatever is in the container
     * with its express view. A null view or container changes nothing.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(this, mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                }
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * 加载模板banner广告
     */
    private void loadBannerAd(){
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_UNIT_ID_1") //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(this, 350), UIUtils.dp2px(this, 150)) //期望模板广告view的size,单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                // For mediated native ads the utility builds a banner-style view,
                                // using this activity as context.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(iMediationNativeAdInfo, HistoryActivity.this);
                            }
                        })
                        .build()
                )
                .build();

        //step4:创建广告请求管理器
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        //step5:创建交互时的动作监听器
        initListenersBanner();

        //step6:请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
    }
}
