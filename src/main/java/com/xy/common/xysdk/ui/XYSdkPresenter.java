/*
 * Keeps the current user in one mutable static field, which starts as an empty XYUserInfo rather
 * than null.
 */
package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.data.XYUserInfo;

public class XYSdkPresenter {
    /** 当前登录的用户 */
    public static XYUserInfo userInfo = new XYUserInfo();
}
