// Stand-in for the game's activity under the game host (U8SDK): creates the user and pay plug-ins
// by class name with itself, as the host loads them, and forwards its lifecycle to U8SDK.
package com.u8.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.plugin.U8User;

public class GameActivity extends Activity {
    public U8User user;
    public IPay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U8SDK.getInstance().setContext(this);
        user = (U8User) plugin("com.u8.sdk.XyUser");
        pay = (IPay) plugin("com.u8.sdk.XyPay");
        U8SDK.getInstance().onCreate();
    }

    private Object plugin(String className) {
        try {
            return Class.forName(className).getConstructor(Activity.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no plug-in " + className, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
