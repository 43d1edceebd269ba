/*
 * Hosts the app's bottom-tab shell: a RadioGroup switches between five fragments that share one
 * container, each created on first selection and afterwards only hidden or shown inside a single
 * transaction. Choosing the run tab on Android 10 and later also asks for the activity-recognition
 * permission. That request comes with an explanatory dialog that closes itself after six seconds
 * and, on denial, a dialog leading to the app's settings page. Creation builds the home page and
 * starts loading a full-screen ad that is shown as soon as it arrives. The activity finishes when
 * a ShutEvent is posted on the EventBus, and on destruction it closes its dialogs and records the
 * current day in preferences.
 */
package com.calvaria.dati.activity;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.event.ShutEvent;
import com.calvaria.dati.fragment.AdFragment;
import com.calvaria.dati.fragment.DateFragment;
import com.calvaria.dati.fragment.HomeFragment;
import com.calvaria.dati.fragment.MineFragment;
import com.calvaria.dati.fragment.run.RunFragment;
import com.calvaria.dati.utils.ClickHelper;
import com.calvaria.dati.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Log tag used by every log call in this activity, including those made from the ad listeners.
     */
    private String TAG = "MainActivityAD";
    private  RadioGroup rg_group;
    private  RadioButton rb_home,rb_run,rb_community,rb_expert,rb_mine;
    private FrameLayout fl_view;
    /**
     * Each page field stays null until its tab is first chosen; hideAllFragment and the tab switch
     * treat null as "never added".
     */
    private HomeFragment mHomeFragment;
    private AdFragment mAdFragment;
    private DateFragment mDateFragment;
    private MineFragment mMineFragment;
    private RunFragment runFragment;
   /**
    * Dialog offering to open the app's settings after the permission is refused; kept in a field
    * so onDestroy can dismiss it.
    */
   private AlertDialog dialog;
   /**
    * Explanatory dialog shown next to the permission request, kept for the same reason.
    */
   private AlertDialog tanChuanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initView must run after setContentView, since it looks up the container and radio views
        // from that layout.
        initView();
        EventBus.getDefault().register(this);//关闭

    }

    //记录退出时间
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing dialogs that are still on screen before the window goes away avoids a
        // leaked-window error.
        if (dialog != null) {
            dialog.dismiss();//关掉去设置的弹框
        }
        if (tanChuanDialog != null) {
            tanChuanDialog.dismiss();//关掉权限原因弹框
        }
        // Matches the register call in onCreate; without it EventBus would keep delivering to, and
        // referencing, the finished activity.
        EventBus.getDefault().unregister(this);
        // The exit time is stored at day precision in year-month-day form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        saveExitTime(format.format(new Date()));

    }

    /**
     * Writes the string under the key LoginTime in the private LastLoginTime preferences; apply
     * updates memory at once and writes to disk asynchronously.
     */
    private  void saveExitTime(String exitTime){
        SharedPreferences exitTimePrf=getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor exitTimeEdit=exitTimePrf.edit();
        exitTimeEdit.putString("LoginTime",exitTime);
        exitTimeEdit.apply();
    }

    @Override
    protected void init() {
        StatusBarUtil.darkMode(this,true);
    }

    private void  initView(){
        fl_view=findViewById(R.id.fl_view);
        rg_group=findViewById(R.id.rg_group);
        rb_home=findViewById(R.id.rb_home);
        rb_run=findViewById(R.id.rb_run);
        rb_expert=findViewById(R.id.rb_expert);
        rb_community=findViewById(R.id.rb_community);
        rb_mine=findViewById(R.id.rb_mine);
        rg_group.setOnCheckedChangeListener(this);
        // The removal, hiding and adding below go into one transaction, so they are committed
        // together.
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();//获取到FragmentManager，通过FragmentManager获取到FragmentTransaction
        // After a configuration change or process restore, the manager already holds the old
        // fragments while this new instance's fields are null, so the old ones are dropped here to
        // avoid stacked duplicate pages.
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragmentTransaction.remove(fragment);//重建时去掉系统恢复的页面，下面重新添加
        }
        hideAllFragment(fragmentTransaction);
        // On a fresh instance the field is still null, so the home page is created and added.
        if (null==mHomeFragment){
            mHomeFragment=new HomeFragment(MainActivity.this);
            fragmentTransaction.add(R.id.fl_view,mHomeFragment);
        }else {
            fragmentTransaction.show(mHomeFragment);
        }
        fragmentTransaction.commit();


        loadInterstitialFullAd();



    }
    /**
     * Only one permission is requested, which is why onRequestPermissionsResult inspects just the
     * first result.
     */
    private String[] permissions={Manifest.permission.ACTIVITY_RECOGNITION};
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();//获取到FragmentManager，通过FragmentManager获取到FragmentTransaction
        hideAllFragment(fragmentTransaction);

        switch (checkedId){
            case R.id.rb_home:
                if (null==mHomeFragment){
                    mHomeFragment=new HomeFragment(MainActivity.this);
                    fragmentTransaction.add(R.id.fl_view,mHomeFragment);
                }else {
                    fragmentTransaction.show(mHomeFragment);
                }
                break;
            case R.id.rb_expert:
                if (null==mDateFragment){
                    mDateFragment=new DateFragment(MainActivity.this);
                    fragmentTransaction.add(R.id.fl_view,mDateFragment);
                }else {
                    fragmentTransaction.show(mDateFragment);
                }
                break;
            case R.id.rb_community:
                if (null==mAdFragment){
                    mAdFragment=new AdFragment(MainActivity.this);
                    fragmentTransaction.add(R.id.fl_view,mAdFragment);
                }else {
                    fragmentTransaction.show(mAdFragment);
                }
                break;
            case R.id.rb_mine:
                if (null==mMineFragment){
                    mMineFragment=new MineFragment(MainActivity.this);
                    fragmentTransaction.add(R.id.fl_view,mMineFragment);
                }else {

                    fragmentTransaction.show(mMineFragment);
                }
                break;
            case R.id.rb_run:
                //要支持android 10的动态权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int checkPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (PackageManager.PERMISSION_GRANTED != checkPermission) {
                        // The explanation dialog and the system request open together; the run
                        // page below is added or shown whether or not the permission is granted.
                        showTanChuan();
                        ActivityCompat.requestPermissions(this,permissions,321);
                    }
                }
                if (null==runFragment){
                    runFragment=new RunFragment(MainActivity.this);
                    fragmentTransaction.add(R.id.fl_view,runFragment);
                }else {

                    fragmentTransaction.show(runFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which the platform reports when the request is interrupted,
        // triggers nothing; only an explicit denial of the single permission opens the settings
        // dialog.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED != grantResults[0]) {
                    showDialogTipUserGoToAppSettting("健康运动权限", "健康运动权限不可用");
                }
            }
        }
    }
    /**
     * Builds a non-cancelable dialog. Its positive button opens this app's details page in system
     * settings through a package URI, and its negative button only closes it.
     */
    private void showDialogTipUserGoToAppSettting(String title, String message) {
        dialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent2 = new Intent();
                        intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent2.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent2, 123);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }
    /**
     * 收到ShutEvent时finish掉
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShutEvent lifeEvent) {
        // Any ShutEvent, whatever it carries, ends this activity on the main thread.
        finish();
    }



    /**
     * Hides each page that exists and skips pages never created, so calling it before any page
     * exists does nothing.
     */
    public void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (mDateFragment != null) {
            fragmentTransaction.hide(mDateFragment);
        }
     if (mAdFragment != null) {
            fragmentTransaction.hide(mAdFragment);
        }
     if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment);
        }
    if (runFragment != null) {
            fragmentTransaction.hide(runFragment);
        }
    }


    /**
     * 穿山甲全屏插屏广告
     */
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    /**
     * Holds the delivered ad between the load callback and showInterstitialFullAd; it stays null
     * until a load or cache callback supplies one.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    /**
     * Builds a portrait, muted request for one full-screen ad and loads it. initListenersChaping
     * must run before the load call, because the listener passed in is read from the field it
     * fills.
     */
    private void loadInterstitialFullAd() {
        //创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102804951")
                .setOrientation(1) //期望视频的播放方向：竖屏
                .setMediationAdSlot( new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        //请求广告
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        initListenersChaping();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }
    /**
     * The load listener stores the delivered ad and shows it at once from onFullScreenVideoAdLoad,
     * while the cached callback only stores it. The interaction listener only logs playback events
     * and is attached at show time.
     */
    private void initListenersChaping() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;

                showInterstitialFullAd();
            }
            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
            }
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
            }
        };
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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

    private void showInterstitialFullAd() {
        // A load error leaves the field null, so nothing is shown.
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG,"请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener( mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(MainActivity.this);
    }
    /**
     * Shows the permission explanation with a custom layout. The close icon and the confirm text
     * both dismiss it, with the confirm click ignoring rapid repeats through ClickHelper, and a
     * timer dismisses it after 6000 ms. Any exception while building or showing it is swallowed,
     * so the permission request that follows still runs.
     */
    private void showTanChuan() {
        try {

            View view = LayoutInflater.from(this).inflate(R.layout.ad_dialog, null, false);
            final AlertDialog dialog = tanChuanDialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(view).create();
            dialog.setCancelable(false);

            TextView tv_notice=view.findViewById(R.id.tv_notice);
            TextView tv_vip=view.findViewById(R.id.tv_vip);
            TextView tv_yaoQing=view.findViewById(R.id.tv_yao_qing);
            ImageView iv_x=view.findViewById(R.id.iv_x);

            iv_x.setOnClickListener(v -> {
                dialog.dismiss();
            });
            tv_notice.setText("获取权限原因");
            tv_yaoQing.setText("获取运动数据记录步数");
            tv_vip.setText("确认");
            tv_vip.setOnClickListener(view1 -> {
                if (ClickHelper.isFastDoubleClick()) return;
                dialog.dismiss();

            });
            // A Handler built without a Looper uses the calling thread's looper, here the main
            // thread, so the delayed dismiss runs on the UI thread; its own try keeps a late
            // dismiss from throwing.
            new Handler().postDelayed(() -> {
                if (dialog!=null){
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                    }

                }
            }, 6000);
            dialog.show();
        }catch (Exception e){
        }

    }
}
