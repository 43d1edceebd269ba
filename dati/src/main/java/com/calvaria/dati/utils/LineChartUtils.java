/*
 * Thin wrappers that set a LineChart's touch behaviour, its label count and visible range, and its
 * data or empty state.
 */
package com.calvaria.dati.utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class LineChartUtils {

    public static void initChart(LineChart chart, boolean touch, boolean drag, boolean scale) {
        chart.setTouchEnabled(touch);
        chart.setDragEnabled(drag);
        chart.setScaleEnabled(scale);
    }

    /** Shows the chart's no-data state. */
    public static void NotShowNoDataText(LineChart chart) {
        chart.setNoDataText("暂无数据");
        // Clears the data so the chart shows the no-data text instead of stale lines; invalidate
        // redraws it straight away.
        chart.setData(null, null);
        chart.invalidate();
    }

    public static void setXAxis(LineChart chart, int labelCount, int entryCount, int rangeMax) {
        // Never asks for more labels than there are points: 7 requested with 3 points gives 3.
        chart.setLabelCount(Math.min(labelCount, entryCount));
        chart.setVisibleXRangeMaximum(rangeMax);
    }

    public static void notifyDataSetChanged(LineChart chart, List<Entry> entries, List<String> labels) {
        // The chart is redrawn only by the invalidate that follows, so the new points appear on
        // the next frame.
        chart.setData(entries, labels);
        chart.invalidate();
    }
}
