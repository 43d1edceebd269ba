/*
 * Lays a half-transparent overlay with a centred spinner over its content and removes it again.
 * The overlay is built on first show and then reused.
 */
package com.calvaria.dati.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** An overlay that shows a spinner over the screen and takes the touches while something loads. */
public class LoadingLayout extends FrameLayout {

    private FrameLayout loadingView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new FrameLayout(getContext());
            loadingView.setBackgroundColor(Color.parseColor("#66000000"));
            // A clickable overlay takes the touches, so the views under it can't be pressed while
            // loading.
            loadingView.setClickable(true);
            loadingView.addView(new ProgressBar(getContext()),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Adding a view that already has a parent throws, so a second showLoading leaves the
        // overlay as it is.
        if (loadingView.getParent() == null) {
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeStateView() {
        // Before the first showLoading there is no overlay, and nothing happens.
        if (loadingView != null) {
            removeView(loadingView);
        }
    }
}
