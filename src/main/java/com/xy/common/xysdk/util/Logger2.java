/*
 * Writes debug messages under a tag kept apart from Logger's.
 */
package com.xy.common.xysdk.util;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "XYSDK2";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
