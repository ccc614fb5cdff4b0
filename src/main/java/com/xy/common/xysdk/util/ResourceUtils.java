/*
 * Looks up a resource id by type and name in the context's own package; Resources.getIdentifier
 * returns 0 when nothing matches.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

public class ResourceUtils {
    /** 按名称查找应用包内的资源 id, 如 ("layout", "xyyou_dialog_select") */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
