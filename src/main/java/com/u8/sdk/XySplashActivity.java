/*
 * Splash screen that, when finished, starts the game activity named by the U8_GAME_ACTIVITY
 * metadata and then closes itself.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u8.sdk.utils.Logger;
import com.xy.common.xysdk.ui.XYSplashActivty;

/**
 * 闪屏代理模式
 */
public class XySplashActivity extends XYSplashActivty {

	@Override
	public void onSplashBefore(Context context, Bundle bundle) {

	}

		@Override
	public void onSplashFinish() {
		try {
			String gameActivityName = U8SDK.getInstance().getMetaData().getString("U8_GAME_ACTIVITY");
			Logger.w("Prepare start: " + gameActivityName);
			Intent i = new Intent(XySplashActivity.this, Class.forName(gameActivityName));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the lookup or launch failed, so the splash never stays open.
		finish();
	}
}
