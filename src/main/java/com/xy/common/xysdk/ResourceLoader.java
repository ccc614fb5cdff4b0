/*
 * Loads UI images by name from the app's assets, returning null instead of throwing when they are
 * missing or unreadable.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 从 assets 读取界面图片
 */
public class ResourceLoader {
    /** 当前主题名, 如含 "liuyan" 的主题 */
    public static String themeName = "default";

    /** assets 中有该图片时返回其路径, 否则 null */
    public static String findImage(Context context, String name) {
        try {
            // Only the assets root is listed, so a name inside a subfolder is never found; any
            // listing failure yields null.
            String[] names = context.getAssets().list("");
            return names != null && Arrays.asList(names).contains(name) ? name : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** assets 中的图片, 没有时为 null */
    public static Bitmap loadBitmap(Context context, String name) {
        // try-with-resources closes the stream; decodeStream also returns null for data it cannot
        // decode.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
