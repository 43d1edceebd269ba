/*
 * Pulses the label's size while it is clickable and attached to a window. Changing clickability
 * and attaching both call updatePulse, which starts or clears the animation; detaching always
 * clears it.
 */
package com.calvaria.dati.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/** A button label that pulses gently while it can be clicked. */
public class ConfigLoadingView extends AppCompatTextView {

    public ConfigLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Re-checks the pulse each time clickability changes, so disabling the button stops it at
        // once.
        updatePulse();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePulse();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private void updatePulse() {
        if (!isClickable() || !isAttachedToWindow()) {
            clearAnimation();
        } else if (getAnimation() == null) {
            // Scales up to 106% around the centre over 600 ms, then back, without end.
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.06f, 1f, 1.06f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(600);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            startAnimation(pulse);
        }
    }
}
