/*
 * Displays a page in a WebView inside the app, with a back control that finishes the activity.
 */
package com.calvaria.dati.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;

/** Shows the web page of the extra "location". */
public class MainWebActivity extends BaseActivity {

    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("location"));
    }
}
