/*
 * Drives a screen of user rows and labels, and wires each row either to open another activity or
 * to run an action here. It fills the name, invitation code, avatar and balance from a POST to the
 * user info endpoint. The balance appears twice: as the raw goldNum and as goldNum divided by 100.
 * It is read from stored preferences on each resume and again when the server replies, so
 * whichever runs last is what shows. initView starts two banner ad loads, each with its own load,
 * interaction and dislike callbacks; the first ad goes into banner, the second into
 * mBannerContainer, and onDestroy destroys both. The version row posts the app's version name and
 * then shows a toast or starts a download, and the help row opens a dialog whose image can be
 * saved.
 */
package com.calvaria.chengyu.fragment;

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
import com.bytedance.sdk.openadsdk.TTAdManager;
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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.activity.MainWebActivity;
import com.calvaria.chengyu.activity.mine.AboutActivity;
import com.calvaria.chengyu.activity.mine.AgreementActivity;
import com.calvaria.chengyu.activity.mine.HistoryActivity;
import com.calvaria.chengyu.activity.mine.ShareActivity;
import com.calvaria.chengyu.activity.mine.TiXianActivity;
import com.calvaria.chengyu.activity.mine.TuiJianActivity;
import com.calvaria.chengyu.activity.mine.YinSiActivity;
import com.calvaria.chengyu.base.BaseFragment;
import com.calvaria.chengyu.bean.DownBean;
import com.calvaria.chengyu.bean.UserMineBean;
import com.calvaria.chengyu.utils.APKVersionCodeUtils;
import com.calvaria.chengyu.utils.DialogUtils;
import com.calvaria.chengyu.utils.DownloadUtils;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.SavePhoto;
import com.calvaria.chengyu.utils.ToastUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.chengyu.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineFragment extends BaseFragment {
    private RelativeLayout rl_share;
    private RelativeLayout rl_history;
    private TextView tv_jin_bi;
    private LinearLayout ll_jin_bi;
    private LinearLayout ll_ti_xian;
    private RelativeLayout rl_version;
    private RelativeLayout tv_help;
    private RelativeLayout ll_xie_yi;
    private RelativeLayout ll_she_zhi;
    private RelativeLayout ll_yin_si;
    private TextView tv_name;
    private TextView tv_copy;
    private RelativeLayout ll_about;
    private RelativeLayout rl_invite;
    private TextView tv_invitationCode;
    private ImageView iv_head;
    private TextView tv_money;
    private static final String TAG = "MineFragment";
    /**
     * Set by the second constructor and overwritten in onAttach, so after attach it is the host
     * context. Click handlers, dialogs and network callbacks all read it.
     */
    private Context context;

    /**
     * Holds the view of the first banner ad (mBannerAd). mBannerContainer holds the view of the
     * second (mBannerAd2).
     */
    private FrameLayout banner;
    private FrameLayout mBannerContainer; // 展示广告的container

    // 声明一个新的广告实例
    private TTNativeExpressAd mBannerAd;
    /**
     * The second slot's ad, taken by mBannerListener2 as the first entry of the loaded list and
     * displayed by showBannerAd2.
     */
    private TTNativeExpressAd mBannerAd2;
    private String mAdUnitId = "YOUR_AD_UNIT_ID_1";

    // 广告加载回调接口
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTAdNative.NativeExpressAdListener mBannerListener2;

    // 广告交互监听
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private boolean mIsLoaded;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    private String mAdUnitId1 = "YOUR_AD_UNIT_ID_2";

    /**
     * The public no-argument constructor lets the framework recreate the fragment from saved
     * state. In that case context is filled in by onAttach.
     */
    public MineFragment() {}

    public MineFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces any context passed to the constructor with the one the fragment is actually
        // attached to.
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        // Every id must exist in fragment_me. A missing one leaves its field null, and the later
        // setOnClickListener or setText call on it would throw.
        rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
        rl_history = (RelativeLayout) view.findViewById(R.id.rl_history);
        tv_jin_bi = (TextView) view.findViewById(R.id.tv_jin_bi);
        ll_jin_bi = (LinearLayout) view.findViewById(R.id.ll_jin_bi);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        ll_ti_xian = (LinearLayout) view.findViewById(R.id.ll_ti_xian);
        rl_version = (RelativeLayout) view.findViewById(R.id.rl_version);
        tv_help = (RelativeLayout) view.findViewById(R.id.tv_help);
        ll_xie_yi = (RelativeLayout) view.findViewById(R.id.ll_xie_yi);
        ll_she_zhi = (RelativeLayout) view.findViewById(R.id.ll_she_zhi);
        ll_yin_si = (RelativeLayout) view.findViewById(R.id.ll_yin_si);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        ll_about = (RelativeLayout) view.findViewById(R.id.ll_about);
        rl_invite = (RelativeLayout) view.findViewById(R.id.rl_invite);
        tv_invitationCode = (TextView) view.findViewById(R.id.tv_invitationCode);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        
        // 穿山甲广告
        mBannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        banner = (FrameLayout) view.findViewById(R.id.banner);
        rl_share.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), ShareActivity.class));
        });

        rl_invite.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), TuiJianActivity.class));
        });

        // Both ad requests start here, once each time the view is created. Their results arrive
        // asynchronously in the listeners built by initListenersBanner and initListenersBanner2.
        loadBannerAd();
    }
    /**
     * Builds one TTAdNative and two AdSlots that differ only in code id. Each slot asks for a
     * 350x150 dp template, converted to pixels with UIUtils.dp2px. Both loads are fired without
     * waiting for either.
     */
    private void loadBannerAd() {
        // 获取广告管理器
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(requireContext());

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID_1") //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150)) // 期望模板广告view的size,单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            // When mediation returns a native ad for this banner slot, the SDK
                            // asks for a view, which MediationNativeToBannerUtils builds against
                            // the host activity.
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAdInfo,requireActivity());
                            }
                        }).build())
                .build();
        // 请求广告，调用loadBannerExpressAd()异步请求广告，请求结果在onNativeExpressAdLoad()中返回
        initListenersBanner();
        // initListenersBanner must run first. The call receives the current value of
        // mBannerListener, which stays null until that method assigns it.
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        AdSlot adSlot2 = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID_2") //广告位id
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150)) // 期望模板广告view的size,单位dp
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(nativeAdInfo,requireActivity());
                            }
                        }).build())
                .build();
        // 请求广告，调用loadBannerExpressAd()异步请求广告，请求结果在onNativeExpressAdLoad()中返回
        initListenersBanner2();
        // The same ordering rule applies to the second slot. Its results go to mBannerListener2
        // and end up in mBannerContainer.
        mTTAdNative.loadBannerExpressAd(adSlot2, mBannerListener2);
    }
    /**
     * Attaches the second ad's interaction and dislike callbacks, then swaps its express view into
     * mBannerContainer. Calling removeAllViews before addView keeps at most one ad view in the
     * container, even if a load result arrives more than once.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            // 设置广告的交互回调
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            // 设置不喜欢原因
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            // 获取广告view
            View bannerView = mBannerAd2.getExpressAdView();
            // 展示广告
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }


    /**
     * Builds the three callbacks for the second slot. They are kept in fields so showBannerAd2 can
     * attach them to whichever ad was loaded.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A load result can arrive after the fragment has been detached. Returning early
                // avoids requireActivity throwing IllegalStateException inside showBannerAd2.
                if (!isAdded()) return;
                // Only the first ad in the list is used. A null or empty list is just logged, and
                // the slot stays empty.
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                } else {
                    Log.e(TAG, "banner load success");
                    mBannerAd2 = ads.get(0);
                    // 展示广告
                    showBannerAd2();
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
            public void onRenderFail(View view, String msg, int errCode) {
                Log.e(TAG, "banner renderFail, errCode" + errCode + ", errMsg: " + msg);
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

            @Override
            public void onSelected(int position, String value, boolean enforce) {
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
     * Mirrors initListenersBanner2 for the first slot, but writes to mBannerAd and clears the
     * banner frame instead.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!isAdded()) return;
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG, "banner load success, but list is null");
                } else {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    // 展示广告
                    showBannerAd();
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
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                mBannerAd.destroy();
                // The first slot's ad lives in banner, so banner is the frame cleared here.
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }
    /**
     * Same steps as showBannerAd2, applied to mBannerAd and banner. The null check on banner
     * covers a result arriving when that view field was never bound.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            // 设置广告的交互回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            // 设置不喜欢原因
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            // 获取广告view
            View bannerView = mBannerAd.getExpressAdView();
            // 展示广告
            if (bannerView != null && banner != null) {
                banner.removeAllViews();
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Empties both frames and resets the flag without destroying the ad objects. Those are
     * released only by a dislike choice or by onDestroy.
     */
    private void clearStatus() {
        mIsLoaded = false;
        mBannerContainer.removeAllViews();
        banner.removeAllViews();
    }
    /**
     * Wires the remaining rows and requests the user info. These handlers use the context field,
     * so they rely on onAttach having already run.
     */
    @Override
    protected void initData() {

        ll_jin_bi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is whatever tv_jin_bi shows at that moment, as last written by
                // onResume or by the user info reply, followed by the suffix.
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
                // TiXianActivity receives this extra as a String under the key money.
                intent.putExtra("money", "635");
                startActivity(intent);
            }
        });

        // versionData builds the same three headers again. The token is read from SPUtils under
        // the key token and sent as Authorization.
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");

        // tag(this) files the request under this fragment so OkGo can cancel it by tag. The reply
        // is handled by the StringCallback below.
        OkGo.<String>post("https://api.app.example/user/info")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(String code_s, Call call, Response
                                     response) {
                                 // The reply may arrive after the fragment has left its activity.
                                 // In that case the view updates and Glide.with(context) are
                                 // skipped.
                                 if (!isAdded()) return;
                                 Log.e(TAG, code_s);
                                 Gson gson = new Gson();
                                 UserMineBean bean = gson.fromJson(code_s, UserMineBean.class);
                                 // Only code 100 updates the screen; any other code leaves the
                                 // labels unchanged. data is read before the check, and the copy
                                 // handler below captures it.
                                 UserMineBean.DataBean data = bean.getData();
                                 if (bean.getCode() == 100) {
                                     tv_name.setText(data.getNickname());
                                     tv_invitationCode.setText("邀请码:" + data.getInvitationCode());
                                     Glide.with(context).load(bean.getData().getHeadUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
                                     // tv_copy gets its click handler only after a code 100 reply.
                                     // Until then, tapping it does nothing from this code.
                                     tv_copy.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                             ClipData myClip = ClipData.newPlainText("Label", data.getInvitationCode() + "");
                                             myClipboard.setPrimaryClip(myClip);
                                             ToastUtils.showToast(context, "复制成功");
                                         }
                                     });
                                     tv_jin_bi.setText(bean.getData().getGoldNum() + "");
                                     // Float division keeps the two decimal places. For example, a
                                     // goldNum of 635 gives 6.35f, printed as 6.35, and 50 gives
                                     // 0.5.
                                     tv_money.setText((float) bean.getData().getGoldNum() / 100 + "");
                                 }
                             }
                         }
                );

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
                intent.putExtra("location", "https://apps.app.example/file/ZQCY/doc/yinsi.html");
                startActivity(intent);
            }
        });
        ll_xie_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with hide/show, which doesn't resume the tab shown again
        if (!hidden) onResume();
    }

    /**
     * Runs on every resume and, through onHiddenChanged, each time the fragment is shown again.
     * This keeps both balance labels in step with the latest stored goldNum.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_jin_bi.setText(SPUtils.getParam(context, "goldNum", 0).toString());
        // The stored value is cast straight to int, so goldNum must have been saved as an Integer;
        // the default 0 covers a missing key. For example, 1234 shows as 12.34.
        int jin_bi = (int) SPUtils.getParam(context, "goldNum", 0);
        tv_money.setText(jin_bi / 100f + "");
    }

    /**
     * Releases whichever ads finished loading. A slot whose load failed or never returned still
     * has a null field and is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
    }

    /**
     * Posts the version name as a multipart field. For code 100 an empty url shows a toast and a
     * non-empty url is downloaded.
     */
    private void versionData() {
        String token = SPUtils.getParam(context, "token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac", "CHENGYU");
        headers.put("avi", Utils.getAppVersionCode(requireContext()) + "");
        // isMultipart(true) sends the single version field as multipart/form-data rather than as a
        // URL-encoded body.
        OkGo.<String>post("https://api.app.example/apk/version")
                .tag(this)
                .headers(headers)
                .isMultipart(true)
                .params("version", APKVersionCodeUtils.getVerName(context))
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(String code_s, Call call, Response
                                     response) {
                                 Log.e(TAG, code_s + APKVersionCodeUtils.getVerName(context));
                                 Gson gson = new Gson();
                                 DownBean bean = gson.fromJson(code_s, DownBean.class);
                                 // Codes other than 100 are ignored without any message. For code
                                 // 100, getData and getUrl must be non-null, because equals is
                                 // called on the url.
                                 if (bean.getCode() == 100) {
                                     if (bean.getData().getUrl().equals("")) {
                                         ToastUtils.showToast(context, "已是最新版本");
                                     } else {
                                         downApk(bean.getData().getUrl());
                                     }
                                 }
                             }
                         }

                );
    }

    /**
     * The file name is the app_name string plus .apk. The url and file name are handed to
     * DownloadUtils through its constructor.
     */
    private void downApk(String url) {
        String fileName = context.getString(R.string.app_name) + ".apk";
        DownloadUtils downloadUtils = new DownloadUtils(context, url, fileName);
    }

    /**
     * Shows a dialog built from wx_dialog, with its image iv_wx loaded by Glide.
     * setCancelable(false) blocks dismissal by the back button or an outside touch, so only iv_x
     * or tv_save can close it.
     */
    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the AlertDialog becomes its host through setView.
        View view = inflater.inflate(R.layout.wx_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setView(view)
                .create();

        TextView tv_save = view.findViewById(R.id.tv_save);
        ImageView iv_wx = view.findViewById(R.id.iv_wx);
        ImageView iv_x = view.findViewById(R.id.iv_x);
        iv_x.setOnClickListener(v -> dialog.dismiss());
        Glide.with(context).load("http://cdn.apps.app.example/apk/weixin.jpg").into(iv_wx);
        dialog.setCancelable(false);
        // Saving captures iv_wx as it is currently drawn. Any exception is only printed, and the
        // dialog closes whether or not the save succeeded.
        tv_save.setOnClickListener(v -> {
            try {
                new SavePhoto(context).SaveBitmapFromView(iv_wx);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
