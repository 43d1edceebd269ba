/*
 * Shows a screen with one switch whose state lives in shared preferences under "kaiguan", where
 * any non-empty value counts as on. onCreate reads the stored value to set the starting state,
 * then writes "1" when the switch opens and an empty string when it closes. The back button
 * finishes the screen.
 */
package com.calvaria.new_stepn.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.StatusBarUtil;
import com.calvaria.new_stepn.view.SwitchButton;

public class YinSiActivity extends BaseActivity {
    private LinearLayout iv_back;

    @Override
    protected void init() {
        StatusBarUtil.darkMode(this,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si);
       SwitchButton switchButton = findViewById(R.id.switchButton);
        iv_back =findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The empty-string default also applies when nothing is stored yet, so a first visit shows
        // the switch off.
        if (SPUtils.getParam(this, "kaiguan", "").toString().equals("")){
            switchButton.setIsClick(this,false);
        } else {
            switchButton.setIsClick(this,true);
        }
        // Each toggle writes the preference immediately, so the next visit starts from the last
        // choice.
        switchButton.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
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
}
