/*
 * Shows a screen with a back button and a SwitchButton whose on/off state is stored under the
 * "kaiguan" key through SPUtils. On open, the stored value sets the switch's initial state.
 * Turning the switch on stores "1", and turning it off stores an empty string.
 */
package com.calvaria.kuai.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.StatusBarUtil;
import com.calvaria.kuai.view.SwitchButton;

public class YinSiActivity extends BaseActivity {

    private LinearLayout iv_back;


    @Override
    protected void init() {
        StatusBarUtil.darkMode(this, true);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si);
        SwitchButton kaiguan = findViewById(R.id.switchButton);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The default "" covers the case where the key has never been written, so the switch
        // starts off. Any non-empty stored value counts as on.
        if (SPUtils.getParam(YinSiActivity.this, "kaiguan", "").toString().equals("")) {
            kaiguan.setIsClick(YinSiActivity.this, false);
        } else {
            kaiguan.setIsClick(YinSiActivity.this, true);
        }
        kaiguan.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void openButton() {

                SPUtils.setParam(YinSiActivity.this, "kaiguan", "1");
            }

            @Override
            public void closeButton() {
                // Off is saved as an empty string instead of removing the key, so it matches the
                // check used in onCreate.
                SPUtils.setParam(YinSiActivity.this, "kaiguan", "");
            }
        });
    }
}
