/*
 * Draws a circle partly filled with water whose surface is a moving sine wave. A posted runnable
 * advances the wave phase and redraws every 40 ms while waving is true. Attaching to a window
 * starts the loop; detaching or stopWave ends it. mWaterLevel is the filled share of the height.
 */
package com.calvaria.dati.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A round gauge with moving water inside; the wave runs while it is shown, until stopWave(). */
public class CircleView extends View {

    /**
     * 0 is empty and 1 reaches the top; at 0.5 and a height of 200 the surface sits at y = 100.
     */
    private float mWaterLevel = 0.5f;
    private float phase;
    private boolean waving;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick moves the wave by 0.2 radians; at 40 ms a tick the wave runs one full
            // period in about 1.3 s.
            phase += 0.2f;
            invalidate();
            // The next tick is posted only while waving, so clearing the flag ends the loop even
            // if a tick is already running.
            if (waving) {
                postDelayed(this, 40);
            }
        }
    };

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#E3F2FD"));
        wavePaint.setColor(Color.parseColor("#42A5F5"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        waving = true;
        // post runs the first tick on the UI thread after the view is attached.
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    public void stopWave() {
        waving = false;
        // Removes a tick that is already queued, so nothing redraws after stopping.
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2;
        clip.reset();
        clip.addCircle(w / 2, h / 2, r, Path.Direction.CW);
        // The clip comes before both draws, so the wave polygon's corners outside the circle are
        // hidden.
        canvas.clipPath(clip);
        canvas.drawCircle(w / 2, h / 2, r, circlePaint);
        float top = h * (1 - mWaterLevel);
        wave.reset();
        wave.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // Amplitude is 4% of the height and one sine period spans the width; with h = 200 and
            // level 0.5 the surface moves between y = 92 and 108.
            wave.lineTo(x, top + (float) (h * 0.04 * Math.sin(2 * Math.PI * x / w + phase)));
        }
        // Closing down to the bottom corners makes the path a filled area below the surface.
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, wavePaint);
    }
}
