// Stand-in for the game host's logger (U8SDK utils): writes to the Android log.
package com.u8.sdk.utils;

import android.util.Log;

public class MyLogger {
    private static final MyLogger LH = new MyLogger("U8SDK");
    private final String tag;

    private MyLogger(String tag) {
        this.tag = tag;
    }

    public static MyLogger LHLog() {
        return LH;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }
}
