/*
 * Outcome of a code step: success carries a verifyId, fail carries nothing.
 */
package com.xy.common.xysdk.Interface;

public interface XY2CodeCallback {
    void fail();

    void success(String verifyId);
}
