/*
 * Shows a switch backed by the "kaiguan" preference, plus a back button that closes the screen.
 * The preference is stored as a string: "1" when the switch is turned on and "" when it is turned
 * off. The initial switch state is set from the stored value. init asks for dark status bar text.
 */
package com.calvaria.dati.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.StatusBarUtil;
import com.calvaria.dati.view.SwitchButton;

public class YinSiActivity extends BaseActivity {

    private LinearLayout iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yin_si);
        SwitchButton switch_button = findViewById(R.id.switchButton);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the key has never been written, the default "" is used, so on first launch the
        // switch is set to false. Any non-empty stored value sets it to true.
        if (SPUtils.getParam(YinSiActivity.this,"kaiguan","").toString().equals("")){
            switch_button.setIsClick(YinSiActivity.this,false);
        }else{
            switch_button.setIsClick(YinSiActivity.this,true);
        }

        // Each toggle writes a value that the check above reads back the same way: open stores "1"
        // (read as on), close stores "" (read as off).
        switch_button.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void openButton() {
                SPUtils.setParam(YinSiActivity.this, "kaiguan", "1");
            }

            @Override
            public void closeButton() {
                SPUtils.setParam(YinSiActivity.this, "kaiguan", "");
            }
        });
    }

    @Override
    protected void init() {
        //黑色字体
        StatusBarUtil.darkMode(this, true);
    }

}
