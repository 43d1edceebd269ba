/*
 * Base activity whose onCreate calls the subclass's init hook right after the platform onCreate,
 * before any layout is set.
 */
package com.calvaria.dati.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // runs before the subclass sets its layout
        init();
    }

    protected abstract void init();
}
