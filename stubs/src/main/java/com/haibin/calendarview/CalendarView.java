// Stand-in for the calendar view library's CalendarView: a plain month calendar. Day cells are clickable child views
// (content description yyyy-MM-dd); today is marked, the selected day highlighted, scheme days show their text and colour.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class CalendarView extends LinearLayout {

    private final TextView title;
    private final LinearLayout body;
    private WeekBar weekBar;
    private int firstDayOfWeek = java.util.Calendar.SUNDAY;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private Map<String, Calendar> schemes = Collections.emptyMap();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The library's CalendarView has no title or arrows and changes month by swiping; this
        // stub adds a header with a year-month title and previous and next arrows, and does not
        // swipe.
        LinearLayout header = new LinearLayout(context);
        header.addView(arrow("‹", -1), new LayoutParams(0, cellHeight(), 1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, cellHeight(), 5));
        header.addView(arrow("›", 1), new LayoutParams(0, cellHeight(), 1));
        addView(header);
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        addView(body);
        selected = today();
        showMonth(selected.getYear(), selected.getMonth());
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setWeekStarWithSun() {
        firstDayOfWeek = java.util.Calendar.SUNDAY;
        showMonth(shownYear, shownMonth);
    }

    /** Puts a new instance of the class, made through its public (Context) constructor, above the month grid. */
    public void setWeekBar(Class<? extends WeekBar> cls) {
        try {
            WeekBar bar = cls.getConstructor(Context.class).newInstance(getContext());
            if (weekBar != null) {
                removeView(weekBar);
            }
            weekBar = bar;
            addView(bar, 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create week bar " + cls.getName(), e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    /** Keyed by Calendar.toString(); the days found are marked with their scheme text and colour. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? Collections.<String, Calendar>emptyMap() : schemeDates;
        showMonth(shownYear, shownMonth);
    }

    /** Shows twelve years from year - 4 as clickable cells (content description yyyy). */
    public void showYearSelectLayout(int year) {
        // The library's year view lets one pick a month of the year; this stub instead lists
        // twelve years, and clicking one reports it and shows that year's currently shown month.
        body.removeAllViews();
        title.setText(String.valueOf(year));
        LinearLayout row = null;
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                body.addView(row);
            }
            int y = year - 4 + i;
            TextView cell = cell(String.valueOf(y), String.format(Locale.ROOT, "%04d", y));
            cell.setOnClickListener(v -> {
                if (yearListener != null) {
                    yearListener.onYearChange(y);
                }
                showMonth(y, shownMonth);
            });
            row.addView(cell, new LayoutParams(0, cellHeight(), 1));
        }
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent() {
        select(today(), false);
    }

    private void select(Calendar day, boolean isClick) {
        Calendar scheme = schemes.get(day.toString());
        if (scheme != null) {
            day.setScheme(scheme.getScheme());
            day.setSchemeColor(scheme.schemeColor);
        }
        selected = day;
        showMonth(day.getYear(), day.getMonth());
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        title.setText(String.format(Locale.ROOT, "%d年%d月", year, month));
        body.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = (first.get(java.util.Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        String today = today().toString();
        LinearLayout row = null;
        for (int i = 0; i < 42 && (i < offset + days || i % 7 != 0); i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                body.addView(row);
            }
            // Cells before the first day and after the last stay blank here, while the library by
            // default fills them with days of the adjoining months.
            View view = new View(getContext());
            if (i >= offset && i < offset + days) {
                Calendar day = date(year, month, i - offset + 1);
                view = dayCell(day, day.toString().equals(today));
            }
            row.addView(view, new LayoutParams(0, cellHeight(), 1));
        }
    }

    private TextView dayCell(Calendar day, boolean isToday) {
        String number = String.valueOf(day.getDay());
        Calendar scheme = schemes.get(day.toString());
        SpannableString text = new SpannableString(scheme == null || scheme.getScheme() == null ? number : number + "\n" + scheme.getScheme());
        if (text.length() > number.length()) {
            text.setSpan(new ForegroundColorSpan(scheme.schemeColor), number.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView cell = cell(text, String.format(Locale.ROOT, "%04d-%02d-%02d", day.getYear(), day.getMonth(), day.getDay()));
        if (isToday) {
            cell.setTextColor(Color.rgb(229, 57, 53));
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (day.toString().equals(selected.toString())) {
            cell.setBackgroundColor(Color.rgb(187, 222, 251));
        }
        cell.setOnClickListener(v -> select(day, true));
        return cell;
    }

    private TextView cell(CharSequence text, String description) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.DKGRAY);
        cell.setContentDescription(description);
        cell.setClickable(true);
        return cell;
    }

    private TextView arrow(String text, int months) {
        TextView arrow = cell(text, months < 0 ? "previous month" : "next month");
        arrow.setOnClickListener(v -> {
            int index = shownYear * 12 + shownMonth - 1 + months;
            showMonth(index / 12, index % 12 + 1);
        });
        return arrow;
    }

    private int cellHeight() {
        return (int) (44 * getResources().getDisplayMetrics().density);
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return date(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls onCalendarOutOfRange, since it sets no date range; the library
         * calls it when a day outside its set range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
