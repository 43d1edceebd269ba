// Stand-in for the chart library's LineChart: a plain view that draws the entries as a polyline with dots.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class LineChart extends Chart {

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line width is fixed here at 3 dp for every line, while the chart library sets it on
        // each data set.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void drawEntries(Canvas canvas, List<? extends Entry> entries, float start, float range,
                               float x0, float slot, float baseline, float scaleY) {
        float lastX = 0, lastY = 0;
        boolean first = true;
        for (Entry e : entries) {
            if (e.getX() >= start && e.getX() <= start + range) {
                float x = x0 + (e.getX() - start) * slot;
                float y = baseline - e.getY() * scaleY;
                if (!first) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                canvas.drawCircle(x, y, paint.getStrokeWidth() * 1.5f, paint);
                lastX = x;
                lastY = y;
                first = false;
            }
        }
    }
}
