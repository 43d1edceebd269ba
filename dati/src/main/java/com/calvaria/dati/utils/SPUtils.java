/*
 * Stores and reads values in one private SharedPreferences file, picking the typed put or get from
 * the runtime class of the value or default.
 */
package com.calvaria.dati.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, typed by the value given (String, Integer, Boolean, Long, Float). */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Boolean, Long and Float keep their type; anything else is stored as its
     * String.valueOf text, so null becomes "null" and a Double becomes a string.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply saves in memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        editor.apply();
    }

    /** Reads the key as the type of defaultValue; defaultValue when it is not set. */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including null, reads a string with String.valueOf(default) as the
        // fallback.
        return sp.getString(key, String.valueOf(defaultValue));
    }
}
