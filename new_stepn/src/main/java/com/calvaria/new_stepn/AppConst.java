package com.calvaria.new_stepn;

/** App-wide values shared between screens for the running process. */
public class AppConst {
    /** The user's invitation code: set at login, shown and shared by the invite screen. */
    public static String YAO_QING;
    /** The invite text the server sends with its settings (/app). */
    public static String YAO_QING_WEN;
}
