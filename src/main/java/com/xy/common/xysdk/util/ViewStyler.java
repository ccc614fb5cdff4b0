/*
 * Applies XYTheme values to views. It sets text size and colour, or a background for non-text
 * views, builds rounded, stroked or image backgrounds, and sets sizes in dp. It also wires the
 * password-strength display: each edit scores the password 0 to 3, highlights the matching low,
 * middle or high label and sets the explanation text. Colour strings go through Color.parseColor,
 * which throws on an unparsable value.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.common.xysdk.ResourceLoader;
import com.xy.common.xysdk.data.XYTheme;

/**
 * 按主题设置控件的文字、颜色与背景
 */
public class ViewStyler {
    /** 文字控件: 字号(sp)与文字颜色; 其它控件(字号 0): 颜色作背景 */
    public static void applyStyle(View view, int size, String color) {
        // TextView covers EditText and Button too; setTextSize takes sp.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
            ((TextView) view).setTextColor(Color.parseColor(color));
        } else {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    public static void applyEditTextStyle(EditText edit, int size, String textColor, String hintColor) {
        applyStyle(edit, size, textColor);
        // The hint colour is set on top of the shared text size and colour.
        edit.setHintTextColor(Color.parseColor(hintColor));
    }

    /** 圆角背景; 宽高(dp)为 0 时保留控件原有大小 */
    public static Drawable createRoundedBackground(Context context, View view, int width, int height, String color, float radius) {
        // The size is applied first, so a view without layout params keeps its current size while
        // still getting the drawable.
        setSize(context, view, width, height);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // The radius is in dp; 8 dp at density 2.0 gives 16 px.
        drawable.setCornerRadius(DensityUtils.dpToPx(context, radius));
        return drawable;
    }

    /** 描边背景; 填充色为 "" 时不填充 */
    public static Drawable createStrokeBackground(Context context, int strokeWidth, String strokeColor, String fillColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(DensityUtils.dpToPx(context, strokeWidth), Color.parseColor(strokeColor));
        // An empty fill colour leaves the inside transparent; a null one would throw here.
        if (!fillColor.isEmpty()) {
            drawable.setColor(Color.parseColor(fillColor));
        }
        drawable.setCornerRadius(DensityUtils.dpToPx(context, radius));
        return drawable;
    }

    /** assets 中的图片作背景; 图片名为 "" 时不设背景 */
    public static void setBackgroundImage(Context context, View view, String imageName) {
        Bitmap bitmap = imageName.isEmpty() ? null : ResourceLoader.loadBitmap(context, imageName);
        // A missing image or an empty name clears any existing background rather than leaving it.
        view.setBackground(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
    }

    public static void setSizedBackgroundImage(Context context, View view, int width, int height, String imageName) {
        setSize(context, view, width, height);
        setBackgroundImage(context, view, imageName);
    }

    private static void setSize(Context context, View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The size changes only when the view already has layout params and both dimensions are
        // positive; 0 keeps the current size.
        if (params != null && width > 0 && height > 0) {
            params.width = DensityUtils.dpToPx(context, width);
            params.height = DensityUtils.dpToPx(context, height);
            view.setLayoutParams(params);
        }
    }

    /**
     * 输入新密码时评定强度: 数字、字母、符号中用到的种类越多越强, 不足 6 位不评定;
     * 标出对应的 低/中/高, 并在说明中写明
     */
    public static void bindPasswordStrength(Activity activity, EditText edit, final TextView low, final TextView middle,
                                            final TextView high, final TextView explain) {
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Scored on every edit, so the labels follow the text as it is typed or deleted.
                int level = passwordLevel(s.toString());
                TextView[] labels = {low, middle, high};
                for (int i = 0; i < labels.length; i++) {
                    // Only the label at position level - 1 gets the main colour; at level 0 all
                    // three stay muted.
                    applyStyle(labels[i], XYTheme.buttonSize, i + 1 == level ? XYTheme.mainColor : XYTheme.supportColor);
                }
                String[] words = {"密码至少6位", "安全等级低", "安全等级中", "安全等级高"};
                // Indexed directly by level, which is always 0 to 3, so the array covers every
                // case.
                explain.setText(words[level]);
            }
        });
    }

    /** 0: 不足 6 位; 1 低, 2 中, 3 高 */
    static int passwordLevel(String password) {
        // Under six characters scores 0 whatever the mix.
        if (password.length() < 6) {
            return 0;
        }
        boolean digit = false, letter = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                other = true;
            }
        }
        // Counts the character kinds present: "abcdef" scores 1, "abc123" scores 2 and "abc12!"
        // scores 3. Spaces count as "other", and non-Latin letters count as letters.
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
    }
}
