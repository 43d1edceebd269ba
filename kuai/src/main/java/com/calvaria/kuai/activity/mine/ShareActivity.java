/*
 * Shows a share screen whose back control closes it and whose button offers a fixed promotional
 * text, through the system chooser, to any app that accepts plain text.
 */
package com.calvaria.kuai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;

public class ShareActivity extends BaseActivity {
    private TextView tv_login;
    private LinearLayout iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        tv_login=findViewById(R.id.tv_login);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an ACTION_SEND intent of type text/plain and wraps it in a chooser titled
                // "title", so the user picks the target app each time.
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setAction(Intent.ACTION_SEND);
                // 设置分享内容
                textIntent.putExtra(Intent.EXTRA_TEXT, "走路赚钱每日无门槛提现 https://www.pgyer.com/example");
                // 设置内容的类型
                textIntent.setType("text/plain");
                // 创建分享的 Dialog
                Intent share = Intent.createChooser(textIntent, "title");
                // Starting only when some app resolves the send intent avoids the
                // ActivityNotFoundException that startActivity throws when nothing can handle it.
                if (textIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
            }
        });
    }

    /**
     * Left empty; the views are wired in onCreate.
     */
    @Override
    protected void init() {

    }
}
