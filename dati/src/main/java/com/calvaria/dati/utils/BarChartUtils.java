/*
 * Thin wrappers that set a BarChart's touch behaviour, its label count and visible range, and its
 * data or empty state.
 */
package com.calvaria.dati.utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChartUtils {

    public static void initChart(BarChart chart, boolean touch, boolean drag, boolean scale) {
        chart.setTouchEnabled(touch);
        chart.setDragEnabled(drag);
        chart.setScaleEnabled(scale);
    }

    /** Shows the chart's no-data state. */
    public static void NotShowNoDataText(BarChart chart) {
        chart.setNoDataText("暂无数据");
        // Clears the data so the chart shows the no-data text instead of stale bars; invalidate
        // redraws it straight away.
        chart.setData(null, null);
        chart.invalidate();
    }

    public static void setXAxis(BarChart chart, int labelCount, int entryCount, int rangeMax) {
        // Never asks for more labels than there are entries: 7 requested with 3 entries gives 3.
        chart.setLabelCount(Math.min(labelCount, entryCount));
        chart.setVisibleXRangeMaximum(rangeMax);
    }

    public static void notifyDataSetChanged(BarChart chart, List<BarEntry> entries, List<String> labels) {
        // The chart is redrawn only by the invalidate that follows, so the new entries appear on
        // the next frame.
        chart.setData(entries, labels);
        chart.invalidate();
    }
}
