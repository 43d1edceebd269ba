/*
 * Holds a single on/off switch whose state is saved through SPUtils under the key "kaiguan". The
 * stored value "1" means on and the empty string means off. onCreate reads the saved value to set
 * the switch, and the switch listener writes every change back at once.
 */
package com.calvaria.chengyu.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.StatusBarUtil;
import com.calvaria.chengyu.view.SwitchButton;

public class YinSiActivity extends BaseActivity {
    private LinearLayout iv_back;

    @Override
    protected void init() {
        StatusBarUtil.darkMode(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si);
        SwitchButton switchBtn = findViewById(R.id.switchButton);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Reads with a default of "", so the switch starts off when nothing was saved. Any
        // non-empty stored value shows it as on.
        String kaiguan = SPUtils.getParam(YinSiActivity.this, "kaiguan", "").toString();
        if (kaiguan.equals("")) {
            switchBtn.setIsClick(YinSiActivity.this, false);
        } else {
            switchBtn.setIsClick(YinSiActivity.this, true);
        }

        // Each toggle is saved immediately, so leaving the screen needs no extra save step.
        switchBtn.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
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
