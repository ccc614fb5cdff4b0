/*
 * Payment callback: an error message or a completion result string.
 */
package com.xy.common.xysdk.ui;

public interface XYPayCallback {
    void onPayError(String msg);

    void onPayComplete(String result);
}
