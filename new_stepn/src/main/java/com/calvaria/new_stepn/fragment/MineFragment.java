/*
 * Builds the user's "mine" screen. It shows the gold balance and the money derived from it, loads
 * the profile from the server, and links each row to another activity or a dialog. On every resume
 * the gold count is read back from SPUtils. initData then requests the user's info and rewrites
 * the name, invitation code, avatar and both amounts, and it caches the new gold count for the
 * next resume. initView binds all the views and requests two banner ads, and each ad that loads is
 * put into its own container. onDestroy releases whichever ads were loaded.
 */
package com.calvaria.new_stepn.fragment;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.MainWebActivity;
import com.calvaria.new_stepn.activity.mine.AboutActivity;
import com.calvaria.new_stepn.activity.mine.AgreementActivity;
import com.calvaria.new_stepn.activity.mine.HistoryActivity;
import com.calvaria.new_stepn.activity.mine.ShareActivity;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.activity.mine.TuiJianActivity;
import com.calvaria.new_stepn.activity.mine.YinSiActivity;
import com.calvaria.new_stepn.base.BaseFragment;
import com.calvaria.new_stepn.bean.DownBean;
import com.calvaria.new_stepn.bean.UserMineBean;
import com.calvaria.new_stepn.utils.APKVersionCodeUtils;
import com.calvaria.new_stepn.utils.DialogUtils;
import com.calvaria.new_stepn.utils.DownloadUtils;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.SavePhoto;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Runs two ad pipelines side by side. mBannerAd, mBannerListener, mBannerInteractionListener and
 * mDislikeCallback go with mAdUnitId and the banner layout. Every field ending in 2 goes with
 * mAdUnitId1 and mBannerContainer.
 */
public class MineFragment extends BaseFragment {

    /**
     * Set by the one-argument constructor and set again in onAttach, so a fragment made with the
     * no-argument constructor still has a context once it is attached. The click handlers,
     * SPUtils, Glide and the dialogs all read it.
     */
    private Context context;
    private static final String TAG = "MineFragment";
    /**
     * Holds the first ad returned for mAdUnitId. It stays null until a load succeeds, which is why
     * onDestroy checks it before calling destroy.
     */
    private TTNativeExpressAd mBannerAd;
    /**
     * Holds the first ad returned for mAdUnitId1, under the same null rule as mBannerAd.
     */
    private TTNativeExpressAd mBannerAd2;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTAdNative.NativeExpressAdListener mBannerListener2;

    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;
    /**
     * banner receives the mAdUnitId ad and mBannerContainer receives the mAdUnitId1 ad. Both are
     * assigned in initView before any ad is requested.
     */
    private FrameLayout mBannerContainer, banner;
    private TextView tv_jin_bi, tv_money, tv_name, tv_invitationCode, tv_copy;
    private RelativeLayout rl_history, tv_help, rl_version, ll_xie_yi, rl_share;
    private LinearLayout ll_jin_bi, ll_ti_xian;
    private RelativeLayout ll_she_zhi, ll_yin_si, ll_about, rl_invite;
    private ImageView iv_head;
    /**
     * Sent as the code id of the first AdSlot in loadBannerAd, whose ad ends up in banner.
     */
    private String mAdUnitId = "102586811";
    /**
     * Sent as the code id of the second AdSlot, whose ad ends up in mBannerContainer.
     */
    private String mAdUnitId1 = "102586629";
    private boolean mIsLoaded;

    /**
     * Keeps the given context until onAttach replaces it with the attaching one.
     */
    public MineFragment(Context context) {
        this.context = context;
    }

    /**
     * Android recreates fragments through a public no-argument constructor. On that path context
     * stays null until onAttach runs.
     */
    public MineFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached context replaces whatever the constructor stored, so later calls use the
        // live host.
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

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
        //协议
        ll_xie_yi = view.findViewById(R.id.ll_xie_yi);
        //设置
        ll_she_zhi = view.findViewById(R.id.ll_she_zhi);
        //隐私
        ll_yin_si = view.findViewById(R.id.ll_yin_si);
        tv_name = view.findViewById(R.id.tv_name);
        tv_copy = view.findViewById(R.id.tv_copy);
        ll_about = view.findViewById(R.id.ll_about);
        rl_invite = view.findViewById(R.id.rl_invite);
        tv_invitationCode = view.findViewById(R.id.tv_invitationCode);
        iv_head = view.findViewById(R.id.iv_head);
        mBannerContainer = view.findViewById(R.id.banner_container);
        banner = (FrameLayout) view.findViewById(R.id.banner);

        rl_share.setOnClickListener(v -> {
            // Records the analytics event before the activity starts, so each tap is counted even
            // if the launch fails.
            MobclickAgent.onEvent(requireContext(), "mineshare");
            Intent intent = new Intent(requireContext(), ShareActivity.class);
            startActivity(intent);
        });

        rl_invite.setOnClickListener(v -> {
            MobclickAgent.onEvent(requireContext(), "tuijianguan");
            Intent intent = new Intent(requireContext(), TuiJianActivity.class);
            startActivity(intent);
        });

        // Comes after all findViewById calls because the load callbacks add ad views into banner
        // and mBannerContainer.
        loadBannerAd();

    }

    /**
     * Uses one TTAdNative for two requests. Each AdSlot asks for a 350 × 150 dp image converted to
     * pixels for the current screen. Each listener set is built just before its request, so the
     * listener field passed to loadBannerExpressAd is not null at call time. The interaction and
     * dislike callbacks built in the same step are attached later, in the matching show method.
     */
    private void loadBannerAd() {
        //step1:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());

        //step2:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                //期望的广告图片尺寸，350 * 150 dp 转为 px
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            // The mediation layer calls this when a native ad fills a banner slot.
                            // It must return the view to show in place of a ready-made banner.
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediaNativeAdInfo) {
                                // requireActivity throws if the fragment has lost its activity by
                                // the time the mediation layer calls back.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediaNativeAdInfo, requireActivity());
                            }
                        })
                        .build())
                .build();


        //step3:创建全局监听
        initListenersBanner();
        //step4:请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);

        //step2:创建广告请求参数AdSlot
        AdSlot adSlot1 = new AdSlot.Builder()
                .setCodeId(mAdUnitId1)
                //期望的广告图片尺寸，350 * 150 dp 转为 px
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350), UIUtils.dp2px(requireContext(), 150))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            // Same conversion as the first slot, but serving the mAdUnitId1
                            // request.
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediaNativeAdInfo) {
                                // Builds the banner view from the native ad and the host activity,
                                // with the same detach rule as the first slot.
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediaNativeAdInfo, requireActivity());
                            }
                        })
                        .build())
                .build();


        //step3:创建全局监听
        initListenersBanner2();
        //step4:请求广告
        mTTAdNative.loadBannerExpressAd(adSlot1, mBannerListener2);
    }

    /**
     * 将获取到的 BannerAd2 渲染
     */
    private void showBannerAd2() {

        // Attaches the interaction and dislike callbacks before the view is taken from the ad, so
        // clicks, shows and closes on that view reach them.
        if (mBannerAd2 != null) {

            //设置广告互动监听回调
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            //设置不喜欢的回调
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            //获取广告view
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null) {
                //将广告view添加到容器布局中
                if (mBannerContainer != null) {
                    // Clears the container first, so a second successful load replaces the old ad
                    // view instead of stacking a second one.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(bannerView);
                }
            }
        } else {
            // Reached only when this method runs before onNativeExpressAdLoad has stored an ad.
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Creates the three callbacks for the mAdUnitId1 slot. The load listener stores the ad and
     * shows it. The interaction listener only logs. The dislike callback tears the ad down.
     */
    private void initListenersBanner2() {
        //创建广告监听
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: " + "errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The load result can arrive after the fragment is detached, and showBannerAd2
                // calls requireActivity, which would then throw.
                if (!isAdded()) return;
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "banner load success");
                    // Only the first ad in the list is kept and shown; any others are ignored.
                    mBannerAd2 = list.get(0);
                    //渲染Banner广告
                    showBannerAd2();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        //创建广告互动监听回调
        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int i) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.e(TAG, "banner renderFail, errCode" + i + ", errMsg: " + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                Log.e(TAG, "banner render success");
            }
        };

        //创建广告不喜欢的回调
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                //释放资源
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
     * Mirrors initListenersBanner2 for the mAdUnitId slot. Every path writes to mBannerAd and the
     * banner layout instead.
     */
    private void initListenersBanner() {
        //创建广告监听
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "banner load fail: " + "errCode: " + i + ", errMsg: " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Same detach guard as the second slot, protecting the requireActivity call in
                // showBannerAd.
                if (!isAdded()) return;
                if (list != null && list.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = list.get(0);
                    //渲染Banner广告
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };

        //创建广告互动监听回调
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int i) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.e(TAG, "banner renderFail, errCode" + i + ", errMsg: " + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                Log.e(TAG, "banner render success");
            }
        };

        //创建广告不喜欢的回调
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e(TAG, "banner closed");
                //释放资源
                mBannerAd.destroy();
                // Only the banner layout is cleared here; mBannerContainer belongs to the other
                // ad.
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
     * 将获取到的 BannerAd 渲染
     */
    private void showBannerAd() {

        // Same order as showBannerAd2: callbacks first, then the view into banner, replacing any
        // earlier child.
        if (mBannerAd != null) {

            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //设置不喜欢的回调
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            //获取广告view
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null) {
                //将广告view添加到容器布局中
                if (banner != null) {
                    banner.removeAllViews();
                    banner.addView(bannerView);
                }
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    /**
     * Resets mIsLoaded and empties both ad containers. It touches both layouts, so it must run
     * only after initView has bound them.
     */
    private void clearStatus() {
        mIsLoaded = false;
        mBannerContainer.removeAllViews();
        banner.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_jin_bi.setText(SPUtils.getParam(context, "goldNum", 0).toString());
        // Casts the cached value to int, which relies on goldNum having been stored as an integer.
        int goldNum = (int) SPUtils.getParam(context, "goldNum", 0);
        // Converts gold to money with float division, so 100 gold is one unit: 250 gold shows
        // "2.5", where integer division would give 2.
        tv_money.setText("" + goldNum / 100f);
    }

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

    @Override
    protected void initData() {

        //金币
        ll_jin_bi.setOnClickListener(v -> {
            // Shows whatever tv_jin_bi currently displays, which is either the cached value from
            // onResume or the server value once the reply lands.
            DialogUtils.showHintDialog(context, tv_jin_bi.getText().toString() + "金币", "关闭");
        });

        //历史
        rl_history.setOnClickListener(v -> {
            Intent intent = new Intent(context, HistoryActivity.class);
            startActivity(intent);
        });
        //版本
        rl_version.setOnClickListener(v -> {
            DialogUtils.showChangeVip(requireContext());
        });
        //帮助
        tv_help.setOnClickListener(v -> {
            showDialog();
        });
        //关于我们
        ll_about.setOnClickListener(v -> {
            Intent intent = new Intent(context, AboutActivity.class);
            startActivity(intent);
        });
        //提现
        ll_ti_xian.setOnClickListener(v -> {
            MobclickAgent.onEvent(requireContext(), "wodetixian");

            Intent intent = new Intent(context, TiXianActivity.class);
            // TiXianActivity receives the amount under the "money" key as the string "635", not as
            // a number.
            intent.putExtra("money", "635");
            startActivity(intent);

        });

        // An empty string is used when no token was saved, and that empty value is still sent as
        // the Authorization header.
        String token = SPUtils.getParam(context, "token", "").toString();

        //个人信息
        HttpHeaders headers = new HttpHeaders();
        // Sends the stored token as-is, plus the ac and avi headers, the latter carrying the app's
        // version code.
        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
        // Tagging the request with the fragment lets OkGo cancel it by that tag.
        OkGo.<String>post("https://api.backend.example/user/info").tag(this).headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Skips the reply if the fragment has been detached, because the code below
                // touches views and context.
                if (!isAdded()) return;
                Log.e(TAG, s);
                UserMineBean userMineBean = new Gson().fromJson(s, UserMineBean.class);
                UserMineBean.DataBean data = userMineBean.getData();
                // Only code 100 updates the screen. Any other code leaves the cached values from
                // onResume in place.
                if (userMineBean.getCode() == 100) {

                    //保存金币数
                    try {
                        // Caches the new gold count for the next onResume. Any exception here is
                        // ignored so the views below still update.
                        SPUtils.setParam(context, "goldNum", userMineBean.getData().getGoldNum());
                    } catch (Exception e) {

                    }

                    tv_name.setText(data.getNickname());
                    tv_invitationCode.setText("邀请码:" + data.getInvitationCode());
                    // CircleCrop turns the avatar into a circle before it is drawn into iv_head.
                    Glide.with(context)
                            .load(userMineBean.getData().getHeadUrl())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(iv_head);

                    // The copy action is wired only after a successful reply, so tv_copy does
                    // nothing until then. It copies the bare invitation code, without the label
                    // that tv_invitationCode shows.
                    tv_copy.setOnClickListener(v -> {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", "" + data.getInvitationCode());
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        ToastUtils.showToast(context, "复制成功");
                    });

                    // Overwrites the cached figures with the server's value, using the same
                    // gold-to-money division as onResume.
                    tv_jin_bi.setText("" + userMineBean.getData().getGoldNum());
                    tv_money.setText("" + userMineBean.getData().getGoldNum() / 100f);


                }
            }
        });

        //设置
        ll_she_zhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示设置
                Intent intent = new Intent(context, YinSiActivity.class);
                startActivity(intent);
            }
        });
        //隐私
        ll_yin_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web activity and passes it the privacy page address under the
                // "location" extra.
                Intent intent = new Intent(context, MainWebActivity.class);
                String location = "https://apps.backend.example/file/zlzq/doc/yinsi.html";
                intent.putExtra("location", location);
                startActivity(intent);
            }
        });
        //协议
        ll_xie_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //协议
                Intent intent = new Intent(context, AgreementActivity.class);
                // AgreementActivity receives its heading through the "title" extra.
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
            }
        });


    }


    /**
     * Posts the current version name as a multipart field, with the same headers as the profile
     * request. It shows the "latest version" toast only when the reply has code 100 and an empty
     * url.
     */
    private void versionData() {
        String token = SPUtils.getParam(context, "token", "").toString();

        HttpHeaders headers = new HttpHeaders();

        headers.put("Authorization", token);
        headers.put("ac", "ZOULU");
        headers.put("avi", "" + Utils.getAppVersionCode(requireContext()));
        OkGo.<String>post("https://api.backend.example/apk/version").tag(this).headers(headers).isMultipart(true)
                .params("version", APKVersionCodeUtils.getVerName(context))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e(TAG, s + APKVersionCodeUtils.getVerName(context));
                        DownBean downBean = new Gson().fromJson(s, DownBean.class);
                        if (downBean.getCode() == 100) {
                            if (downBean.getData().getUrl().equals("")) {
                                ToastUtils.showToast(context, "已是最新版本");
                            }

                        }
                    }
                });
    }

    //下载最新的apk
    private void downApk(String url) {
        // The file name is the app_name string plus ".apk". The DownloadUtils instance is not kept
        // after it is built.
        String apkName = context.getString(R.string.app_name) + ".apk";
        DownloadUtils downloadUtils = new DownloadUtils(context, url, apkName);
    }


    /**
     * Records an analytics event, then opens a non-cancellable dialog showing a remote image. It
     * closes through the close icon or after the save button has tried to store the image.
     */
    private void showDialog() {
        MobclickAgent.onEvent(requireContext(), "weixinqun");

        View view = LayoutInflater.from(context).inflate(R.layout.wx_dialog, null, false);
        //  对话框
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setView(view)
                .create();
        //获取控件id
        TextView tvSave = view.findViewById(R.id.tv_save);
        ImageView ivWx = view.findViewById(R.id.iv_wx);
        //获取控件id
        ImageView iv_x = view.findViewById(R.id.iv_x);
        iv_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Glide.with(context).load("http://cdn.apps.backend.example/apk/weixin.jpg").into(ivWx);
        // With cancelable false, back presses and outside taps do not close the dialog, so only
        // the two buttons dismiss it.
        dialog.setCancelable(false);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Saves whatever ivWx is showing at that moment. A failure is only printed,
                    // and the dialog still closes below.
                    new SavePhoto(context).SaveBitmapFromView(ivWx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();


            }
        });
        // show is called only after every listener is attached, so both buttons work as soon as
        // the dialog appears.
        dialog.show();
    }

}
