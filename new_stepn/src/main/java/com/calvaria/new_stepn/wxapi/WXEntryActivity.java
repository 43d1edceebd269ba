/*
 * Handles WeChat SDK callbacks that are delivered to this activity. A login response's code is
 * posted to the login endpoint, and a successful reply is stored in preferences before the
 * splash-ad screen opens. The intent is dispatched through MApplication.mWxApi in onCreate and
 * again in onNewIntent, and the SDK then calls onReq or onResp on this instance. Share results are
 * only logged, while cancel and denial close the activity.
 */
package com.calvaria.new_stepn.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.new_stepn.AppConst;
import com.calvaria.new_stepn.MApplication;
import com.calvaria.new_stepn.activity.ADSpActivity;
import com.calvaria.new_stepn.bean.UserInfoBean;
import com.calvaria.new_stepn.event.GuanEvent;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    /**
     * These are compared against resp.getType() in onResp to tell a login reply from a share
     * reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    /**
     * Holds the last login code so that onReq can log it; it is still null if no login reply has
     * arrived.
     */
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MApplication.mWxApi.handleIntent(getIntent(), this);
        // finish() runs as soon as dispatch returns, so the login request and its callback
        // complete after the activity has begun finishing.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because onResp reads its fallback token extra
        // through getIntent().
        setIntent(intent);
        MApplication.mWxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.e("wx_code",code+"====");
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        // Only ERR_OK does any work; a cancel or a denial just closes the activity, and any other
        // error code is ignored.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:

                        //拿到了微信返回的code,立马再去请求access_token
                       code = ((SendAuth.Resp) resp).code;
                        // If the response carries an empty code, the code is read from the intent
                        // extra instead; it may still be null when passed on.
                        if (TextUtils.isEmpty(code)) {
                            code = getIntent().getStringExtra("_wxapi_sendauth_resp_token");
                        }
                        initData(code);


                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        //微信分享成功后回调
                        Log.e("wx_code", "分享成功");
                        break;
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                this.finish();

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                this.finish();
                break;
            default:
                break;
        }
    }




    private void initData(String code) {

        HttpHeaders headers = new HttpHeaders();
        // The avi header carries the app's version code as a string, and ac carries a fixed tag.
        headers.put("avi", "" + Utils.getAppVersionCode(WXEntryActivity.this));
        headers.put("ac", "ZOULU");
        // tag(this) lets OkGo requests be grouped or cancelled by this activity instance.
        OkGo.<String>post("https://api.login-service.example/login/wechat")
                .tag(this)
                .isMultipart(true) //强制使用 multipart/form-data 表单上传
                .params("code", code)
                .headers(headers).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                UserInfoBean bean = new Gson().fromJson(s, UserInfoBean.class);
                // A body code of 100 counts as success; any other value changes nothing and does
                // not call finish().
                if (bean.getCode() == 100) {
                    startActivity(new Intent(WXEntryActivity.this, ADSpActivity.class));
                    SPUtils.setParam(WXEntryActivity.this, "token", "" + bean.getData().getAccess_token());
                    SPUtils.setParam(WXEntryActivity.this, "userId", "" + bean.getData().getUser_id());
                    SPUtils.setParam(WXEntryActivity.this, "refresh_token", "" + bean.getData().getRefresh_token());
                    SPUtils.setParam(WXEntryActivity.this, "goldNum", bean.getData().getUser().getGoldNum());
                    SPUtils.setParam(WXEntryActivity.this, "sign", bean.getData().getUser().isSign());
                    SPUtils.setParam(WXEntryActivity.this, "allowTimes", bean.getData().getUser().getAllowTimes());
                    SPUtils.setParam(WXEntryActivity.this, "continuousLoginDays", bean.getData().getUser().getContinuousSignDays());
                    SPUtils.setParam(WXEntryActivity.this, "allowGTimes", bean.getData().getUser().getAllowGTimes());
                    SPUtils.setParam(WXEntryActivity.this, "allowLTimes", bean.getData().getUser().getAllowLTimes());
                    // The invitation code is kept in the static AppConst.YAO_QING for in-memory
                    // use and is also saved to preferences.
                    AppConst.YAO_QING = bean.getData().getUser().getInvitationCode();
                    SPUtils.setParam(WXEntryActivity.this, "invitationCode", "" + AppConst.YAO_QING);
                    // A sticky event stays posted, so a subscriber that registers after this point
                    // still receives GuanEvent.
                    EventBus.getDefault().postSticky(new GuanEvent());

                    SharedPreferences sp = getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
                    // The last login day is read here but not written, so this code alone never
                    // updates it.
                    String LoginTime = sp.getString("LoginTime", "2017-04-08");

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String str = formatter.format(new Date());
                    // Both values are in yyyy-MM-dd form. When the stored day differs from
                    // today's, the saved step count is reset to 0.
                    if (!LoginTime.equals(str)) {
                        SPUtils.setParam(WXEntryActivity.this,"step",0);

                    }

                    finish();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e("WXEntryActivity", String.valueOf(e.getMessage()));
                // A failed request only logs the error and shows a toast, and the activity is not
                // finished from here.
                ToastUtils.showToast(WXEntryActivity.this, "登录失败");
            }

        });
    }
}
