/*
 * Callback with one method for a completed exit and one for a cancelled exit.
 */
package com.xy.common.xysdk.ui;

public interface XYExitCallback {
    void onExitSuccess();

    void onExitCancel();
}
