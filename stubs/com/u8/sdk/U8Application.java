// Stand-in for the game host's application (U8SDK): loads the settings, then builds the proxy
// application that the meta-data U8_APPLICATION_PROXY_NAME names and passes its lifecycle on.
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class U8Application extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        U8SDK.getInstance().init(this);
        String proxyName = U8SDK.getInstance().getMetaData().getString("U8_APPLICATION_PROXY_NAME");
        try {
            listener = (IApplicationListener) Class.forName(proxyName).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no proxy application " + proxyName, e);
        }
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        listener.onProxyTerminate();
    }
}
