/*
 * WeChat login screen. Its button sends a SendAuth request with scope snsapi_userinfo and the
 * package name as state, and its register link opens RegistActivity. The screen registers on
 * EventBus in onCreate and unregisters in onDestroy. Any GuanEvent it receives while registered
 * finishes it.
 */
package com.calvaria.dati.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvaria.dati.MApplication;
import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.event.GuanEvent;
import com.calvaria.dati.utils.StatusBarUtil;
import com.calvaria.dati.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Login with WeChat: WeChat answers WXEntryActivity, which posts GuanEvent once signed in. */
public class LoginWXActivity extends BaseActivity {

    @Override
    protected void init() {
        StatusBarUtil.darkMode(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wx);
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = getPackageName();
            // A false result means the request did not go out, so the toast is the only feedback.
            // Success is only reported later, by GuanEvent.
            if (!MApplication.mWxApi.sendReq(req)) {
                ToastUtils.showToast(this, "请先安装微信");
            }
        });
        findViewById(R.id.tv_regist).setOnClickListener(v -> startActivity(new Intent(this, RegistActivity.class)));
        // not sticky: the GuanEvent of an earlier login must not close this screen
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish runs there wherever the
     * event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GuanEvent event) {
        finish();
    }
}
