/*
 * Runs the user's profile tab. It binds views and starts two banner ad loads in initView, and
 * wires the row click handlers and a user-info POST in initData. On code 100 that POST fills in
 * the nickname, invitation code, gold count and money. onResume resets gold and money from the
 * stored "goldNum" preference. Each banner has its own load, interaction and dislike listeners,
 * built just before its load call; the load callback keeps the first ad and puts its view in that
 * banner's container. onDestroy destroys whichever ads were loaded.
 */
package com.calvaria.dati.fragment;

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
import com.lzy.okgo.request.PostRequest;
import com.calvaria.dati.R;
import com.calvaria.dati.activity.MainWebActivity;
import com.calvaria.dati.activity.mine.AboutActivity;
import com.calvaria.dati.activity.mine.AgreementActivity;
import com.calvaria.dati.activity.mine.HistoryActivity;
import com.calvaria.dati.activity.mine.ShareActivity;
import com.calvaria.dati.activity.mine.TiXianActivity;
import com.calvaria.dati.activity.mine.TuiJianActivity;
import com.calvaria.dati.activity.mine.YinSiActivity;
import com.calvaria.dati.base.BaseFragment;
import com.calvaria.dati.bean.DownBean;
import com.calvaria.dati.bean.UserMineBean;
import com.calvaria.dati.utils.APKVersionCodeUtils;
import com.calvaria.dati.utils.DialogUtils;
import com.calvaria.dati.utils.DownloadUtils;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.SavePhoto;
import com.calvaria.dati.utils.ToastUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.dati.utils.ad.UIUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineFragment extends BaseFragment {
    private Context context;
    private RelativeLayout rl_share, rl_invite;
    private RelativeLayout rl_history, tv_help, ll_xie_yi, ll_she_zhi, ll_yin_si, ll_about;
    private RelativeLayout rl_version;
    private TextView tv_jin_bi, tv_money, tv_name, tv_copy, tv_invitationCode;
    private LinearLayout ll_jin_bi;
    private LinearLayout ll_ti_xian;
    private String mAdUnitId = "YOUR_AD_UNIT_ID_1";
    private String mAdUnitId1 = "YOUR_AD_UNIT_ID_2";
    /**
     * The first listener set feeds mBannerAd into the banner view; the second set feeds mBannerAd2
     * into mBannerContainer.
     */
    private TTAdNative.NativeExpressAdListener mBannerListener, mBannerListener2;
    private FrameLayout mBannerContainer, banner;// 展示广告的container
    private TTNativeExpressAd mBannerAd, mBannerAd2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener, mBannerInteractionListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback, mDislikeCallback2;
    private boolean mIsLoaded;
    private static final String TAG = "MineFragment";
    private ImageView iv_head;

    /**
     * With this constructor, context stays null until onAttach assigns it, so nothing that reads
     * the field may run before attachment.
     */
    public MineFragment() {}

    /**
     * The context passed here (set again in onAttach, also for a fragment the system re-creates)
     * is the one used for preferences, toasts, dialogs and the intents in initData.
     */
    public MineFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Overwrites any context given to the constructor, so later preference reads, toasts,
        // dialogs and intents use the attached one.
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState, ViewGroup container) {
        rl_share = rootView.findViewById(R.id.rl_share);
        rl_history = rootView.findViewById(R.id.rl_history);

        tv_jin_bi = rootView.findViewById(R.id.tv_jin_bi);
        ll_jin_bi = rootView.findViewById(R.id.ll_jin_bi);
        tv_money = rootView.findViewById(R.id.tv_money);
        ll_ti_xian = rootView.findViewById(R.id.ll_ti_xian);

        rl_version = rootView.findViewById(R.id.rl_version);
        tv_help = rootView.findViewById(R.id.tv_help);

        ll_xie_yi = rootView.findViewById(R.id.ll_xie_yi);
        ll_she_zhi = rootView.findViewById(R.id.ll_she_zhi);
        ll_yin_si = rootView.findViewById(R.id.ll_yin_si);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_copy = rootView.findViewById(R.id.tv_copy);
        ll_about = rootView.findViewById(R.id.ll_about);
        rl_invite = rootView.findViewById(R.id.rl_invite);
        tv_invitationCode = rootView.findViewById(R.id.tv_invitationCode);
        //头像
        iv_head = rootView.findViewById(R.id.iv_head);


        mBannerContainer = rootView.findViewById(R.id.banner_container);
        banner = rootView.findViewById(R.id.banner);

        rl_share.setOnClickListener(v -> {
            //分享好友
            Intent intent = new Intent(requireContext(), ShareActivity.class);
            startActivity(intent);
        });
        rl_invite.setOnClickListener(v -> {
            //邀请
            Intent intent = new Intent(requireContext(), TuiJianActivity.class);
            startActivity(intent);
        });


        // Both ad requests start here, so their callbacks can arrive any time after the view
        // exists, even after the user leaves the tab.
        loadBannerAd();


    }


    /**
     * Builds two AdSlots that differ only in code id. Each asks for a 350 by 150 dp image,
     * converted to pixels for the current screen. Each carries a mediation native-to-banner
     * listener, which turns a mediated native ad into a banner view through
     * MediationNativeToBannerUtils using the host activity. One TTAdNative serves both requests.
     */
    private void loadBannerAd() {
        //step1:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireContext());
        //step2:创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID_1")
                .setImageAcceptedSize(
                        UIUtils.dp2px(requireContext(),350),
                        UIUtils.dp2px(requireContext(),150))
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                                    @Override
                                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo) {
                                        //获取聚合（穿山甲）的banner广告。
                                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAdInfo,requireActivity());
                                    }
                                })
                                .build())
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        initListenersBanner();
        // mBannerListener is assigned by initListenersBanner just above. Swapping these two calls
        // would pass the field before it is ever set.
        mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);


        AdSlot adSlot1 = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID_2")
                .setImageAcceptedSize(
                        UIUtils.dp2px(requireContext(),350),
                        UIUtils.dp2px(requireContext(),150))
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                                    @Override
                                    public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo) {
                                        return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(mediationNativeAdInfo,requireActivity());
                                    }
                                })
                                .build())
                .build();
        initListenersBanner2();
        // The second result goes to mBannerListener2, so this ad ends up in mBannerContainer
        // rather than in banner.
        mTTAdNative.loadBannerExpressAd(adSlot1, mBannerListener2);

    }



    /**
     * Sets the interaction and dislike callbacks before taking the express view, then swaps it
     * into mBannerContainer. If no ad has arrived, it only logs.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            //设置广告互动监听回调
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            //在banner中显示网盟提供的dislike icon
            mBannerAd2.setDislikeCallback(requireActivity(),mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                // Clearing first keeps a second successful load from stacking another banner in
                // the same container.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }

    }


    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG,"banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The load callback can fire after the fragment is detached. At that point
                // requireActivity in showBannerAd2 would throw, so the result is dropped.
                if (!isAdded()) return;//用户已离开，页面不再可用
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG,"banner load success, but list is null");
                    return;
                }
                Log.e(TAG,"banner load success");
                // Only the first ad of the list is kept and shown; any others are ignored.
                mBannerAd2 = ads.get(0);
                showBannerAd2();
            }
        };
        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG,"banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG,"banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG,"banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG,"banner render success");

            }
        };
        // Choosing a dislike reason destroys the second ad and empties mBannerContainer. Cancel
        // and show need no action.
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG,"banner closed");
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
     * Mirrors initListenersBanner2 for the first ad: a successful load stores ads.get(0) in
     * mBannerAd and shows it in banner, and a dislike choice destroys it and empties banner.
     */
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG,"banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Same guard as the second listener: a late result after detachment is discarded
                // before showBannerAd calls requireActivity.
                if (!isAdded()) return;//用户已离开，页面不再可用
                if (ads == null || ads.size() <= 0) {
                    Log.e(TAG,"banner load success, but list is null");
                    return;
                }
                Log.e(TAG,"banner load success");
                mBannerAd = ads.get(0);
                showBannerAd();
            }
        };
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG,"banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG,"banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG,"banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG,"banner render success");

            }
        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG,"banner closed");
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
     * Same steps as showBannerAd2, but for mBannerAd and the banner container.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            //设置广告互动监听回调
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            //在banner中显示网盟提供的dislike icon
            mBannerAd.setDislikeCallback(requireActivity(),mDislikeCallback);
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
     * Marks nothing as loaded and empties both ad containers. The ad objects themselves are left
     * for onDestroy.
     */
    private void clearStatus() {
        mIsLoaded = false;
        mBannerContainer.removeAllViews();
        banner.removeAllViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads "goldNum" from preferences with default 0 each time the tab resumes. This replaces
        // any server count shown by initData, because that count is not written back here.
        tv_jin_bi.setText(SPUtils.getParam(context, "goldNum", 0).toString());
        // The stored value is cast to Integer, so it must have been saved as an int. Dividing by
        // 100f gives the money figure: 635 becomes "6.35" and 100 becomes "1.0".
        tv_money.setText("" + (Integer) SPUtils.getParam(context, "goldNum", 0) / 100f);
    }

    @Override
    public void onDestroy() {
        // Destroys only the ads that actually loaded. An ad whose callback never arrived leaves
        // its field null.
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
            public void onClick(View view) {
                // Shows the current gold text with the 金币 suffix, for example "120金币", plus a
                // close button. It reads the label, not the preference.
                DialogUtils.showHintDialog(context, tv_jin_bi.getText().toString() + "金币", "关闭");
            }
        });

        rl_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mine = new Intent(context, HistoryActivity.class);
                startActivity(mine);
            }
        });

        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a fresh version request. Nothing here stops repeated taps from
                // starting more than one.
                versionData();
            }
        });

        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mine = new Intent(context, AboutActivity.class);
                startActivity(mine);
            }
        });

        ll_ti_xian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mine = new Intent(context, TiXianActivity.class);
                // The "money" extra is the fixed string "635", not the amount shown in tv_money.
                mine.putExtra("money", "635");
                startActivity(mine);
            }
        });


        // The token comes from preferences and defaults to an empty string. It is sent unchanged
        // as the Authorization header, next to the "ac" value and the app version code in "avi".
        String token = SPUtils.getParam(context,"token","").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac","ZQDT");
        headers.put("avi",""+ Utils.getAppVersionCode(requireContext()));
        // tag(this) ties the request to this fragment as its OkGo tag, so it can be cancelled by
        // that tag.
        PostRequest post = OkGo.post("https://api.quizapp.example/user/info").tag(this).headers(headers);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("MineFragment", s);
                Gson gson = new Gson();
                UserMineBean userMineBean = gson.fromJson(s, UserMineBean.class);
                // data is read before the code check. A code-100 reply must therefore carry a data
                // object, or the calls below hit null.
                UserMineBean.DataBean data = userMineBean.getData();
                // Any other code leaves the name, invitation code and counts as they were, with no
                // message to the user.
                if (userMineBean.getCode() == 100) {
                    tv_name.setText(data.getNickname());
                    tv_invitationCode.setText("邀请码:" + data.getInvitationCode());
                    // The copy handler is installed only after a successful reply, so tapping
                    // tv_copy earlier does nothing from this class.
                    tv_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Prefixing "" turns a null invitation code into the text "null"
                            // rather than throwing.
                            ClipData clipData = ClipData.newPlainText("Label", "" + data.getInvitationCode());
                            cmb.setPrimaryClip(clipData);
                            ToastUtils.showToast(context, "复制成功");
                        }
                    });
                    // Shows the server's gold count and money, using the same divide-by-100 rule
                    // as onResume.
                    tv_jin_bi.setText("" + userMineBean.getData().getGoldNum());
                    tv_money.setText("" + userMineBean.getData().getGoldNum() / 100f);
                }
            }
        });

        ll_she_zhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ll_she_zhi row opens YinSiActivity with no extras.
                startActivity(new Intent(context, YinSiActivity.class));
            }
        });
        ll_yin_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address is passed in the "location" extra for MainWebActivity to load.
                Intent mine = new Intent(context, MainWebActivity.class);
                mine.putExtra("location", "https://apps.quizapp.example/file/dtzq/doc/yinsi.html");
                startActivity(mine);
            }
        });
        ll_xie_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AgreementActivity gets its heading from the "title" extra.
                Intent mine = new Intent(context, AgreementActivity.class);
                mine.putExtra("title", "用户注册协议");
                startActivity(mine);
            }
        });

    }

    /**
     * Posts the current version name. When code is 100, an empty url shows the "latest version"
     * toast and a non-empty url is downloaded.
     */
    private void versionData() {
        String token = SPUtils.getParam(context,"token","").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", token);
        headers.put("ac","ZQDT");
        headers.put("avi",""+ Utils.getAppVersionCode(requireContext()));
        // Sent as a multipart form with one "version" field holding the current version name, plus
        // the same headers as the user-info request.
        PostRequest post = OkGo.post("https://api.quizapp.example/apk/version").tag(this).headers(headers).isMultipart(true)
                .params("version", APKVersionCodeUtils.getVerName(context));
        post.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("MineFragment", s + APKVersionCodeUtils.getVerName(context));
                Gson gson = new Gson();
                DownBean downBean = gson.fromJson(s, DownBean.class);
                // The url must be non-null when code is 100, since equals is called on it. An
                // empty url means up to date; any other code is ignored silently.
                if (downBean.getCode() == 100 && downBean.getData().getUrl().equals("")) {
                    ToastUtils.showToast(context, "已是最新版本");
                } else if (downBean.getCode() == 100) {
                    downApk(downBean.getData().getUrl());
                }
            }
        });
    }

    /**
     * url 下载链接
     */
    private void downApk(String url) {
        //新版本的更新
        String appName = context.getString(R.string.app_name) + ".apk";
        // The download is started by constructing DownloadUtils. The file is named after the
        // app_name string with ".apk" appended.
        new DownloadUtils(context, url, appName);
    }

    /**
     * 弹出对话框
     */
    private void showDialog() {
        // Inflated with a null parent, because the dialog supplies its own window once setView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.wx_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView tv_save = view.findViewById(R.id.tv_save);
        ImageView iv_wx = view.findViewById(R.id.iv_wx);
        ImageView iv_x = view.findViewById(R.id.iv_x);
        iv_x.setOnClickListener(v -> dialog.dismiss());
        // The image shown in iv_wx is fetched by Glide from a fixed address. The save button then
        // captures whatever that view currently displays.
        Glide.with(context).load("http://cdn.apps.quizapp.example/apk/weixin.jpg").into(iv_wx);
        // The dialog cannot be cancelled with back or outside taps, so iv_x and tv_save are the
        // only ways to close it.
        dialog.setCancelable(false);
        tv_save.setOnClickListener(v -> {
            // Any exception from saving is only printed. The dialog is dismissed whether or not
            // the save worked.
            try {
                SavePhoto savePhoto = new SavePhoto(context);
                savePhoto.SaveBitmapFromView(iv_wx);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
