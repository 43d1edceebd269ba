// Stand-in for the calendar view library's WeekBar: the row above the month grid; a subclass adds the weekday labels.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
