package com.calvaria.dati.utils;

import android.os.SystemClock;

public class ClickHelper {

    private static final long MIN_CLICK_DELAY = 500;

    private static long lastClickTime = -MIN_CLICK_DELAY;

    /** True when this click comes less than MIN_CLICK_DELAY ms after the previous one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        lastClickTime = now;
        return gap >= 0 && gap < MIN_CLICK_DELAY;
    }
}
