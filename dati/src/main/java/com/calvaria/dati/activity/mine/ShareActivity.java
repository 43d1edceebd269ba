/*
 * Share page: the back control closes it, and the button opens the system chooser to send a fixed
 * plain-text message that contains a download link.
 */
package com.calvaria.dati.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;

public class ShareActivity extends BaseActivity {

    private TextView tv_login;
    private LinearLayout iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        tv_login = findViewById(R.id.tv_login);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "走路赚钱每日无门槛提现 https://www.pgyer.com/zoulu");
                shareIntent.setType("text/plain");

                //设置分享列表的标题，并且每次都显示分享列表
                Intent shareIntent1 = Intent.createChooser(shareIntent, "title");
                // Checks the inner ACTION_SEND intent rather than the chooser, so the chooser
                // opens only when some app can accept plain text. Otherwise the click does
                // nothing.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(shareIntent1);
                }
            }
        });
    }

    @Override
    protected void init() {

    }
}
