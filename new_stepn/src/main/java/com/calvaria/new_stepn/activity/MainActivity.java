/*
 * Hosts the main screen, where a radio-button bar switches among five tab fragments inside one
 * container. Each fragment is created on its first selection and after that is only hidden or
 * shown, all within one transaction per switch. On creation the activity registers for shut events
 * on the event bus, makes the floating invite view open the share screen, and requests one
 * full-screen video ad that is shown as soon as it loads. Choosing the run tab on Android Q or
 * later checks the activity-recognition permission. On destruction the current date is saved to
 * shared preferences.
 */
package com.calvaria.new_stepn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.mine.ShareActivity;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.event.ShutEvent;
import com.calvaria.new_stepn.fragment.AdFragment;
import com.calvaria.new_stepn.fragment.DateFragment;
import com.calvaria.new_stepn.fragment.HomeFragment;
import com.calvaria.new_stepn.fragment.MineFragment;
import com.calvaria.new_stepn.fragment.run.RunFragment;
import com.calvaria.new_stepn.utils.ClickHelper;
import com.calvaria.new_stepn.utils.StatusBarUtil;
import com.calvaria.new_stepn.view.FloatingMagnetView;
import com.calvaria.new_stepn.view.MagnetViewListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_group;
    /**
     * Each tab fragment field stays null until its tab is first chosen; hideAllFragment and
     * onCheckedChanged treat null as "not yet added to fl_view".
     */
    private HomeFragment mHomeFragment;
    private DateFragment mDateFragment;
    private AdFragment mAdFragment;
    private MineFragment mMineFragment;
    private RunFragment runFragment;
    private FrameLayout fl_view;
    private RadioButton rb_home, rb_run, rb_expert, rb_community, rb_mine;
    /**
     * Floating invite view; its click listener is set in onCreate.
     */
    private FloatingMagnetView ll_yq;
    /**
     * Holds the most recent settings prompt and is reassigned each time the permission is denied.
     */
    private AlertDialog dialog;
    private String TAG = "MainActivityAD";
    //穿山甲全屏视频广告
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Paired with the unregister in onDestroy; while registered, a ShutEvent posted anywhere
        // finishes this activity.
        EventBus.getDefault().register(this);
        ll_yq.setMagnetViewListener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // An analytics event is logged before the share screen opens.
                MobclickAgent.onEvent(MainActivity.this, "shouyeyaoqing");
                Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Only the day is kept, so several exits on the same day store the same string.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        saveExitTime(dateString);
    }

    private void saveExitTime(String time) {
        // Overwrites the previous value under file "LastLoginTime" and key "LoginTime"; apply
        // writes in the background, so onDestroy is not blocked on disk.
        SharedPreferences sp = getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LoginTime", time);
        editor.apply();
    }

    private void initView() {
        fl_view = findViewById(R.id.fl_view);
        rg_group = findViewById(R.id.rg_group);
        rb_home = findViewById(R.id.rb_home);
        rb_run = findViewById(R.id.rb_run);
        rb_expert = findViewById(R.id.rb_expert);
        rb_community = findViewById(R.id.rb_community);
        rb_mine = findViewById(R.id.rb_mine);
        ll_yq = findViewById(R.id.ll_yq);
        rg_group.setOnCheckedChangeListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the fragment manager restores the old fragments while these fields are
        // null again; removing them first keeps a restored copy from sitting under the newly added
        // home fragment.
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);//重建时去掉系统恢复的页面，下面重新添加
        }
        // On a fresh start every field is null, so this hides nothing.
        hideAllFragment(transaction);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment(this);
            transaction.add(R.id.fl_view, mHomeFragment);
        } else {
            transaction.show(mHomeFragment);
        }
        transaction.commit();
        // The ad is requested once per onCreate, so a recreated activity requests and shows it
        // again.
        loadInterstitialFullAd();
    }
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    private void loadInterstitialFullAd() {
        // The slot asks for vertical video, muted, with volume 0.7 and bid notification on.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102585870")  //广告位id
                .setOrientation(TTAdConstant.VERTICAL)  //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true).build())
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The listeners must be built first, because the load call below passes the field, which
        // would still be null otherwise.
        initListenersChaping();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    private void initListenersChaping() {
        // onError only logs, so a failed request is not retried. A successful load stores the ad
        // and shows it at once.
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {//请求广告失败
                Log.e(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {//广告数据加载成功，加载后立即展示
                Log.e(TAG, "InterstitialFull onFullScreenVideoLoaded");
                // Stored before the show call because showInterstitialFullAd reads the field, not
                // the parameter.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                showInterstitialFullAd();
            }

            @Override
            public void onFullScreenVideoCached() {//全屏视频缓存成功的回调
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {//全屏视频缓存成功的回调
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                // Only replaces the stored reference; the ad is not shown a second time here.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
            }
        };

        // Every interaction callback only logs, so closing or skipping the ad triggers nothing
        // else in this activity.
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {//全屏视频广告显示回调
                Log.e(TAG, "InterstitialFull onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {//全屏视频广告点击回调
                Log.e(TAG, "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {//全屏视频广告关闭回调
                Log.e(TAG, "InterstitialFull onAdClose");
            }

            @Override
            public void onVideoComplete() {//全屏视频播放完成回调
                Log.e(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {//全屏视频跳过回调
                Log.e(TAG, "InterstitialFull onSkippedVideo");
            }
        };
    }


    private void showInterstitialFullAd() {
        // Guards against a call before any ad has arrived in onFullScreenVideoAdLoad.
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // Attached just before showing so the playback callbacks reach the logging listener.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(this);
    }

    /**
     * Builds a non-cancelable explanation dialog from the ad_dialog layout. The close icon and the
     * confirm button both dismiss it, and confirm ignores rapid repeat taps through ClickHelper.
     * Any exception while building or showing it is caught, and no dialog appears.
     */
    private void showTanChuan(){
        try {
            // 设备未获取到权限时弹出的弹窗
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            View contentView = inflater.inflate(R.layout.ad_dialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
            AlertDialog alertDialog = builder.setView(contentView).create();
            alertDialog.setCancelable(false);

            TextView tv_notice = contentView.findViewById(R.id.tv_notice);
            TextView tv_vip = contentView.findViewById(R.id.tv_vip);
            TextView tv_yao_qing = contentView.findViewById(R.id.tv_yao_qing);
            ImageView iv_x = contentView.findViewById(R.id.iv_x);

            iv_x.setOnClickListener(v -> alertDialog.dismiss());
            tv_notice.setText("获取权限原因");
            tv_yao_qing.setText("获取运动数据记录步数");
            tv_vip.setText("确认");
            tv_vip.setOnClickListener(v -> {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();
            });

            // A Handler built without a looper uses the current thread's looper; this runs from
            // onCheckedChanged on the main thread. The delayed dismiss is wrapped in try because
            // the window may already be gone after 6000 ms.
            Handler handler = new Handler();
            //6秒钟之后自动关闭弹窗
            handler.postDelayed(() -> {
                if (alertDialog != null) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 6000);
            alertDialog.show();
        }catch (Exception e){}

    }

    /**
     * Single-entry array: onCheckedChanged reads index 0, and onRequestPermissionsResult checks
     * only grantResults[0].
     */
    private String[] permissions = {
            Manifest.permission.ACTIVITY_RECOGNITION
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 matches the request code passed in onCheckedChanged. The length check covers an
        // empty result, which the platform returns when the request is interrupted.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting("健康运动权限", "健康运动权限不可用");
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. "取消" just dismisses it;
     * "立即开启" opens this app's details page in system settings, using a package URI built from
     * getPackageName().
     */
    private void showDialogTipUserGoToAppSettting(String ti, String msg) {

        dialog = new AlertDialog.Builder(this)
                .setTitle(ti)
                .setMessage(msg)

                // 打开应用详情设置页
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Opened for a result with request code 123.
                        startActivityForResult(intent, 123);
                    }
                })

                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).show();
    }

    /**
     * Only fragments already created are hidden; a hidden fragment stays attached and keeps its
     * state for the next show.
     */
    public void hideAllFragment(FragmentTransaction transaction) {

        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mDateFragment != null) {
            transaction.hide(mDateFragment);
        }
        if (mAdFragment != null) {
            transaction.hide(mAdFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
        if (runFragment != null) {
            transaction.hide(runFragment);
        }
    }

    @Override
    protected void init() {
        // BaseActivity hook, used here only to call StatusBarUtil.darkMode with true.
        StatusBarUtil.darkMode(this, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch is one transaction: hide every fragment, then add or show the chosen one,
        // then commit. The analytics event fires only in the show branch. For example, the first
        // tap on rb_mine adds MineFragment with no event, and a later return to that tab logs
        // "mine".
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragment(transaction);
        switch (checkedId) {
            case R.id.rb_home:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment(this);
                    transaction.add(R.id.fl_view, mHomeFragment);
                } else {
                    transaction.show(mHomeFragment);
                    MobclickAgent.onEvent(this, "shouye");
                }
                break;
            case R.id.rb_expert:
                if (mDateFragment == null) {
                    mDateFragment = new DateFragment(this);
                    transaction.add(R.id.fl_view, mDateFragment);
                } else {
                    transaction.show(mDateFragment);
                    MobclickAgent.onEvent(this, "jilu");
                }
                break;
            case R.id.rb_community:
                if (mAdFragment == null) {
                    mAdFragment = new AdFragment(this);
                    transaction.add(R.id.fl_view, mAdFragment);
                } else {
                    transaction.show(mAdFragment);
                    MobclickAgent.onEvent(this, "red");
                }
                break;
            case R.id.rb_mine:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment(this);
                    transaction.add(R.id.fl_view, mMineFragment);
                } else {
                    transaction.show(mMineFragment);
                    MobclickAgent.onEvent(this, "mine");
                }
                break;
            case R.id.rb_run:
                // Runs on every run-tab selection while the permission is missing. The fragment is
                // still added or shown whatever the user decides, because the request is
                // asynchronous and its answer arrives in onRequestPermissionsResult. Below Q no
                // check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(this,
                            permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        showTanChuan();
                        ActivityCompat.requestPermissions(this,
                                permissions,
                                321);
                    }
                }
                if (runFragment == null) {
                    runFragment = new RunFragment(this);
                    transaction.add(R.id.fl_view, runFragment);
                } else {
                    transaction.show(runFragment);
                    MobclickAgent.onEvent(this, "run");
                }
                break;
        }
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShutEvent event) {
        finish();
    }
}
