package com.calvaria.dati.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/** The lucky wheel: holds a RotatePan, spins it and reports the sector that stops at the top. */
public class LuckPanLayout extends FrameLayout {

    private static final int TURNS = 5;

    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    private AnimationEndListener listener;
    private boolean rotating;
    private final Random random = new Random();

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * Spins the wheel TURNS times and stops with sector pos at the top (pos -1: a random sector).
     * delay is the time in ms that each sector passing the top takes, slowing down at the end.
     * A call while the wheel turns is ignored.
     */
    public void rotate(int pos, int delay) {
        RotatePan pan = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RotatePan) {
                pan = (RotatePan) getChildAt(i);
            }
        }
        if (pan == null || rotating) {
            return;
        }
        int count = pan.getCount();
        int target = pos >= 0 && pos < count ? pos : random.nextInt(count);
        float sweep = 360f / count;
        float start = pan.getRotation() % 360;
        float rest = ((-target * sweep - start) % 360 + 360) % 360;
        ObjectAnimator spin = ObjectAnimator.ofFloat(pan, View.ROTATION, start, start + TURNS * 360 + rest);
        spin.setDuration((long) (TURNS * count + target) * delay);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotating = false;
                if (listener != null) {
                    listener.endAnimation(target);
                }
            }
        });
        rotating = true;
        spin.start();
    }
}
