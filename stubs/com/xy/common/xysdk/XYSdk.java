// Stand-in for the channel SDK's facade (XYSdk): sign-in, billing, exit and the reports the game
// sends. Sign-in takes the account that the player gave (put in XYSdkPresenter.userInfo) without a
// login dialog; billing answers unpaid unless a test's own call to setBillingPaid says otherwise.
package com.xy.common.xysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.ui.XYExitCallback;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class XYSdk {
    private static final String TAG = "XYSdk";
    private static String gameId;
    private static XYUpdateCallback updateCallback;
    private static boolean billingPaid;

    public static void init(Application application, String gameid, boolean debug) {
        gameId = gameid;
        Log.d(TAG, "init gameid=" + gameid);
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setUpdateCallBack(Context context, XYUpdateCallback callback) {
        updateCallback = callback;
    }

    /** Reports the update status to the registered callback: this stand-in has no update. */
    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate arrived");
        if (updateCallback != null) {
            updateCallback.onUpdateStatus(false);
        }
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart arrived");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume arrived");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause arrived");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy arrived");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult arrived: " + requestCode + " " + Arrays.toString(permissions));
    }

    public static void login(Activity activity, XYLoginCallback callback) {
        XYLoginCenter.instance().login(callback);
    }

    public static void logout(Context context) {
        XYLoginCenter.instance().logout();
        Log.d(TAG, "logout");
    }

    public static void createRole(Context context, String uid, String sid, String serverName, String roleId,
                                  String roleName, String time, String extension) {
        Log.d(TAG, "createRole uid=" + uid + " sid=" + sid + " roleId=" + roleId + " roleName=" + roleName + " time=" + time);
    }

    public static void playLog(Context context, String uid, String sid, String serverName, String roleId,
                               String roleName, String level, String extension) {
        Log.d(TAG, "playLog uid=" + uid + " sid=" + sid + " roleId=" + roleId + " roleName=" + roleName + " level=" + level);
    }

    public static void updateRoleGrade(Context context, String uid, String sid, String serverName, String roleId,
                                       String roleName, String level, String extension) {
        Log.d(TAG, "updateRoleGrade uid=" + uid + " sid=" + sid + " roleId=" + roleId + " roleName=" + roleName + " level=" + level);
    }

    /** For tests only: whether billing answers paid. */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public static void recharge(Context context, XYPayCallback callback, String amount, String orderId, String productId,
                                String productName, String sid, String serverName, String uid, String roleId,
                                String roleName, String roleLevel, String extension, String extra1, String extra2) {
        if (!billingPaid) {
            callback.onPayError("支付未完成");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("orderId", orderId).put("amount", amount).put("productId", productId).put("uid", uid).put("sid", sid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onPayComplete(result.toString());
    }

    /** Asks the player: confirm calls onExitSuccess, cancel onExitCancel. */
    public static void exit(Activity activity, final XYExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                }).show();
    }
}
