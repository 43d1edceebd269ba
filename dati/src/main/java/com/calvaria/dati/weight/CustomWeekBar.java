/*
 * Fills the week bar with one centred grey label per weekday, in the array's order.
 */
package com.calvaria.dati.weight;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;

/**
 * The calendar's weekday row, Sunday first (the calendar starts its weeks on Sunday).
 */
public class CustomWeekBar extends WeekBar {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    public CustomWeekBar(Context context) {
        super(context);
        for (String week : WEEKS) {
            TextView textView = new TextView(context);
            textView.setText(week);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF666666);
            textView.setPadding(0, 16, 0, 16);
            // Width 0 with weight 1 gives all seven labels equal shares of the row; the 16 padding
            // is raw pixels.
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
