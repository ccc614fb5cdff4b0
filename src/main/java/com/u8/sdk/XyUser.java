/*
 * Implements U8User by delegating login, logout, exit, event logging and extra data to the MyXySDK
 * singleton, which the constructor initialises with U8SDK's parameters before any other call.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.Arrays;

public class XyUser extends U8User {

	/**
	 * isSupportMethod checks names against this list, so any name outside it reports false.
	 */
	private String[] supportedMethods = new String[]
		{"login","logout","exit","logEvent", "submitExtraData"};
	private Activity context;
	
	public XyUser(Activity context){
		this.context = context;
		MyXySDK.getInstance().initSDK(context, U8SDK.getInstance().getSDKParams());
		Log.d("xysdk","xysdkUser_initSDK");

	}
	
	@Override
	public void login() {
		MyXySDK.getInstance().login();
		Log.d("xysdk","xysdkUser_login");
	}

	@Override
	public void logout() {
		MyXySDK.getInstance().logout();
		Log.d("xysdk","xysdkUser_logout");
	}

	@Override
	public void exit() {
		MyXySDK.getInstance().exit();
		Log.d("xysdk","xysdkUser_exit");
	}

	@Override
	public void logEvent(String params) {
		MyXySDK.getInstance().logEvent();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods,methodName);
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		// The base class handling runs before the extra data is sent to MyXySDK.
		super.submitExtraData(extraData);
		MyXySDK.getInstance().submitExtendData(extraData);
	}
}
