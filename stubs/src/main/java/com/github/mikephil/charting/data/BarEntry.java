// Stand-in for the chart library's BarEntry: one bar of a bar chart, x and height y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
