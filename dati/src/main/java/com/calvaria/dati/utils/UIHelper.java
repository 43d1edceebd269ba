package com.calvaria.dati.utils;

import com.calvaria.dati.MApplication;

/**
 * Resource texts for code that holds no Context (the application's context is used).
 */
public class UIHelper {

    public static String getString(int resId, Object... formatArgs) {
        return MApplication.getContext().getString(resId, formatArgs);
    }
}
