// Stand-in for the game host's static logger (U8SDK utils): writes to the Android log.
package com.u8.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "U8SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
