/*
 * Forwards each call to the matching android.util.Log level, gated by one constant flag so all
 * logging through it can be switched in one place.
 */
package com.weltavel.housekeeping.jigoon;

import android.util.Log;

public class Logger {

    /**
     * Constant true, so every message reaches Log.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String message) {
        if (LOG_ENABLE)
            Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        if (LOG_ENABLE)
            Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (LOG_ENABLE)
            Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        if (LOG_ENABLE)
            Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (LOG_ENABLE)
            Log.e(tag, message);
    }
}
