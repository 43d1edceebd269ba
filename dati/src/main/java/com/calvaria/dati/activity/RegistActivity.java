/*
 * Registers a phone-number account in local storage. The user asks for a six-digit code, which is
 * made on the device after a delay and filled into the code field, while a chronometer counts down
 * 60 seconds before another request is allowed. Pressing register runs a chain of checks on the
 * phone, code and passwords. After a further delay it asks DataManager whether the account exists
 * and, if not, stores it and closes the screen. The DataManager is created in onCreate and its
 * Realm is closed in onDestroy.
 */
package com.calvaria.dati.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;

import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.UserAccount;
import com.calvaria.dati.db.DataManager;
import com.calvaria.dati.db.RealmHelper;
import com.calvaria.dati.utils.Conn;
import com.calvaria.dati.utils.ToastUtils;
import com.calvaria.dati.utils.UIHelper;
import com.calvaria.dati.utils.Utils;

public class RegistActivity extends BaseActivity {
    EditText etAccount, etCode, etPsd,etCheckPsd;
    //等待验证码超时
    Chronometer chronometer;
    Button btRegist;
    /**
     * Holds the last generated code; the typed code is compared against this value even before any
     * code has been requested.
     */
    private String code ="-1";
    private  DataManager dataManager = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        dataManager = new DataManager(new RealmHelper());
        chronometer.setText("获取验证码");
        initData();
    }

    private void initData() {
        chronometer.setOnChronometerTickListener(chronometer -> {
                    // The tag holds a deadline in whole seconds of elapsedRealtime, set by
                    // yzmStart before start(). For example, tag 1060 read at second 1015 shows 45.
                    long time = (Long) chronometer.getTag() - (SystemClock.elapsedRealtime() / 1000);
                    if (time > 0) {
                        chronometer.setText(UIHelper.getString(R.string.chronometer_time, time));
                    } else {
                        // At zero the ticking stops and the view is re-enabled, so another code
                        // can be requested.
                        chronometer.setText("重新获取");
                        chronometer.stop();
                        chronometer.setEnabled(true);
                    }
                });
        chronometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = etAccount.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.showToast(RegistActivity.this,"请输入11位手机号码");
                    return;
                }
                boolean b = Utils.isMobile(phone);
                if (!b){
                    ToastUtils.showToast(RegistActivity.this,"请输入正确的手机号码");
                    return;
                }


                //成功获取验证码
                yanZhengMa();

            }
        });

        btRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(etAccount.getText())){
                    ToastUtils.showToast(RegistActivity.this,"请输入11位手机号码!");
                    return;
                }
                boolean b = Utils.isMobile(etAccount.getText().toString());
                if (!b){
                    ToastUtils.showToast(RegistActivity.this,"请输入正确的手机号码!");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())){
                    ToastUtils.showToast(RegistActivity.this,"验证码不可以为空!");
                    return;
                }
                // TextUtils.equals compares the Editable's characters with the String, so only an
                // exact match of the generated code passes.
                if (!TextUtils.equals(etCode.getText(),code)){
                    ToastUtils.showToast(RegistActivity.this,"请输入正确的验证码!");
                    return;
                }
                if (TextUtils.isEmpty(etPsd.getText().toString())){
                    ToastUtils.showToast(RegistActivity.this,"密码不可以为空!");
                    return;
                }
                // Fewer than six characters is rejected; exactly six passes.
                if (etPsd.getText().length()<6){
                    ToastUtils.showToast(RegistActivity.this,"请输入大于六位数的密码!");
                    return;
                }

                if (TextUtils.isEmpty(etCheckPsd.getText().toString())){
                    ToastUtils.showToast(RegistActivity.this,"校验密码不可以为空!");
                    return;
                }

                if(!TextUtils.equals(etPsd.getText(),etCheckPsd.getText())){
                    ToastUtils.showToast(RegistActivity.this,"两次密码输入不一致，请检验!");
                    return;
                }
                // Disabled to block repeated taps while the delayed check is pending; the posted
                // task re-enables it when it runs.
                btRegist.setEnabled(false);
                regist();
            }
        });


    }
    public void regist(){
        // The task runs on the looper of the thread that created the Handler, after Conn.Delayed
        // milliseconds. The fields are read then, not at the time of the tap.
        new Handler().postDelayed(()-> {
                btRegist.setEnabled(true);
               //账号是否存在
                if(dataManager.checkAccount(etAccount.getText().toString())){
                    ToastUtils.showToast(RegistActivity.this,"账号已存在！");
                    return;
                }else {
                    ToastUtils.showToast(RegistActivity.this,"恭喜您,注册成功...");
                    UserAccount userAccount = new UserAccount();
                    userAccount.setAccount(etAccount.getText().toString());
                    userAccount.setPsd(etPsd.getText().toString());
                    dataManager.insertAccount(userAccount);
                    // Only a successful insert closes the screen; an existing account leaves the
                    // form open for another try.
                    finish();
                }

        }, Conn.Delayed);
    }

    @Override
    protected void onDestroy() {
        // dataManager stays null only if onCreate did not reach its creation.
        if (dataManager!=null){
            dataManager.closeRealm();
        }
        super.onDestroy();
    }

    //获取验证码
    public void yanZhengMa(){
        new Handler().postDelayed(()->{
            //验证码放入
            code = (int)((Math.random()*9+1)*100000)+"";
            yzmStart();
            ToastUtils.showToast(RegistActivity.this,"验证获取成功！");
            // The code is written straight into the field, so the equality check on register
            // passes unless the user edits it.
            etCode.setText(code);

        }, Conn.Delayed);
    }
    public void yzmStart(){
        //获取验证码成功
        long countDown = (SystemClock.elapsedRealtime() / 1000);
        // The deadline is 60 seconds after now; the tick listener counts down against it.
        chronometer.setTag(countDown+60);
        chronometer.setText("(60)重新获取");
        chronometer.start();
        // Disabled so clicks are ignored until the countdown reaches zero.
        chronometer.setEnabled(false);

        // Keeps the soft keyboard shown after a code arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    @Override
    protected void init() {

    }

    private void initView() {
        etAccount=findViewById(R.id.et_account);
        etCode=findViewById(R.id.et_code);
        chronometer=findViewById(R.id.chronometer);
        etPsd=findViewById(R.id.et_psd);
        etCheckPsd=findViewById(R.id.et_checkPsd);
        btRegist=findViewById(R.id.bt_regist);

    }
}
