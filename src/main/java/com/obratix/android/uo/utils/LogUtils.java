/*
 * Sends error and verbose messages to logcat only while the static DEBUG flag is set; the calls
 * without a tag use TAG.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

/**
 * The SDK's log; it writes only while DEBUG is on.
 */
public class LogUtils {
    private static final String TAG = "ObraTixSdk";

    /**
     * Public and mutable, and read on every call, so switching it takes effect at once.
     */
    public static boolean DEBUG = false;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }
}
