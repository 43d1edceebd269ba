/*
 * Takes every touch away from its children and handles it itself. ACTION_DOWN records the raw
 * pointer and the current translation. A move past the touch slop starts a drag that follows the
 * finger by translation. On release, a drag cancels the pending click and animates to an edge; any
 * other release goes to View's handling, whose click listener forwards to MagnetViewListener.
 */
package com.calvaria.new_stepn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating bubble: a tap reports onClick to its listener; a drag moves it, and on release it
 * snaps to the nearer side edge of its parent.
 */
public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;
    private final int touchSlop;
    /**
     * Raw screen coordinates are used because translating the view moves it under the finger,
     * which would skew coordinates relative to the view.
     */
    private float downX, downY, startX, startY;
    private boolean dragged;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true means children never receive touches, so the whole bubble acts as one
        // target.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once past the slop, dragged stays true for the rest of the gesture, even if the
                // finger comes back.
                dragged |= Math.hypot(dx, dy) > touchSlop;
                if (dragged) {
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                    // Returning without calling super keeps View from tracking the press while
                    // dragging.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // a drag is no tap: cancel the press, then stick to the nearer edge
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    // Passing the cancel event to super clears the pressed state, so no click is
                    // performed.
                    super.onTouchEvent(event);
                    moveToEdge();
                    return true;
                }
                break;
        }
        // A release without a drag goes through View's handling, which performs the click.
        return super.onTouchEvent(event);
    }

    private void moveToEdge() {
        int parentWidth = ((View) getParent()).getWidth();
        // The visible centre includes the current translation.
        float center = getLeft() + getTranslationX() + getWidth() / 2f;
        // The target is a translation, so getLeft is subtracted. In a 1080 px parent, a 200 px
        // view at left 100 goes to -100 (x=0) when its centre is left of 540, otherwise to 780
        // (x=880).
        float target = center < parentWidth / 2f ? -getLeft() : parentWidth - getWidth() - getLeft();
        animate().translationX(target).setDuration(200).start();
    }
}
