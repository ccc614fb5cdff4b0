/*
 * Caps input at maxLength through InputFilter.LengthFilter, which counts chars, so a surrogate
 * pair counts as two.
 */
package com.xy.common.xysdk.widget;

import android.text.InputFilter;

/**
 * 限制输入的最大长度
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    /**
     * @param maxLength 最多的字符数
     * @param mode      0: 每个字符计一位
     */
    public MaxLengthFilter(int maxLength, int mode) {
        super(maxLength);
    }
}
