// Stand-in for the game host's permission helper (U8SDK utils).
package com.u8.sdk.utils;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtils {
    /** Turns off Android P's warning dialog about hidden API use, where the platform has it. */
    public static void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception e) {
            MyLogger.LHLog().d("closeAndroidPDialog: " + e);
        }
    }
}
