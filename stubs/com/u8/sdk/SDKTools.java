// Stand-in for the game host's device and state helper (U8SDK).
package com.u8.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SDKTools {
    private static boolean sdkUpdateStatus;
    private static boolean userAgreement;

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** "" where the app may not read the phone state. */
    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean getSdkUpdateStatus() {
        return sdkUpdateStatus;
    }

    public static void setSdkUpdateStatus(boolean status) {
        sdkUpdateStatus = status;
    }

    public static boolean isUserAgreement() {
        return userAgreement;
    }

    public static void setUserAgreement(boolean agreed) {
        userAgreement = agreed;
    }
}
