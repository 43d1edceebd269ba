/*
 * Shows its children one at a time, switching every 3 seconds: the new one slides up from below
 * while the old one slides out above.
 */
package com.calvaria.dati.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/** A one-line ticker: its children roll up one after the other. */
public class UpRollView extends ViewFlipper {

    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enters from one height below to its place, and leaves from its place to one height
        // above, each over 500 ms.
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
        setFlipInterval(3000);
        // Flipping starts by itself once the view is attached to a window.
        setAutoStart(true);
    }

    private static Animation roll(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
