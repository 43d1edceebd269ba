/*
 * Builds the "mine" tab: it shows the user's nickname, avatar, invitation code and gold balance,
 * and links to the app's secondary pages. On every resume, and whenever the tab is shown again, it
 * displays the balance cached in SPUtils and then replaces it with the value from an authenticated
 * user-info request. Two banner ads are loaded in parallel. Each one has its own listener trio and
 * its own container: the first goes into banner and the second into mBannerContainer. The ads are
 * destroyed with the fragment. Version checks, APK download and a save-image dialog are started
 * from click handlers bound in initData.
 */
package com.calvaria.kuai.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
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
import com.calvaria.kuai.activity.mine.AboutActivity;
import com.calvaria.kuai.activity.mine.AgreementActivity;
import com.calvaria.kuai.activity.mine.HistoryActivity;
import com.calvaria.kuai.activity.mine.ShareActivity;
import com.calvaria.kuai.activity.mine.TiXianActivity;
import com.calvaria.kuai.activity.mine.TuiJianActivity;
import com.calvaria.kuai.activity.mine.YinSiActivity;
import com.calvaria.kuai.base.BaseFragment;
import com.calvaria.kuai.bean.DownBean;
import com.calvaria.kuai.bean.UserMineBean;
import com.calvaria.kuai.utils.APKVersionCodeUtils;
import com.calvaria.kuai.utils.DialogUtils;
import com.calvaria.kuai.utils.DownloadUtils;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.SavePhoto;
import com.calvaria.kuai.utils.ToastUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.kuai.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的页面界面
 */
public class MineFragment extends BaseFragment {
    /**
     * Used for SharedPreferences, dialogs, Glide and intents. Either constructor may set it, and
     * onAttach overwrites it, so a fragment built with the no-arg constructor still has one once
     * attached.
     */
    private Context context;
    private final static String TAG = "MineFragment";
    private RelativeLayout rl_share;
    private RelativeLayout rl_history;
    private TextView tv_jin_bi;
    private LinearLayout ll_jin_bi;
    private TextView tv_money;
    private LinearLayout ll_ti_xian;
    private RelativeLayout rl_version;
    private RelativeLayout tv_help;

    private RelativeLayout ll_xie_yi;

    private RelativeLayout ll_she_zhi;

    private RelativeLayout ll_yin_si;
    private TextView tv_name;
    private TextView tv_copy;
    private RelativeLayout rl_invite;
    private TextView tv_invitationCode;
    private ImageView iv_head;
    /**
     * Hosts the second banner (mBannerAd2). The second dislike callback and clearStatus empty it.
     */
    private FrameLayout mBannerContainer;
    private String mAdUnitId = "102586811";
    private String mAdUnitId1 = "102586629";//banner代码位id
    /**
     * The first ad returned by the first load. It is assigned only in mBannerListener, shown in
     * banner and destroyed in onDestroy or when the user dislikes it.
     */
    private TTNativeExpressAd mBannerAd;
    /**
     * Hosts the first banner (mBannerAd). It is kept separate from mBannerContainer so the two ads
     * never replace each other.
     */
    private FrameLayout banner;
    private boolean mIsLoaded;
    /**
     * Counterpart of mBannerAd for the second slot, assigned only in mBannerListener2.
     */
    private TTNativeExpressAd mBannerAd2;
    private RelativeLayout ll_about;

    public MineFragment(Context context) {
        this.context = context;
    }

    /**
     * The no-arg constructor leaves context null until onAttach runs, so nothing here may use
     * context before attachment.
     */
    public MineFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Re-stores the attach-time context, which replaces any context passed to the other
        // constructor.
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Binds every view used later, including the ones that initData and onResume wire up. Only the
     * share and invite rows get listeners here; then both ad requests start.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        rl_share = view.findViewById(R.id.rl_share);
        rl_history = view.findViewById(R.id.rl_history);
        tv_jin_bi = view.findViewById(R.id.tv_jin_bi);
        ll_jin_bi = view.findViewById(R.id.ll_jin_bi);
        tv_money = view.findViewById(R.id.tv_money);
        ll_ti_xian = view.findViewById(R.id.ll_ti_xian);
        rl_version = view.findViewById(R.id.rl_version);
        tv_help = view.findViewById(R.id.tv_help);
        ll_xie_yi = view.findViewById(R.id.ll_xie_yi);
        ll_she_zhi = view.findViewById(R.id.ll_she_zhi);
        ll_yin_si = view.findViewById(R.id.ll_yin_si);
        tv_name = view.findViewById(R.id.tv_name);
        tv_copy = view.findViewById(R.id.tv_copy);
        ll_about = view.findViewById(R.id.ll_about);
        rl_invite = view.findViewById(R.id.rl_invite);
        tv_invitationCode = view.findViewById(R.id.tv_invitationCode);
        iv_head = view.findViewById(R.id.iv_head);
        // Both banner containers must be bound before loadBannerAd, because its callbacks write
        // into them.
        mBannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        banner = view.findViewById(R.id.banner);
        rl_share.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), ShareActivity.class));
        });
        rl_invite.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), TuiJianActivity.class));
        });

        // The ads are requested once per view creation, not on each resume.
        loadBannerAd();
    }

    /**
     * Issues two independent banner requests through the same TTAdNative. Each request has its own
     * slot and listener, and the results arrive asynchronously in the listeners.
     */
    private void loadBannerAd() {
        //1.创建TTAdNative对象
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());

        // The accepted image size is given in pixels: 350x150 dp converted with the device
        // density. For example, at density 3 this is 1050x450 px.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102815626")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                    @Override
                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAd) {
                        // When mediation returns a native ad instead of a banner, this callback
                        // turns it into a View so it can still be added to a container as a
                        // banner.
                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAd, requireActivity());
                    }})
                .build())
                .build();
        //2.创建Banner广告的监听器
        initListenersBanner();
        // initListenersBanner must run first, because mBannerListener is passed here by value and
        // would otherwise be null.
        ttAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        // Second slot with the same size and native-to-banner conversion, under a different code
        // id.
        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("102813769")
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAd) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAd, requireActivity());
                            }})
                        .build())
                .build();
        //2.创建Banner广告的监听器
        initListenersBanner2();
        // As with the first request, initListenersBanner2 must have assigned mBannerListener2
        // before this call.
        ttAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);

    }

    /**
     * Listeners for the second slot. They are created in initListenersBanner2 and attached to
     * mBannerAd2 in showBannerAd2.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    //3.展示广告
    private void showBannerAd2() {
        // Attaches the interaction and dislike listeners before taking the express view, so clicks
        // and closes on the shown view reach them.
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            //获取Banner广告View
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // Clearing first means a later load replaces the previous ad view instead of
                // stacking a second one.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    private void initListenersBanner2() {
        //2.创建Banner广告的监听器
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            //请求广告失败
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            //请求广告成功
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The load callback can arrive after the fragment is detached, and requireActivity
                // in showBannerAd2 would then throw.
                if (!isAdded()) return;//页面已离开时不再处理
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    // Only the first ad in the list is used. An empty or null list leaves
                    // mBannerAd2 unchanged and shows nothing.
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

        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                // After the user closes the ad, it is released and its view is removed from the
                // second container.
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
     * Listeners for the first slot. They mirror the second set but target mBannerAd and banner.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    private void initListenersBanner() {
        //2.创建Banner广告的监听器
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            //请求广告失败
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            //请求广告成功
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;//页面已离开时不再处理
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    // Keeps only the first ad, then shows it straight away in banner.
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
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                // Closing the first ad releases it and empties banner, leaving the second ad in
                // place.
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

    //3.展示广告
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            //获取Banner广告View
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && banner != null) {
                banner.removeAllViews();
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Empties both ad containers together and resets mIsLoaded.
     */
    private void clearStatus() {
        mIsLoaded = false;
        //清空布局，复用同一个container
        mBannerContainer.removeAllViews();
        banner.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached balance at once, so the header has a value before the network reply
        // arrives. The default is 0 when no balance has been saved.
        tv_jin_bi.setText(SPUtils.getParam(context, "goldNum", 0).toString());
        // The cast requires goldNum to be stored as an Integer. The balance is then shown divided
        // by 100, so 635 displays as "6.35" and 100 as "1.0".
        int goldNum = (int) SPUtils.getParam(context, "goldNum", 0);
        tv_money.setText(goldNum / 100f + "");
        // 获取用户token
        String token = SPUtils.getParam(context, "token", "").toString();
        // Same header set as versionData: the stored token (empty string when absent), a fixed
        // client code and the app version code.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
        // This runs on every resume, so the balance is refreshed each time the page comes back
        // into view.
        // Tagging with the fragment lets OkGo cancel these requests as a group by tag.
        OkGo.post("https://api.appserver.example/user/info").tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The reply may come after the user has left; without this check, the view
                        // and Glide calls below would run against a detached fragment.
                        if (!isAdded()) return;//页面已离开时不再处理
                        Log.e(TAG, s);
                        // Parsed with Gson on every reply. Only code 100 updates the UI, and any
                        // other code leaves the cached values on screen.
                        UserMineBean userMineBean = new Gson().fromJson(s, UserMineBean.class);
                        UserMineBean.DataBean data = userMineBean.getData();
                        if (userMineBean.getCode() == 100) {
                            tv_name.setText(data.getNickname());
                            tv_invitationCode.setText("邀请码:" + data.getInvitationCode());
                            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                            // CircleCrop makes Glide draw the avatar URL from the response as a
                            // circle.
                            Glide.with(context).load(userMineBean.getData().getHeadUrl()).apply(options).into(iv_head);
                            // Copying is enabled only after a successful reply, and the listener
                            // captures this response's data. Each refresh replaces the listener,
                            // so the latest invitation code is copied.
                            tv_copy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 将文本内容放到系统剪贴板里。
                                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Concatenating with an empty string copies "null" as text if
                                    // the code is missing, instead of throwing.
                                    cm.setPrimaryClip(ClipData.newPlainText("Label", data.getInvitationCode() + ""));
                                    ToastUtils.showToast(context, "复制成功");

                                }
                            });
                            // Overwrites the cached values shown earlier with the server balance,
                            // using the same divide-by-100 display rule.
                            tv_jin_bi.setText(userMineBean.getData().getGoldNum() + "");
                            tv_money.setText(userMineBean.getData().getGoldNum() / 100f + "");
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with hide/show, which doesn't resume the tab shown again
        if (!hidden) onResume();
    }

    @Override
    public void onDestroy() {
        // Releases both loaded ads with the fragment. An ad that never loaded is still null and is
        // skipped.
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }

    @Override
    protected void initData() {
        ll_jin_bi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows whatever tv_jin_bi currently displays, which is the cached or
                // last fetched balance, followed by the gold-coin suffix.
                DialogUtils.showHintDialog(context, tv_jin_bi.getText().toString() + "金币", "关闭");
            }
        });

        rl_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HistoryActivity.class);
                startActivity(intent);
            }
        });
        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check runs only on demand, when the version row is tapped.
                versionData();
            }
        });

        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
            }
        });
        ll_ti_xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TiXianActivity.class);
                // TiXianActivity receives the amount as a String extra under "money", here a
                // literal value.
                intent.putExtra("money","635");
                startActivity(intent);
            }
        });
        ll_she_zhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, YinSiActivity.class));
            }
        });
        ll_yin_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainWebActivity.class);
                // The privacy row opens a web page through MainWebActivity's "location" extra,
                // while the settings row above opens YinSiActivity.
                intent.putExtra("location", "https://apps.appserver.example/file/dzzq/doc/yinsi.html");
                startActivity(intent);

            }
        });

        ll_xie_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActivity.class);
                // AgreementActivity takes its title from the "title" extra.
                intent.putExtra("title","用户注册协议");
                startActivity(intent);
            }
        });
    }

    /**
     * 检查版本更新
     */
    private void versionData() {
        // Sends the current version name as a multipart field, with the same headers as the
        // user-info request.
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "ZQDZK");
        headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
        OkGo.post("https://api.appserver.example/apk/version").tag(this)
                .headers(headers)
                .isMultipart(true)
                .params("version", APKVersionCodeUtils.getVerName(context))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s + APKVersionCodeUtils.getVerName(context));
                        // Only code 100 is acted on; other codes show nothing to the user.
                        DownBean downBean = new Gson().fromJson(s, DownBean.class);
                        if (downBean.getCode() == 100) {
                            // With code 100, an empty url means no update; a non-empty one is downloaded.
                            if (downBean.getData().getUrl().equals("")) {
                                ToastUtils.showToast(context, "已是最新版本");
                            } else {
                                // A non-empty URL is handed to downApk, with no confirmation step
                                // before the download starts.
                                downApk(downBean.getData().getUrl());
                            }
                        }
                    }
                });
    }

    private void downApk(String uri) {
        // 给下载的文件指定名字
        String filename = context.getString(R.string.app_name) + ".apk";
        // The download starts from the DownloadUtils constructor. The instance is not stored, so
        // this fragment cannot cancel or track it.
        new DownloadUtils(context, uri, filename);
    }

    private void showDialog() {
        // 创建弹出框
        View inflate = LayoutInflater.from(context).inflate(R.layout.wx_dialog, null, false);
        // The dialog uses the custom layout and the MyDialog style. The reference is final so the
        // close and save lambdas can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setView(inflate)
                .create();
        TextView tv_save = inflate.findViewById(R.id.tv_save);
        ImageView img = inflate.findViewById(R.id.iv_wx);
        ImageView iv_x = inflate.findViewById(R.id.iv_x);
        iv_x.setOnClickListener(v -> dialog.dismiss());
        // The image view is filled asynchronously by Glide, so saving before the image arrives
        // captures whatever the view shows at that moment.
        Glide.with(context).load("http://cdn.apps.appserver.example/apk/weixin.jpg").into(img);
        // Back presses and outside touches do not close the dialog; only the close icon or the
        // save action do.
        dialog.setCancelable(false);
        tv_save.setOnClickListener(v -> {
            try {
                // Saves the image view's current contents through SavePhoto. Any exception is only
                // printed, so the user gets no error message.
                new SavePhoto(context).SaveBitmapFromView(img);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissal comes after the try/catch, so the dialog closes whether or not saving
            // succeeded.
            dialog.dismiss();
        });
        dialog.show();
    }
}
