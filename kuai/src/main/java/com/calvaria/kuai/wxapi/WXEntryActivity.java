/*
 * Receives WeChat SDK callbacks for this app. The launching Intent, and any later Intent, is
 * handed to the shared WeChat API handler, which calls back onReq or onResp. On an approved login
 * response, the authorization code is posted to the login server with version and client headers.
 * A reply with code 100 opens ADSpActivity, stores the tokens, the user id and the user's counters
 * in preferences, posts a sticky GuanEvent and may reset the step count. Denied or cancelled
 * responses finish the activity, and share successes are only logged.
 */
package com.calvaria.kuai.wxapi;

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
import com.lzy.okgo.request.PostRequest;
import com.calvaria.kuai.MApplication;
import com.calvaria.kuai.activity.ADSpActivity;
import com.calvaria.kuai.bean.UserInfoBean;
import com.calvaria.kuai.event.GuanEvent;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.Utils;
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
	 * These values are compared with resp.getType() to tell a login response from a share
	 * response.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; //分享



	/**
	 * Holds the latest authorization code, so it stays null until a login response has arrived.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把启动本页面的 Intent 交给微信 SDK 处理
		MApplication.mWxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest Intent, which onResp reads as a
		// fallback when the response carries an empty code.
		setIntent(intent);
		MApplication.mWxApi.handleIntent(intent, this);
	}



	//微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

		Log.e("wx_code",code + "====");

	}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// Only ERR_OK does further work; any other error code besides denial or cancel falls to
		// default and is ignored.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
			case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK://用户同意
				switch (resp.getType()) {
					case RETURN_MSG_TYPE_LOGIN:
						// Type 1 is treated as a login response, so this cast relies on that type
						// matching SendAuth.Resp.
						code = ((SendAuth.Resp) resp).code;
						//拿到微信返回的code后交给服务器登录
						if (TextUtils.isEmpty(code)) {
							// code 为空时从 Intent 中读取
							code = this.getIntent().getStringExtra("_wxapi_sendauth_resp_token");

						}

						initData(code);

						break;
					case RETURN_MSG_TYPE_SHARE:
						Log.e("wx_code","分享成功");
						break;

				}

				break;

			default:
				break;
		}
	}

	private void initData(String code) {
		HttpHeaders headers = new HttpHeaders();
		// The version code is sent as a decimal string; for example, 12 becomes "12".
		headers.put("avi", Utils.getAppVersionCode(this) + "");
		headers.put("ac", "ZQDZK");

		PostRequest request = OkGo.post("https://api.server.example/login/wechat").tag(this)
				.params("code", code)
				.headers(headers);

		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s , Call call, Response response) {
				Log.e("WXEntryActivity","login response received");

				UserInfoBean userInfoBean;
				Gson gson = new Gson();

				userInfoBean = gson.fromJson(s,UserInfoBean.class);

				// Only code 100 counts as success; any other code shows the server's msg in a
				// toast and leaves the activity open.
				if(userInfoBean.getCode() == 100){
					startActivity(new Intent(WXEntryActivity.this, ADSpActivity.class));


					// Appending "" turns each value into a string, so a null token or id is stored
					// as "null".
					SPUtils.setParam(WXEntryActivity.this,"token",userInfoBean.getData().getAccess_token() + "");
					SPUtils.setParam(WXEntryActivity.this,"userId",userInfoBean.getData().getUser_id() + "");
					SPUtils.setParam(WXEntryActivity.this,"refresh_token",userInfoBean.getData().getRefresh_token() + "");

					SPUtils.setParam(WXEntryActivity.this,"goldNum",userInfoBean.getData().getUser().getGoldNum());
					SPUtils.setParam(WXEntryActivity.this,"sign",userInfoBean.getData().getUser().isSign());
					SPUtils.setParam(WXEntryActivity.this,"allowTimes",userInfoBean.getData().getUser().getAllowTimes());
					SPUtils.setParam(WXEntryActivity.this,"continuousLoginDays",userInfoBean.getData().getUser().getContinuousSignDays());
					SPUtils.setParam(WXEntryActivity.this,"allowGTimes",userInfoBean.getData().getUser().getAllowGTimes());
					SPUtils.setParam(WXEntryActivity.this,"allowLTimes",userInfoBean.getData().getUser().getAllowLTimes());

					// A sticky post lets subscribers that register later still receive the login
					// event.
					EventBus.getDefault().postSticky(new GuanEvent());

					//步数
					SharedPreferences sp = getSharedPreferences("LastLoginTime", MODE_PRIVATE);

					// The default only applies when no LoginTime has been saved; it differs from
					// today's date, so the step count is reset.
					String LoginTime = sp.getString("LoginTime","2017-04-08");

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date now = new Date();
					String nowDate = formatter.format(now);

					// Both dates are yyyy-MM-dd strings, so a saved date from any other day resets
					// "step" to 0, while a date from the same day keeps it.
					if(!LoginTime.equals(nowDate)){
						SPUtils.setParam(WXEntryActivity.this,"step",0);
					}

					finish();


				}else {

					Toast.makeText(WXEntryActivity.this,""+ userInfoBean.getMsg(),Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// String.valueOf turns a null exception message into the text "null" before
				// logging.
				Log.e("WXEntryActivityerr",String.valueOf(e.getMessage()));
				Toast.makeText(WXEntryActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
			}
		});
	}




}
