/*
 * Six-digit code entry built from six single-character numeric EditTexts in a row. Each box's
 * watcher moves focus forward after a digit, and the last box reports the joined code to the
 * listener. Delete on an empty box clears the previous box and moves back. Clearing a box triggers
 * its watcher with empty text, which returns early, so deletion never moves focus forward.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xy.common.xysdk.util.KeyboardUtils;

/**
 * 六位短信验证码输入框: 每位一个 EditText, 输入后跳到下一位, 删除时回到上一位
 */
public class XY_CodeView extends LinearLayout {
    /**
     * Fixes both the number of boxes and the index that counts as last.
     */
    private static final int SIZE = 6;
    private OnCodeFinishListener onCodeFinishListener;

    public interface OnCodeFinishListener {
        void onCodeFinish(String content);
    }

    public XY_CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SIZE; i++) {
            final int index = i;
            final EditText box = new EditText(context);
            // Width 0 with weight 1 splits the row equally among the six boxes.
            box.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Each box holds one character, so typing fills boxes one at a time.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Empty text comes from deletion or clearing and must not move focus.
                    if (s.length() == 0) {
                        return;
                    }
                    if (index < SIZE - 1) {
                        setFocus(index + 1);
                    } else if (onCodeFinishListener != null) {
                        // Fires when the last box gets a digit; boxes left empty simply add
                        // nothing, so the code can be shorter than six.
                        onCodeFinishListener.onCodeFinish(getCodeText());
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a delete press on an empty box that is not the first acts; a delete in
                    // a filled box removes its own digit as usual.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.length() == 0 && index > 0) {
                        ((EditText) getChildAt(index - 1)).setText("");
                        setFocus(index - 1);
                        // Returning true consumes the key, so the empty box does not also handle
                        // it.
                        return true;
                    }
                    return false;
                }
            });
            addView(box);
        }
    }

    public String getCodeText() {
        StringBuilder code = new StringBuilder();
        // Joins the boxes in order, so any empty boxes shorten the result.
        for (int i = 0; i < getChildCount(); i++) {
            code.append(((EditText) getChildAt(i)).getText());
        }
        return code.toString();
    }

    public void clearCode() {
        // Each cleared box triggers its watcher with empty text, which returns early, so focus
        // stays where it was.
        for (int i = 0; i < getChildCount(); i++) {
            ((EditText) getChildAt(i)).setText("");
        }
    }

    public void setFocus(int index) {
        // An index outside 0 to 5 makes getChildAt return null, and requestFocus then throws.
        getChildAt(index).requestFocus();
    }

    public void hideSoftInput() {
        KeyboardUtils.hideKeyboardFrom(this, getContext());
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }
}
