/*
 * Application proxy that initialises the XYSdk when the proxy is created, passing U8SDK's
 * application and the gameid read from the SDK parameters; the other proxy callbacks only log.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.utils.Logger;
import com.u8.sdk.utils.MyLogger;
import com.u8.sdk.utils.PermissionUtils;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.ui.XYApplication;

public class XyProxyApplication extends XYApplication implements IApplicationListener {

	/**
	 * Evaluated once during construction, before any proxy callback runs, so onProxyCreate uses
	 * the value fixed then.
	 */
	protected String gameid = U8SDK.getInstance().getSDKParams().getString("gameid");

	@Override
	public void onProxyCreate() {
		Logger.d("XyProxyApplication.onProxyCreate gameid==:"+gameid);

		//关闭android p的dialog
		PermissionUtils.closeAndroidPDialog();
		// Passes U8SDK's application as the context, not this instance.
		XYSdk.init(U8SDK.getInstance().getApplication(),gameid,false);
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		MyLogger.LHLog().d("XyProxyApplication.onProxyAttachBaseContext");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		MyLogger.LHLog().d("XyProxyApplication.onProxyConfigurationChanged");
	}

	@Override
	public void onProxyTerminate() {
		MyLogger.LHLog().d("XyProxyApplication.onProxyTerminate");
	}

	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		
	}
	
	
}
