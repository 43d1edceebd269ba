/*
 * Shows the user's invite code from AppConst.YAO_QING and offers three actions: share it, copy it,
 * or open the invite list screen. Sharing builds a plain-text send intent holding the download
 * link and the code and opens it through a system chooser. Copying puts the code on the clipboard
 * and confirms with a toast. An analytics event is recorded each time the screen is created.
 */
package com.calvaria.new_stepn.activity.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.new_stepn.AppConst;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.YaoQingListActivity;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends BaseActivity {

    private TextView tv_login;
    private LinearLayout iv_back;
    private TextView tv_list;
    private TextView tv_invitationCode;
    private TextView tv_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        tv_login = findViewById(R.id.tv_login);
        iv_back = findViewById(R.id.iv_back);
        tv_list = findViewById(R.id.tv_list);
        tv_invitationCode = findViewById(R.id.tv_invitationCode);
        tv_copy = findViewById(R.id.tv_copy);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        // Runs on every onCreate, so a recreated activity records the event again.
        MobclickAgent.onEvent(this, "ShareActivity");
        tv_login.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "走路赚钱每日无门槛提现" + "\n" + "https://download.example/app" +
                    "\n" + "填写邀请码提现最高100元："+ AppConst.YAO_QING);//分享的内容
            intent.setType("text/plain");//纯文本

            Intent chooserIntent = Intent.createChooser(intent, "title");//弹窗的标题
            // Checks the plain send intent rather than the chooser; if no app can take shared
            // text, the tap does nothing and shows no message.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooserIntent);
            }
        });

        tv_list.setOnClickListener(view -> {
            startActivity(new Intent(this, YaoQingListActivity.class));
        });

        tv_invitationCode.setText("邀请码:"+ AppConst.YAO_QING);
        tv_copy.setOnClickListener(view -> {
            // Concatenating with an empty string turns the code into a String whatever its
            // declared type is.
            ClipData myClip = ClipData.newPlainText("Label", "" + AppConst.YAO_QING);
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(myClip);
            ToastUtils.showToast(this,"复制成功");
        });
    }

    @Override
    protected void init() {

    }
}
