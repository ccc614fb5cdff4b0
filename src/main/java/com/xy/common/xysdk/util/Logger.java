/*
 * Writes debug and error messages to the Android log under one fixed tag.
 */
package com.xy.common.xysdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "XYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
