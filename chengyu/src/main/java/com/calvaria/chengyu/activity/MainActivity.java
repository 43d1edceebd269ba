/*
 * Runs the app's main screen: a bottom radio-button tab bar swaps five pages in fl_view by hiding
 * all of them and then adding or showing the chosen one. On creation it also requests a
 * full-screen video ad and shows it as soon as it loads. Opening the run tab on Android 10 and
 * later asks for activity recognition, with an explanatory dialog. A refused grant leads to a
 * dialog that opens this app's system settings. While alive, the activity finishes itself on a
 * ShutEvent from EventBus, and on destruction it stores the day's date in preferences.
 */
package com.calvaria.chengyu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.event.ShutEvent;
import com.calvaria.chengyu.fragment.AdFragment;
import com.calvaria.chengyu.fragment.DateFragment;
import com.calvaria.chengyu.fragment.HomeFragment;
import com.calvaria.chengyu.fragment.MineFragment;
import com.calvaria.chengyu.fragment.run.RunFragment;
import com.calvaria.chengyu.utils.ClickHelper;
import com.calvaria.chengyu.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Each tab fragment stays null until its tab is first chosen; from then on the same instance
     * is hidden and shown rather than re-created, so a page keeps its state while the activity
     * lives.
     */
    private HomeFragment mHomeFragment;
    private DateFragment mDateFragment;
    private AdFragment mAdFragment;
    private MineFragment mMineFragment;
    private RadioGroup rg_group;
    private FrameLayout fl_view;
    private RadioButton rb_home, rb_run, rb_expert, rb_community, rb_mine;

    /**
     * Built by initListenersChaping just before each load request; its callbacks store the
     * delivered ad in mTTFullScreenVideoAd.
     */
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    //全屏视频广告交互监听器
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    private String TAG = "MainActivityAD";
    private AlertDialog dialog;
    /**
     * Holds one permission: index 0 is checked in onCheckedChanged, and the whole array goes to
     * requestPermissions with code 321, which onRequestPermissionsResult matches.
     */
    private String[] permissions = new String[]{Manifest.permission.ACTIVITY_RECOGNITION};

    //运动
    private RunFragment runFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which looks every view up by id in this layout.
        setContentView(R.layout.activity_main);
        initView();
        // Paired with the unregister in onDestroy, so a destroyed activity no longer receives
        // ShutEvent or stays referenced by the bus.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //保存当天日期
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String date = sdf.format(new Date());//获取当前日期      将当天日期传进去保存
        // Overwrites the previous value, so the preference always holds the day of the latest
        // exit; for example, leaving on 5 March 2024 stores "2024-03-05" under "LoginTime".
        saveExitTime(date);
    }

    private void saveExitTime(String exitTime) {
        //保存本次退出的日期
        SharedPreferences sp = getSharedPreferences("LastLoginTime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LoginTime", exitTime);
        // apply writes to disk in the background, so onDestroy does not wait on storage.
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
        rg_group.setOnCheckedChangeListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A new activity instance starts with all fragment fields null, so fragments the system
        // restored would be unreachable for hide and show. Removing them keeps fl_view from
        // stacking two home pages.
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);//重建时去掉系统恢复的页面，下面重新添加
        }
        hideAllFragment(transaction);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment(this);
            transaction.add(R.id.fl_view, mHomeFragment);
        } else {
            transaction.show(mHomeFragment);
        }
        // commit is asynchronous: the home page is attached after onCreate returns, not at this
        // line.
        transaction.commit();

        // Called on every onCreate, so a recreated activity requests a new ad; showing happens
        // from the load callback, not here.
        loadInterstitialFullAd();
    }


    //加载全屏广告
    private void loadInterstitialFullAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setOrientation(1)//必填参数，期望视频的播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        //创建广告请求
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //初始化监听器
        initListenersChaping();
        //请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    /**
     * Must run before loadFullScreenVideoAd uses the load listener, and before
     * showInterstitialFullAd attaches the interaction listener.
     */
    private void initListenersChaping() {
        //完成广告加载
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoLoaded");
                // The ad is shown the moment it loads, without waiting for the cached callback.
                mTTFullScreenVideoAd = ad;
                //拿到广告后立即展示
                showInterstitialFullAd();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            // This overload only stores the ad; it does not show it.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
            }
        };

        //插全屏广告展示过程中的状态监听
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // Every interaction callback only logs; closing or skipping the ad changes nothing in
            // the activity.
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

    /**
     * With no ad stored yet, it only logs and returns, so no show is attempted on null.
     */
    private void showInterstitialFullAd() {
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //在获取到广告后展示
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        // The interaction listener is attached on the line above, before showing, so the callbacks
        // raised by the show reach it.
        mTTFullScreenVideoAd.showFullScreenVideoAd(this);
    }

    /**
     * Explains the step-count permission using the ad_dialog layout with its texts replaced. Back
     * and outside taps do not close it; the close icon, the confirm button or a 6-second timer do.
     * Any exception while building or showing is swallowed, so the tab switch still goes on.
     */
    private void showTanChuan() {
        //定制化Dialog
        try {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.ad_dialog, null, false);
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.MyDialog)
                    .setView(view)
                    .create();
            alertDialog.setCancelable(false);
            TextView tv_notice = view.findViewById(R.id.tv_notice);
            TextView tv_vip = view.findViewById(R.id.tv_vip);
            TextView tv_yao_qing = view.findViewById(R.id.tv_yao_qing);
            ImageView iv_x = view.findViewById(R.id.iv_x);
            iv_x.setOnClickListener(view1 -> {
                alertDialog.dismiss();
            });
            tv_notice.setText("获取权限原因");
            tv_yao_qing.setText("获取运动数据记录步数");
            tv_vip.setText("确认");
            tv_vip.setOnClickListener(view1 -> {
                // ClickHelper keeps one static last-click time for all guarded taps. A tap at 1000
                // ms after another at 700 ms gives a gap of 300 < 500, so it is ignored and the
                // dialog stays open.
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();
            });

            // Created on the main thread (this runs from onCheckedChanged), so the timer posts to
            // the main looper. The inner try swallows errors from dismissing after the user has
            // already closed it or the window is gone.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (alertDialog != null) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 6000);

            // Shown after setup, alongside the system permission prompt requested right after this
            // returns.
            alertDialog.show();
        } catch (Exception e) {
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result for code 321 on Android 10+ is handled, matching the request. Only
        // grantResults[0] is read because one permission was asked; an empty array, as from an
        // interrupted request, shows nothing.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting("健康运动权限", "健康运动权限不可用");
                }
            }
        }
    }


    /**
     * Kept in the dialog field. The positive button opens this app's details page in system
     * settings, with request code 123; the negative button only closes the dialog.
     */
    private void showDialogTipUserGoToAppSettting(String title, String message) {
        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 123);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                // 一定要设置为false，否则拦截不住返回键
                .setCancelable(false)
                .show();
    }


    /**
     * The null checks skip pages not created yet. Every fragment field is covered, so after the
     * caller adds or shows one page it is the only one visible.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null)
            transaction.hide(mHomeFragment);
        if (mDateFragment != null)
            transaction.hide(mDateFragment);
        if (mAdFragment != null)
            transaction.hide(mAdFragment);
        if (mMineFragment != null)
            transaction.hide(mMineFragment);
        if (runFragment != null)
            transaction.hide(runFragment);
    }

    @Override
    protected void init() {
        StatusBarUtil.darkMode(MainActivity.this, true);
    }



    /**
     * i is the id of the newly checked button. Hiding and showing happen in one transaction, so
     * two pages never appear together. An id matching no case leaves every page hidden. For
     * example, the first run tap adds RunFragment, home hides it, and a later run tap shows that
     * same instance.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        FragmentManager manager1 = getSupportFragmentManager();
        FragmentTransaction transaction = manager1.beginTransaction();
        hideAllFragment(transaction);
        switch (i) {
            case R.id.rb_home:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment(MainActivity.this);
                    transaction.add(R.id.fl_view, mHomeFragment);
                } else {
                    transaction.show(mHomeFragment);
                }
                break;
            case R.id.rb_run:
                // 申请权限ACTIVITY_RECOGNITION,用于记录步数。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Below Android 10 this is an install-time permission, so no request is made.
                    // The request is asynchronous: the run page opens whatever the answer, and a
                    // refusal is handled in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        showTanChuan();
                        //ActivityCompat.requestPermissions（）：向用户申请权限，第一个参数是上下文，第二个参数为需要申请的权限，以数组的形式提供，第三个参数是用来区分回调函数的
                        ActivityCompat.requestPermissions(this, permissions, 321);
                    }
                }
                if (runFragment == null) {
                    runFragment = new RunFragment(MainActivity.this);
                    transaction.add(R.id.fl_view, runFragment);
                } else {
                    transaction.show(runFragment);
                }
                break;
            case R.id.rb_expert:
                if (mDateFragment == null) {
                    mDateFragment = new DateFragment(MainActivity.this);
                    transaction.add(R.id.fl_view, mDateFragment);
                } else
                    transaction.show(mDateFragment);
                break;
            case R.id.rb_community:
                if (mAdFragment == null) {
                    mAdFragment = new AdFragment(MainActivity.this);
                    transaction.add(R.id.fl_view, mAdFragment);
                } else
                    transaction.show(mAdFragment);
                break;
            case R.id.rb_mine:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment(MainActivity.this);
                    transaction.add(R.id.fl_view, mMineFragment);
                } else
                    transaction.show(mMineFragment);
                break;
        }
        // Transactions are queued in order, so quick successive taps apply in the order they were
        // made.
        transaction.commit();
    }

    // 收到关闭事件时在主线程结束当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShutEvent shutEvent) {
        // Thread mode MAIN delivers the event on the main thread, where finish must be called.
        finish();
    }
}
