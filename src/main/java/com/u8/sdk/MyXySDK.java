/*
 * Connects a U8SDK game layer to the XYSdk channel library. initSDK stores the game and domain
 * settings and registers lifecycle forwarding. After that, login, role reporting, payment, logout
 * and exit each turn U8 data into one XYSdk call, and the results come back through anonymous
 * XYSdk callbacks that build JSON or forward events to U8SDK. The static xyUser captured on login
 * is shared state that submitExtendData and pay read for the user id, so those two calls need a
 * successful login first. The activity kept by initSDK is the context for lifecycle forwarding and
 * login; the other calls use the context U8SDK returns.
 */
package com.u8.sdk;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.u8.sdk.utils.MyLogger;
import com.u8.sdk.utils.PermissionUtils;
import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYExitCallback;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.util.Logger;
import com.xy.common.xysdk.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXySDK {
    private static MyXySDK instance;
    private Activity context;
    /**
     * Set only in onLoginSuccess and never cleared here; it is null until the first login
     * succeeds.
     */
    public static XYUserInfo xyUser;
    /**
     * Starts empty until initSDK reads it, and is used only in log lines.
     */
    private String gameid = "";
    private String sdk_domain;
    private String log_domain;
    /**
     * Last role values reported by submitExtendData; each call overwrites them, and pay uses its
     * own locals instead.
     */
    protected String roleId;
    protected String roleName;
    protected String level;
    protected String sid;
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private int permissionCheck = 0;
    private final int REQUEST_READ_PHONE_STATE = 123;
    private final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Lazily creates the one shared instance on the first call, with no locking around the null
     * check.
     */
    public static MyXySDK getInstance(){
        if(instance == null){
            instance = new MyXySDK();
        }
        return instance;
    }

    private MyXySDK(){}

    /**
     * Must run before login and the lifecycle events, since it sets the activity they use;
     * androidLifecycle is called last so its callbacks already see context and gameid.
     */
    public void initSDK(Activity activity, SDKParams params) {
        context = activity;
        gameid = params.getString("gameid");
        sdk_domain = params.getString("sdk_domain");
        log_domain = params.getString("log_domain");
        androidLifecycle();
    }

    /**
     * Logs device identifiers, then registers an adapter with U8SDK that passes each host activity
     * lifecycle event to the matching XYSdk method, always with the activity stored by initSDK.
     */
    public void androidLifecycle() {
        Logger.d("androidLifeCycle.xysdk=" + gameid);
        Logger.d("deviceId=" + SDKTools.getDeviceId(context));
        Logger.d("deviceBrand=" + SDKTools.getDeviceBrand());
        Logger.d("IMEI=" + SDKTools.getIMEI(context));
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            public final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};

            @Override
            public void onCreate() {
                super.onCreate();
                PermissionUtils.closeAndroidPDialog();
                // Resets the update flag to false so it stays false until XYSdk reports a result
                // through onUpdateStatus.
                SDKTools.setSdkUpdateStatus(false);
                XYSdk.setUpdateCallBack(U8SDK.getInstance().getContext(), new XYUpdateCallback() {
                    @Override
                    public void onUpdateStatus(boolean isUpdate) {
                        MyLogger.LHLog().d("XYSdk.setUpdateCallBack: " + Boolean.toString(isUpdate));
                        // Any update result, true or false, also marks the user agreement as
                        // accepted.
                        SDKTools.setUserAgreement(true);
                        SDKTools.setSdkUpdateStatus(isUpdate);
                    }
                });
                // The update callback is registered before XYSdk.onCreate runs.
                XYSdk.onCreate(context);
                Log.e("U8SDK", "OAID: " + StringUtils.oaid);
            }

            private void requestPermission(Activity activity) {
                int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                MyLogger.LHLog().d("Permission[" + activity.getLocalClassName() + "]=" + permission);
            }

            @Override
            public void onStart() {
                super.onStart();
                MyLogger.LHLog().d("XYSdk.onStart");
                XYSdk.onStart(context);
            }

            @Override
            public void onResume() {
                super.onResume();
                MyLogger.LHLog().d("XYSdk.onResume");
                XYSdk.onResume(context);
            }

            @Override
            public void onPause() {
                super.onPause();
                MyLogger.LHLog().d("XYSdk.onPause");
                XYSdk.onPause(context);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                MyLogger.LHLog().d("XYSdk.onDestroy");
                XYSdk.onDestroy(context);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                MyLogger.LHLog().d("onRequestPermissionsResult: " + requestCode);
                XYSdk.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
                for (String permit : permissions) {
                    MyLogger.LHLog().d(permit + "=" + requestCode);
                }
            }
        });
    }

    /**
     * Only starts the XYSdk login; the outcome arrives later in the callback, so the closing log
     * line runs before login finishes.
     */
    public void login() {
        MyLogger.LHLog().d("MyXySDK.login, isLogin:" + Boolean.toString(XYLoginCenter.instance().isLogined()));
        Logger.e("OAID beforeLogin: " + StringUtils.oaid);
        XYSdk.login(context, new XYLoginCallback() {
            @Override
            public void onLoginSuccess(XYUserInfo user) {
                // Stores the user in the static field that submitExtendData and pay read later.
                xyUser = user;
                Logger.e("OAID afterLogin: " + StringUtils.oaid);
                JSONObject jobj = new JSONObject();
                MyLogger.LHLog().i("onLoginSuccess：uid=" + xyUser.id + ",role_id=Rid" +  xyUser.id + ", nickName=" + xyUser.nickName);
                try {
                    // userId, uid and roleid all receive the same xyUser.id, so the role id sent
                    // to U8SDK equals the user id, and the domains from initSDK go along with the
                    // login data.
                    jobj.put("userId", xyUser.id);
                    jobj.put("sdk_domain", sdk_domain);
                    jobj.put("log_domain", log_domain);
                    jobj.put("uid", xyUser.id);
                    jobj.put("roleid",xyUser.id);
                    jobj.put("token", xyUser.token);
                    jobj.put("nickName", xyUser.nickName);
                    jobj.put("sex", xyUser.sex);
                    jobj.put("headImgUrl", xyUser.headImgUrl);
                    jobj.put("loginTime", xyUser.loginTime);
                    // token is also passed back as autoToken
                    jobj.put("autoToken", xyUser.token);
                    jobj.put("from", xyUser.from);
                    jobj.put("gold", xyUser.gold);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                U8SDK.getInstance().onLoginResult(jobj);
                MyLogger.LHLog().d("onLoginResult: uid=" + xyUser.id);
            }

            @Override
            public void onLoginError(String error) {
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLogout() {
                // A logout started from the XYSdk side reaches U8SDK the same way as one started
                // by logout().
                MyLogger.LHLog().d("Logout clicked");
                U8SDK.getInstance().onLogout();
            }

            @Override
            public void refresh() {
                MyLogger.LHLog().d("Logout Refresh");
            }

            @Override
            public void indexWeb() {
            }
        });

        MyLogger.LHLog().d("结束 调用登录方法：===============");
    }

    public void submitExtendData(final UserExtraData data) {
        //提交角色数据，数据类型：1、创建角色 2、进入服务器 3、角色升级
        sid = data.getServerID()+"";
        roleId = data.getRoleID();
        roleName = data.getRoleName();
        level = data.getRoleLevel();
        // Reads xyUser.id for types 1 to 3, so a NullPointerException follows if login has not
        // succeeded; any other type only stores the role fields and logs an empty line.
        int type = data.getDataType();
        StringBuffer logLine = new StringBuffer("");
        // Drops the first character of the server id, so 1005 becomes "005" and a one-digit id
        // becomes an empty string.
        sid = sid.substring(1);
        // The timestamp built from this pattern is sent only with role creation.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        switch (type) {
            case 1:
                logLine.append("XYSdk.createRole[uid=").append(xyUser.id)
                        .append(",gameid=").append(gameid).append(",sid=")
                        .append(sid).append(",roleId=").append(roleId)
                        .append(",roleName=").append(roleName)
                        .append("]");
                // The trimmed sid fills two consecutive arguments, and the last argument is an
                // empty string.
                XYSdk.createRole(U8SDK.getInstance().getContext(), xyUser.id, sid, sid, roleId, roleName, sdf.format(curDate), "");
                break;
            case 2:
                logLine.append("XYSdk.playLog[uid=").append(xyUser.id)
                        .append(",gameid=").append(gameid).append(",sid=")
                        .append(sid).append(",roleId=").append(roleId)
                        .append(",roleName=").append(roleName)
                        .append(",level=").append(level)
                        .append("]");
                XYSdk.playLog(U8SDK.getInstance().getContext(), xyUser.id, sid, sid, roleId, roleName, level, "");

                break;
            case 3:
                logLine.append("XYSdk.updateRoleGrade[uid=").append(xyUser.id)
                        .append(",sid=").append(sid).append(",level=")
                        .append(level)
                        .append("]");
                // Level-up sends the same role fields as entering the server, though its log line
                // omits gameid, roleId and roleName.
                XYSdk.updateRoleGrade(U8SDK.getInstance().getContext(), xyUser.id, sid, sid, roleId, roleName, level, "");
                break;
            default:
                break;
        }
        MyLogger.LHLog().d(logLine.toString());

    }

    /**
     * Notifies U8SDK right after asking XYSdk to log out, without waiting for the onLogout
     * callback.
     */
    public void logout() {
        MyLogger.LHLog().d("登出方法调用：===============");
        XYSdk.logout(U8SDK.getInstance().getContext());
        U8SDK.getInstance().onLogout();
    }

    /**
     * Reads xyUser.id for the recharge call, so it needs a prior successful login.
     */
    public void pay(PayParams params) {
        MyLogger.LHLog().d("开始支付逻辑：===============");
        // 商品金额
        String amount = params.getPrice()+"";
        // 角色名称
        String roleName = params.getRoleName();
        // 商品id
        String productId = params.getProductId();
        // 游戏角色id
        String roleId = params.getRoleId();
        // 服务器id
        String sid = params.getServerId().substring(1);
        // 订单号
        String orderId = params.getOrderID();
        // 自定义字段
        String extension = params.getProductDesc();
        // In this log line the role id is labelled openUid and the product description is labelled
        // callbackUrl.
        StringBuffer logLine = new StringBuffer("Pay start=").append("orderId=")
                .append(orderId).append(" openUid=").append(roleId)
                .append(" sid=").append(sid).append(" userName=")
                .append(roleName).append(" productId=").append(productId)
                .append(" amt=").append(amount)
                .append(" callbackUrl=").append(extension);
        MyLogger.LHLog().d(logLine.toString());
        // On error, XYSdk's message is shown as a short toast and U8SDK is not told; on
        // completion, the raw result string is wrapped as {"result": ...} for onPayResult.
        XYSdk.recharge(U8SDK.getInstance().getContext(), new XYPayCallback() {

            @Override
            public void onPayError(final String msg) {
                // Shows the message with U8SDK's context, not with the activity stored by initSDK.
                Toast.makeText(U8SDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                MyLogger.LHLog().d("支付失败：msg=:" + msg);
            }

            @Override
            public void onPayComplete(final String result) {
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("result", result);
                    MyLogger.LHLog().d("支付成功：result=:" + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyLogger.LHLog().d("payResult:" + jobj);
                U8SDK.getInstance().onPayResult(jobj);
            }
        },
                // 商品金额
                amount,
                // 订单号
                params.getOrderID(),
                // 商品id
                productId,
                // 商品名字
                params.getProductName(),
                // 服务器ID
                sid,
                // 服务器名字
                params.getServerName(),
                // 用户uid
                xyUser.id,
                // 游戏角色ID
                params.getRoleId(),
                // 角色名字
                params.getRoleName(),
                // 角色等级
                String.valueOf(params.getRoleLevel()),
                // 自定义字段
                extension,
                null,
                null);
    }

    /**
     * Both outcomes are only logged, and neither callback tells U8SDK or closes the activity.
     */
    public void exit() {
        XYSdk.exit(U8SDK.getInstance().getContext(), new XYExitCallback() {

            @Override
            public void onExitSuccess() {
                MyLogger.LHLog().d("XYSdk.onExitSuccess");
            }

            @Override
            public void onExitCancel() {
                MyLogger.LHLog().d("XYSdk.onExitCancel");
            }
        });

    }

    public void logEvent() {
        // Sends U8SDK a log event with a null payload.
        U8SDK.getInstance().onLogEvent(null);
    }
}
