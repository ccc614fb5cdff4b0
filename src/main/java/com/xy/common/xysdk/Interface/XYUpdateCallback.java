/*
 * Callback taking a single boolean that says whether an update applies.
 */
package com.xy.common.xysdk.Interface;

public interface XYUpdateCallback {
    void onUpdateStatus(boolean isUpdate);
}
