/*
 * Handles WeChat SDK callbacks for login and share results. A successful login response supplies
 * an auth code, which is posted to the login service. A server success code stores the returned
 * tokens and user counters in preferences, posts a sticky GuanEvent, opens ADSpActivity and resets
 * the daily step when the date has changed. Denied or cancelled auth closes the activity. A share
 * result is only logged.
 */
package com.calvaria.chengyu.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.chengyu.MApplication;
import com.calvaria.chengyu.activity.ADSpActivity;
import com.calvaria.chengyu.bean.UserInfoBean;
import com.calvaria.chengyu.event.GuanEvent;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    /**
     * Compared with resp.getType() in onResp to tell an auth (SendAuth) response from a share
     * response.
     */
    private final static int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private final static int RETURN_MSG_TYPE_SHARE = 2; //分享
    /**
     * Set in onResp just before initData, so it stays null in this instance until a login response
     * has arrived; onReq only logs it.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches to onReq or onResp on this handler, and finish() runs
        // immediately after. Callbacks of a network request started from onResp still reference
        // this activity after it has been asked to finish.
        MApplication.mWxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent() fallback in onResp read the new intent
        // rather than the one that launched the activity.
        setIntent(intent);
        MApplication.mWxApi.handleIntent(intent, this);
    }
    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.e("wx_code",code+"====");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        // Only denied, cancelled and OK codes are acted on; any other error code falls through
        // with no action.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        String code = ((SendAuth.Resp) resp).code;
                        // When the SendAuth response carries no code, the value is read from the
                        // intent extra under the SDK's auth-response key.
                        if (TextUtils.isEmpty(code)){//SendAuth返回code为空时，从intent中取出已存入的值
                            code = getIntent().getStringExtra("_wxapi_sendauth_resp_token");
                        }
                        this.code = code;
                        initData(code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                      Log.e("wx_code","分享成功");

                        break;
                }
                break;
        }
    }

    /**
     * 微信登录
     * @param code
     */
    private void initData(String code) {
        HttpHeaders headers = new HttpHeaders();
        // The app version code and the app identifier are sent as headers with every login
        // request.
        headers.put("avi", "" + Utils.getAppVersionCode(this));
        headers.put("ac","CHENGYU");
        // Tagging with this activity lets pending requests be cancelled by that tag.
        OkGo.post("https://api.login-service.example/login/wechat")
                .tag(this)
                .params("code",code)
                .headers(headers)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Log.e("WXEntryActivity","login response received");
                        UserInfoBean userInfoBean = new Gson().fromJson(body,UserInfoBean.class);
                        // Only 100 counts as success; any other code shows the server's message
                        // and leaves the activity open.
                        if (userInfoBean.getCode()==100){
                            startActivity(new Intent(WXEntryActivity.this, ADSpActivity.class));
                            // String concatenation stores the token and id fields as strings, so a
                            // null value is saved as the text "null".
                            SPUtils.setParam(WXEntryActivity.this, "token", userInfoBean.getData().getAccess_token()+"");
                            SPUtils.setParam(WXEntryActivity.this, "userId", userInfoBean.getData().getUser_id()+"");
                            SPUtils.setParam(WXEntryActivity.this, "refresh_token", userInfoBean.getData().getRefresh_token()+"");
                            SPUtils.setParam(WXEntryActivity.this, "goldNum", userInfoBean.getData().getUser().getGoldNum());
                            SPUtils.setParam(WXEntryActivity.this, "sign", userInfoBean.getData().getUser().isSign());
                            SPUtils.setParam(WXEntryActivity.this, "allowTimes", userInfoBean.getData().getUser().getAllowTimes());
                            SPUtils.setParam(WXEntryActivity.this, "continuousLoginDays", userInfoBean.getData().getUser().getContinuousSignDays());
                            SPUtils.setParam(WXEntryActivity.this, "allowGTimes", userInfoBean.getData().getUser().getAllowGTimes());
                            SPUtils.setParam(WXEntryActivity.this, "allowLTimes", userInfoBean.getData().getUser().getAllowLTimes());
                            // Posting it as a sticky event lets subscribers that register after
                            // this point still receive it.
                            EventBus.getDefault().postSticky(new GuanEvent());
                            //获取上次登录时间
                            SharedPreferences preferences = getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
                            // When no login time is stored, the fixed default is used, and it
                            // differs from today's date string on any other day.
                            String oldTime = preferences.getString("LoginTime", "2017-04-08");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String newTime = format.format(new Date());
                            //不是同一天登录时重置step
                            if (!oldTime.equals(newTime)) {
                                SPUtils.setParam(WXEntryActivity.this,"step",0);
                            }
                            finish();
                        }else {
                            Toast.makeText(WXEntryActivity.this,""+userInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // String.valueOf makes a null exception message print as "null" instead of
                        // throwing.
                        Log.e("WXEntryActivityerr",String.valueOf(e.getMessage()));
                        Toast.makeText(WXEntryActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }
}
