// Stand-in for the chart library's BarChart: a plain view that draws one bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Draws each entry whose x lies in the visible window as a bar 0.6 slot wide, rising from the
 * baseline.
 */
public class BarChart extends Chart {

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntries(Canvas canvas, List<? extends Entry> entries, float start, float range,
                               float x0, float slot, float baseline, float scaleY) {
        for (Entry e : entries) {
            if (e.getX() >= start && e.getX() <= start + range) {
                float x = x0 + (e.getX() - start) * slot;
                canvas.drawRect(x - slot * 0.3f, baseline - e.getY() * scaleY, x + slot * 0.3f, baseline, paint);
            }
        }
    }
}
