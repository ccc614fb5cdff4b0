// Stand-in for the game host's user plug-in base (U8SDK): a plug-in overrides what it supports.
package com.u8.sdk.plugin;

import com.u8.sdk.UserExtraData;
import com.u8.sdk.utils.MyLogger;

public abstract class U8User {
    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void logEvent(String params);

    public abstract boolean isSupportMethod(String methodName);

    public void submitExtraData(UserExtraData extraData) {
        MyLogger.LHLog().d("submitExtraData: type=" + extraData.getDataType() + ", role=" + extraData.getRoleID());
    }
}
