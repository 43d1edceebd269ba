// Stand-in for the chart library's chart base view: keeps entries and x labels and draws the visible window,
// or the no-data text when there is nothing to show.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;

import java.util.Collections;
import java.util.List;

public abstract class Chart extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private int labelCount = 6;
    private float visibleXRange;
    private List<? extends Entry> entries = Collections.emptyList();
    private List<String> labels = Collections.emptyList();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.rgb(66, 133, 244));
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Kept for the caller; this plain view neither scrolls nor zooms. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** At most this many x labels are drawn. */
    public void setLabelCount(int count) {
        labelCount = count;
        invalidate();
    }

    /** The width of the x window shown, in x units; the window ends at the last entry. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** labels.get(i) names entries.get(i); null or empty entries show the no-data text. */
    public void setData(List<? extends Entry> entries, List<String> labels) {
        this.entries = entries == null ? Collections.<Entry>emptyList() : entries;
        this.labels = labels == null ? Collections.<String>emptyList() : labels;
        invalidate();
    }

    public List<? extends Entry> getData() {
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = textPaint.getTextSize();
        if (entries.isEmpty()) {
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        float range = visibleXRange > 0 ? visibleXRange : Math.max(maxX - minX, 1);
        float start = Math.max(minX, maxX - range);
        float left = getPaddingLeft() + textSize, right = getWidth() - getPaddingRight() - textSize;
        float top = getPaddingTop() + textSize, bottom = getHeight() - getPaddingBottom() - 2 * textSize;
        float slot = (right - left) / (range + 1);
        float scaleY = (bottom - top) / (maxY > 0 ? maxY : 1);
        canvas.drawLine(left, bottom, right, bottom, textPaint);
        int visible = 0;
        for (Entry e : entries) {
            if (e.getX() >= start && e.getX() <= start + range) {
                visible++;
            }
        }
        int step = Math.max(1, (int) Math.ceil(visible / (double) Math.max(1, labelCount)));
        drawEntries(canvas, entries, start, range, left + slot / 2, slot, bottom, scaleY);
        for (int i = 0, shown = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.getX() >= start && e.getX() <= start + range && i < labels.size() && shown++ % step == 0) {
                canvas.drawText(labels.get(i), left + slot / 2 + (e.getX() - start) * slot, bottom + 1.5f * textSize, textPaint);
            }
        }
    }

    /** Draws the entries whose x lies in [start, start + range]; x maps to x0 + (x - start) * slot, y to baseline - y * scaleY. */
    protected abstract void drawEntries(Canvas canvas, List<? extends Entry> entries, float start, float range,
                                        float x0, float slot, float baseline, float scaleY);
}
