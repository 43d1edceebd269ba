package com.calvaria.new_stepn;

import android.app.Application;
import android.content.Context;

import com.calvaria.new_stepn.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.umeng.commonsdk.UMConfigure;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MApplication extends Application {

    /** The app's WeChat Open Platform id (a placeholder: this build has none). */
    public static final String WX_APP_ID = "wx0000000000000000";

    /** The app's umeng key (a placeholder: this build has none); the events go out through MobclickAgent. */
    public static final String UMENG_KEY = "000000000000000000000000";

    /** Sends the login request and hands WeChat's answers to WXEntryActivity. */
    public static IWXAPI mWxApi;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        OkGo.init(this);
        UMConfigure.preInit(this, UMENG_KEY, "official");
        UMConfigure.init(this, UMENG_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, "");
        // the invite code of the signed-in user, kept from the last login
        AppConst.YAO_QING = SPUtils.getParam(this, "invitationCode", "").toString();
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    /** The application context, for helpers that are made without one. */
    public static Context getContext() {
        return context;
    }
}
