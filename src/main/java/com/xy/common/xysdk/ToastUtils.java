/*
 * Shows a toast, long for kind 2 and short for every other value, including values outside 1 to 3.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * @param kind 1 提示, 2 错误, 3 成功; 错误提示显示得更久
     */
    public static void show(Context context, String message, int kind) {
        Toast.makeText(context, message, kind == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
