package com.calvaria.dati.utils;

import java.util.Locale;

/**
 * Day keys of the sport records: SportMotionRecord.dateTag holds the same form.
 */
public class DateUtils {

    /**
     * 2024, 3, 5 → "2024-03-05" (month and day count from 1)
     */
    public static String formatStringDateShort(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
