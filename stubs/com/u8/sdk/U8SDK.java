// Stand-in for the game host (U8SDK): holds the settings, the application and the game's activity,
// forwards the game activity's lifecycle to the plug-in's callback, and keeps what the plug-in
// reports (login, logout, pay, events) where the game can read it.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.u8.sdk.utils.MyLogger;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class U8SDK {
    public static final String SETTINGS_FILE = "developer_config.properties";
    private static U8SDK instance;
    private Application application;
    private SDKParams params;
    private Bundle metaData;
    private Activity context;
    private ActivityCallbackAdapter activityCallback;
    /** What the plug-in handed back, for the game. */
    public JSONObject loginResult;
    public JSONObject payResult;
    public int logoutCount;
    public int logEventCount;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** Loads the settings and the meta-data; the application calls it before it builds the proxy. */
    public void init(Application application) {
        this.application = application;
        Properties values = new Properties();
        try (InputStream in = application.getAssets().open(SETTINGS_FILE)) {
            values.load(in);
            metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (IOException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("settings not loaded", e);
        }
        params = new SDKParams(values);
        loginResult = null;
        payResult = null;
        logoutCount = 0;
        logEventCount = 0;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public Application getApplication() {
        return application;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onLoginResult(JSONObject result) {
        MyLogger.LHLog().d("U8SDK.onLoginResult: " + result);
        loginResult = result;
    }

    public void onLogout() {
        MyLogger.LHLog().d("U8SDK.onLogout");
        logoutCount++;
    }

    public void onPayResult(JSONObject result) {
        MyLogger.LHLog().d("U8SDK.onPayResult: " + result);
        payResult = result;
    }

    public void onLogEvent(String params) {
        MyLogger.LHLog().d("U8SDK.onLogEvent: " + params);
        logEventCount++;
    }

    public void onCreate() {
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
