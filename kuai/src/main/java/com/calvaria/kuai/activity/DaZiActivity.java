/*
 * Loads one text from the bundled dazi.json and rebuilds a coloured copy of it on every edit of
 * the input field through show, which also returns the count of right characters. The first edit
 * starts the timer, and the edit that reaches the text's length disables the field and reports the
 * result a single time.
 */
package com.calvaria.kuai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.bean.DaZiBean;
import com.calvaria.kuai.utils.DialogUtils;
import com.calvaria.kuai.utils.Utils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Random;

/**
 * The typing screen: the text of dazi.json titled by the extra "title" (a random one when it is
 * empty) is typed into et_input; each typed character turns green when right and red when
 * wrong; once the whole length is typed, the time, speed and accuracy are shown.
 */
public class DaZiActivity extends BaseActivity {

    private TextView tv_content, tv_progress;
    private EditText et_input;
    /**
     * The target text, set in onCreate before show is first called; every later length and
     * character check reads it.
     */
    private String text;
    /**
     * 0 means nothing has been typed yet. It is set from elapsedRealtime, which keeps counting
     * regardless of changes to the wall clock.
     */
    private long startTime;

    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_zi);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_progress = findViewById(R.id.tv_progress);
        et_input = findViewById(R.id.et_input);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // A null or unmatched title falls back to a random entry inside pick.
        DaZiBean.DataBean.ListBean item = pick(getIntent().getStringExtra("title"));
        text = item.getContent();
        tv_title.setText(item.getTitle());
        // Draws the uncoloured text and a 0/N progress line before anything is typed.
        show("");
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (startTime == 0) {
                    startTime = SystemClock.elapsedRealtime();
                }
                int right = show(s.toString());
                // The isEnabled check makes the result dialog appear only once, because the field
                // is disabled before the dialog opens and later edit events skip this block.
                // Typing past the text's length still counts only the first text.length()
                // characters.
                if (s.length() >= text.length() && et_input.isEnabled()) {
                    et_input.setEnabled(false);
                    // Clamped to at least 1 second so the per-minute speed never divides by zero.
                    // Example: 45 right out of 50 in 90 s gives 45*60/90 = 30 字/分 and 45*100/50 =
                    // 90%, both by integer division.
                    long seconds = Math.max(1, (SystemClock.elapsedRealtime() - startTime) / 1000);
                    DialogUtils.showHintDialog(DaZiActivity.this, "打字完成！\n用时 " + seconds + " 秒\n速度 "
                            + right * 60 / seconds + " 字/分\n正确率 " + right * 100 / text.length() + "%", "确定");
                }
            }
        });
    }

    /**
     * Parses the whole file on each call and returns the first item whose title equals the
     * argument exactly; a null title matches nothing. Otherwise an item is picked at random, which
     * needs a non-empty list because nextInt takes a positive bound.
     */
    private DaZiBean.DataBean.ListBean pick(String title) {
        List<DaZiBean.DataBean.ListBean> list = new Gson().fromJson(Utils.getJson("dazi.json", this), DaZiBean.class)
                .getData().getList();
        for (DaZiBean.DataBean.ListBean item : list) {
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        return list.get(new Random().nextInt(list.size()));
    }

    /** Marks the typed characters on the text, shows the progress, returns the right ones. */
    private int show(String typed) {
        SpannableString marked = new SpannableString(text);
        int right = 0;
        // Characters typed beyond the text are ignored, and positions not yet reached keep the
        // view's default colour.
        int n = Math.min(typed.length(), text.length());
        for (int i = 0; i < n; i++) {
            boolean ok = typed.charAt(i) == text.charAt(i);
            right += ok ? 1 : 0;
            // Each span covers one char, so a character made of two chars is compared and coloured
            // half by half.
            marked.setSpan(new ForegroundColorSpan(ok ? Color.parseColor("#43A047") : Color.RED), i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_content.setText(marked);
        tv_progress.setText("已输入 " + n + "/" + text.length() + " 字，正确 " + right + " 字");
        return right;
    }
}
