/*
 * Runs the XyUser and XyPay plug-ins inside GameActivity under Robolectric and checks their two
 * outputs. One is the calls they make into XYSdk, which the tests find by substrings in log lines
 * tagged "XYSdk". The other is what they hand back to the host, read from U8SDK's public fields
 * loginResult, payResult, logoutCount and logEventCount. U8SDK.init clears those fields, and
 * U8Application runs it each time the application is built. Static state outside that reset is
 * handled by the test itself: XYSdkPresenter.userInfo and the user-agreement flag are reset before
 * each test, and the XYSdk billing flag after it. signIn must run before any test that needs a
 * logged-in user.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYSdkPresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The plug-in's jobs, as the host stand-in runs it. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Holds the activity so tests can drive its lifecycle past resume, for example pause, stop and
     * destroy.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * setup() runs create, start and resume, so the onCreate and onResume callbacks have already
     * reached the plug-in when a test begins. The agreement flag is set to false first so that a
     * test can prove the plug-in itself turns it on. The empty XYUserInfo means a bare login has
     * no account to use.
     */
    @Before
    public void startGame() {
        SDKTools.setUserAgreement(false);
        XYSdkPresenter.userInfo = new XYUserInfo();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    /**
     * The billing flag is static, so a test that sets it to paid would otherwise leak that state
     * into later tests.
     */
    @After
    public void unpaid() {
        XYSdk.setBillingPaid(false);
    }

    /**
     * Matches by substring across every line logged under the tag during the test, so a match in
     * any earlier line counts.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs a user with an account before calling login; without the account, login is
     * cancelled (see loginWithoutAnAccountIsCancelled).
     */
    private void signIn() {
        XYUserInfo user = new XYUserInfo();
        user.id = "10086";
        user.token = "tok";
        user.account = "player1";
        user.nickName = "Nick";
        XYSdkPresenter.userInfo = user;
        game.user.login();
    }

    @Test
    public void appStartInitsSdkWithTheSettingsGameId() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof U8Application);
        // The expected game id "1001" is whatever the plug-in read from the settings during
        // application start.
        assertEquals("1001", XYSdk.getGameId());
    }

    @Test
    public void splashStartsTheGameActivityAndFinishes() {
        // Only create() is run, so the next started activity must come from the splash screen's
        // onCreate.
        XySplashActivity splash = Robolectric.buildActivity(XySplashActivity.class).create().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithABadActivityNameStillFinishes() {
        // getMetaData returns U8SDK's own Bundle, so this put changes the class name the splash
        // screen reads.
        U8SDK.getInstance().getMetaData().putString("U8_GAME_ACTIVITY", "com.u8.sdk.NoSuchActivity");
        XySplashActivity splash = Robolectric.buildActivity(XySplashActivity.class).create().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void lifecycleAndPermissionsReachTheSdkAndUpdateReportIsKept() {
        // The flag was cleared in startGame, so true here means the plug-in set it during startup.
        assertTrue(SDKTools.isUserAgreement());
        assertFalse(SDKTools.getSdkUpdateStatus());
        assertTrue(logged("XYSdk", "onCreate arrived"));
        assertTrue(logged("XYSdk", "onResume arrived"));
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; the request code 123 must
        // appear in the forwarded log line.
        game.onRequestPermissionsResult(123, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertTrue(logged("XYSdk", "onRequestPermissionsResult arrived: 123"));
        // Each step passes through GameActivity to U8SDK and then to the callback the plug-in
        // registered.
        controller.pause().stop().destroy();
        assertTrue(logged("XYSdk", "onPause arrived"));
        assertTrue(logged("XYSdk", "onDestroy arrived"));
    }

    @Test
    public void loginHandsTheHostTheUserJson() throws Exception {
        signIn();
        // One user id fills userId, uid and roleid, and one token fills token and autoToken.
        JSONObject result = U8SDK.getInstance().loginResult;
        assertEquals("10086", result.getString("userId"));
        assertEquals("10086", result.getString("uid"));
        assertEquals("10086", result.getString("roleid"));
        assertEquals("tok", result.getString("token"));
        assertEquals("tok", result.getString("autoToken"));
        assertEquals("Nick", result.getString("nickName"));
        assertEquals("https://api.sdk.example", result.getString("sdk_domain"));
        assertEquals("https://log.sdk.example", result.getString("log_domain"));
        // loginTime depends on the clock, so the test checks only that it is present.
        assertFalse(result.getString("loginTime").isEmpty());
        assertTrue(XYLoginCenter.instance().isLogined());
    }

    @Test
    public void loginWithoutAnAccountIsCancelled() {
        // userInfo is still the empty one from startGame, so no result is handed on and no session
        // opens.
        game.user.login();
        assertNull(U8SDK.getInstance().loginResult);
        assertFalse(XYLoginCenter.instance().isLogined());
    }

    @Test
    public void signOutFromTheSdkReachesTheHost() {
        signIn();
        // Calling showLogin while a user is logged in counts as a sign-out: the host sees exactly
        // one logout and the session closes.
        XYLoginCenter.instance().showLogin(game);
        assertEquals(1, U8SDK.getInstance().logoutCount);
        assertFalse(XYLoginCenter.instance().isLogined());
    }

    @Test
    public void logoutClosesTheSessionAndTellsTheHost() {
        signIn();
        game.user.logout();
        assertFalse(XYLoginCenter.instance().isLogined());
        assertEquals(1, U8SDK.getInstance().logoutCount);
    }

    @Test
    public void roleDataTypesMapToTheirSdkCalls() {
        signIn();
        // A role created at 15:00 where the game runs is reported at 15, not 03.
        TimeZone zone = TimeZone.getDefault();
        // Works out the default-zone offset that makes the local hour 15 right now. For example,
        // at 07 UTC the offset is +8 h, and at 20 UTC it is −5 h; both give 15.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
        try {
            // The finally block puts the original zone back, so later tests and the assertions
            // below run in the normal zone.
            game.user.submitExtraData(new UserExtraData(1, 21005, "r1", "Hero", "1"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Type 1 maps to createRole; the server id 21005 is logged as sid=1005.
        assertTrue(logged("XYSdk", "createRole uid=10086 sid=1005 roleId=r1 roleName=Hero"));
        // The role time must carry the hour 15 from the shifted zone inside the " :15:" fragment.
        assertTrue(logged("XYSdk", " :15:"));
        // Type 2 maps to playLog and type 3 maps to updateRoleGrade, each with the given level.
        game.user.submitExtraData(new UserExtraData(2, 21005, "r1", "Hero", "5"));
        assertTrue(logged("XYSdk", "playLog uid=10086 sid=1005 roleId=r1 roleName=Hero level=5"));
        game.user.submitExtraData(new UserExtraData(3, 21005, "r1", "Hero", "6"));
        assertTrue(logged("XYSdk", "updateRoleGrade uid=10086 sid=1005 roleId=r1 roleName=Hero level=6"));
        // Type 9 has no mapping, so the number of XYSdk log lines must stay the same.
        int sdkCalls = ShadowLog.getLogsForTag("XYSdk").size();
        game.user.submitExtraData(new UserExtraData(9, 21005, "r1", "Hero", "7"));
        assertEquals(sdkCalls, ShadowLog.getLogsForTag("XYSdk").size());
    }

    private PayParams order() {
        // Price 6 and server id "21005" come back as the amount "6" and sid "1005" in
        // paidHandsTheResultOn.
        return new PayParams("o-1", "p-60", "60 gems", "cb", 6, "21005", "S1", "r1", "Hero", 6);
    }

    @Test
    public void unpaidShowsTheMessageAndHandsNothingOn() {
        signIn();
        game.pay.pay(order());
        // With billing unpaid, the user sees a "payment not completed" toast and the host gets
        // nothing.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertNull(U8SDK.getInstance().payResult);
    }

    @Test
    public void paidHandsTheResultOn() throws Exception {
        signIn();
        XYSdk.setBillingPaid(true);
        game.pay.pay(order());
        // The pay result nests the order as a JSON string under "result", so it is parsed a second
        // time.
        JSONObject result = new JSONObject(U8SDK.getInstance().payResult.getString("result"));
        assertEquals("o-1", result.getString("orderId"));
        assertEquals("6", result.getString("amount"));
        assertEquals("1005", result.getString("sid"));
    }

    @Test
    public void exitLogsBothOutcomes() {
        game.user.exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The exit dialog is confirmed here and cancelled on the second exit below; idling the
        // main looper runs any work the click posted before the log is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("U8SDK", "XYSdk.onExitSuccess"));
        game.user.exit();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("U8SDK", "XYSdk.onExitCancel"));
    }

    @Test
    public void logEventReachesTheHost() {
        game.user.logEvent("level_up");
        assertEquals(1, U8SDK.getInstance().logEventCount);
    }

    @Test
    public void supportedMethods() {
        // user supports submitExtraData but not pay, while pay answers true even for an arbitrary
        // method name.
        assertTrue(game.user.isSupportMethod("submitExtraData"));
        assertFalse(game.user.isSupportMethod("pay"));
        assertTrue(game.pay.isSupportMethod("anything"));
    }
}
