/*
 * Displays the activity_set layout and puts the status bar in dark mode. init is empty, so all
 * setup happens in onCreate after the layout is set.
 */
package com.calvaria.new_stepn.activity.sport;

import android.os.Bundle;

import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.utils.StatusBarUtil;

public class SetActivity extends BaseActivity {


    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarUtil.darkMode(this,true);
    }
}
