/*
 * Offers a share screen: the back area closes it, and the button sends a fixed plain-text message
 * through the system share chooser.
 */
package com.calvaria.chengyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;

public class ShareActivity extends BaseActivity {


    private TextView tv_login;
    private LinearLayout iv_back;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        tv_login = findViewById(R.id.tv_login);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An ACTION_SEND intent with text/plain content, so any app that accepts plain
                // text can receive the message.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "走路赚钱每日无门槛提现 https://www.pgyer.com/zoulu");
                sendIntent.setType("text/plain");

                // Verify that the intent will resolve to an activity
                Intent share = Intent.createChooser(sendIntent, "title");
                // The check runs on the inner send intent rather than the chooser wrapper. If no
                // app can take plain text, the tap does nothing.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }

            }
        });
    }
}
