/*
 * Forwards IPay payment requests to the MyXySDK singleton, logging the parameters first.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.MyLogger;

public class XyPay implements IPay {

	private Activity context;
	
	public XyPay(Activity context){
		this.context = context;
	}
	
	@Override
	public void pay(PayParams payParams) {
		MyLogger.LHLog().d("XyPay.pay="+payParams.toString());
		MyXySDK.getInstance().pay(payParams);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Returns true for any name, including null.
		return true;
	}

}
