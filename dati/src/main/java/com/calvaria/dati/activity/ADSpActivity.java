/*
 * Launcher that routes at once: a non-empty stored "token" opens MainActivity, else
 * LoginWXActivity, and the launcher finishes itself, so Back doesn't return to it.
 */
package com.calvaria.dati.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.utils.SPUtils;

/** The launcher: the login screen without a session, else the main screen. */
public class ADSpActivity extends BaseActivity {

    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = !SPUtils.getParam(this, "token", "").toString().equals("");
        startActivity(new Intent(this, signedIn ? MainActivity.class : LoginWXActivity.class));
        finish();
    }
}
