/*
 * Builds a fixed agreement page: the title comes from the "title" extra, the body from the
 * agreement string resource, and the back view closes the screen.
 */
package com.calvaria.dati.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;

/** Shows the agreement named by the extra "title". */
public class AgreementActivity extends BaseActivity {

    /**
     * Nothing runs here; all setup is in onCreate.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // These lookups need the layout set above. A missing "title" extra gives null, which
        // TextView shows as empty text.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.agreement);
    }
}
