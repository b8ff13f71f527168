package com.jaltalor.util;

import android.util.Log;

/**
 * Log output of the ad module, written to {@link android.util.Log}.
 */
public final class Logger {
    private static final String TAG = "jaltalor";

    /** The debug flag: false, as a release build has it. */
    public static boolean enabled = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
