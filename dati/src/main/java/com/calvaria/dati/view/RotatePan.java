/*
 * Draws one sector per entry of R.array.names in two alternating colours, each labelled with its
 * prize text followed by "金币". LuckPanLayout rotates this view and uses getCount and the same
 * angles to pick where it stops.
 */
package com.calvaria.dati.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvaria.dati.R;

/**
 * The face of the lucky wheel: one sector per prize of R.array.names. Sector i is centred
 * i * (360 / count) degrees clockwise from the top.
 */
public class RotatePan extends View {

    /**
     * Colours alternate by index; with an odd number of prizes the first and last sectors share a
     * colour.
     */
    private static final int[] COLORS = {Color.parseColor("#FFC107"), Color.parseColor("#FF7043")};

    private final String[] prizes;
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RotatePan(Context context, AttributeSet attrs) {
        super(context, attrs);
        prizes = getResources().getStringArray(R.array.names);
        textPaint.setColor(Color.parseColor("#5D4037"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp in pixels, so the labels follow the user's font scale.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getCount() {
        return prizes.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The wheel is the largest circle centred in the view.
        float radius = Math.min(cx, cy);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / prizes.length;
        for (int i = 0; i < prizes.length; i++) {
            sectorPaint.setColor(COLORS[i % COLORS.length]);
            // drawArc counts clockwise from 3 o'clock, so -90 points up; with 6 prizes each sector
            // spans 60 degrees, sector 0 runs from -120 to -60 and sector 1 is centred at -30.
            canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, sectorPaint);
            // Labels sit at each sector's centre angle, 65% of the radius out from the middle.
            double angle = Math.toRadians(-90 + i * sweep);
            canvas.drawText(prizes[i] + "金币", cx + (float) (radius * 0.65 * Math.cos(angle)),
                    cy + (float) (radius * 0.65 * Math.sin(angle)), textPaint);
        }
    }
}
