// Stand-in for the calendar view library's CalendarLayout: a vertical container around the calendar that stays expanded.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return true;
    }

    /** Already expanded: nothing to do. */
    public boolean expand() {
        return true;
    }
}
