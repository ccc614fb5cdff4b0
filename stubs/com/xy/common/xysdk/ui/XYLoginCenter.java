// Stand-in for the channel SDK's login center: keeps whether the player is signed in and the login
// callback; showLogin (the screens' "log in again") signs the player out and tells that callback.
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.text.TextUtils;

import com.xy.common.xysdk.data.XYUserInfo;

public class XYLoginCenter {
    private static final XYLoginCenter INSTANCE = new XYLoginCenter();
    private XYLoginCallback callback;
    private boolean logined;

    public static XYLoginCenter instance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        return logined;
    }

    /** Signs in the account in XYSdkPresenter.userInfo; none given cancels. */
    public void login(XYLoginCallback callback) {
        this.callback = callback;
        XYUserInfo user = XYSdkPresenter.userInfo;
        if (TextUtils.isEmpty(user.account)) {
            callback.onLoginCancel();
            return;
        }
        user.loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        logined = true;
        callback.onLoginSuccess(user);
    }

    public void logout() {
        logined = false;
    }

    public void showLogin(Context context) {
        logout();
        if (callback != null) {
            callback.onLogout();
        }
    }
}
