/*
 * Paints a red disc with 16 dots on an inner ring and swaps which alternating dots are yellow
 * every 500 ms while the view is attached to a window.
 */
package com.calvaria.dati.view.raffleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The prize disc: a red disc ringed by lights that blink in turn. */
public class LuckyDrawView extends View {

    private static final int LIGHTS = 16;

    private boolean odd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Re-posts itself, so after the first post it keeps toggling odd and redrawing every 500 ms
     * until it is removed.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            odd = !odd;
            invalidate();
            postDelayed(this, 500);
        }
    };

    public LuckyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(blink, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick here stops the loop from running on a detached view.
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        // Dots are sized from the radius: r 140 gives dot 10, with centres on a ring of radius 120
        // and edges reaching 130.
        float dot = r / 14;
        paint.setColor(Color.parseColor("#E53935"));
        canvas.drawCircle(cx, cy, r, paint);
        for (int i = 0; i < LIGHTS; i++) {
            double angle = 2 * Math.PI * i / LIGHTS;
            // When odd is false the odd-index dots are yellow; each tick swaps the two sets.
            paint.setColor((i % 2 == 0) == odd ? Color.parseColor("#FFEB3B") : Color.WHITE);
            canvas.drawCircle(cx + (float) ((r - 2 * dot) * Math.cos(angle)),
                    cy + (float) ((r - 2 * dot) * Math.sin(angle)), dot, paint);
        }
    }
}
