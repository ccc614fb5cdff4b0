/*
 * Runs the SDK end to end under Robolectric. The splash activity's next intent launches
 * GameActivity, and the game logs in, submits extra data and pays through its user and pay
 * objects. The password screen then changes a password against a local AccountServer, and finally
 * the game logs out and confirms exit. The U8SDK singleton records loginResult, payResult and
 * logoutCount, and the printed lines read them after each step. Server replies are awaited by
 * polling, and the steps must run in this order because id() needs the screen field and the
 * password checks need the server account.
 */
package com.u8.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYSdkPresenter;
import com.xy.common.xysdk.ui.XYSetthePasswordActivity;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The host's part, and no more: Android starts the application and the splash, the game activity
 * creates the plug-ins, the game plays through them, then the password screen changes a password
 * against the account server stand-in. Run with: mvn -B -ntp -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class XyHostExample {
    /**
     * Assigned only when the password activity is built, so id() and confirm() work only after
     * that step.
     */
    private XYSetthePasswordActivity screen;

    @Test
    public void run() throws Exception {
        U8SDK host = U8SDK.getInstance();
        System.out.println("app started, XYSdk gameid=" + XYSdk.getGameId());
        // The splash is created but never resumed; its shadow exposes the intent it started, and
        // that intent is passed on to the game activity.
        Intent next = shadowOf(Robolectric.buildActivity(XySplashActivity.class).create().get()).getNextStartedActivity();
        // setup() runs create, start and resume, so the game's user and pay objects exist before
        // they are used below.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        System.out.println("splash started " + next.getComponent().getClassName() + ", update status "
                + SDKTools.getSdkUpdateStatus() + ", user agreement " + SDKTools.isUserAgreement());

        XYUserInfo player = new XYUserInfo();
        player.id = "10086";
        player.token = "t1";
        player.account = "player1";
        player.nickName = "Hero";
        player.type = "0";
        // Replaced before login(), so anything that reads the static current user during login
        // sees this player's id, token and account.
        XYSdkPresenter.userInfo = player;
        game.user.login();
        System.out.println("login result: " + host.loginResult);
        // Three records are submitted in sequence; the third differs from the first two only in
        // its first and last arguments.
        game.user.submitExtraData(new UserExtraData(1, 21005, "r1", "Hero", "1"));
        game.user.submitExtraData(new UserExtraData(2, 21005, "r1", "Hero", "1"));
        game.user.submitExtraData(new UserExtraData(3, 21005, "r1", "Hero", "2"));
        game.pay.pay(new PayParams("o-1", "p-60", "60 gems", "cb", 6, "21005", "S1", "r1", "Hero", 2));
        System.out.println("pay: toast \"" + ShadowToast.getTextOfLatestToast() + "\", pay result " + host.payResult);

        AccountServer server = new AccountServer();
        server.start();
        // The account's id, token and old password match the player set above, so the screen's
        // old-password check can succeed.
        server.add(new AccountServer.Account("10086", "t1", "player1", "oldPass1", "13912345678", ""));
        // Both the static flag and the intent extra are set before setup(), so the screen sees
        // them when it is created.
        StringUtils.isetpass = "1";
        screen = Robolectric.buildActivity(XYSetthePasswordActivity.class, new Intent().putExtra("isetpass", "1")).setup().get();
        screen.findViewById(id("xyyou_rl_password_change_options_password")).performClick();
        // The same input field takes the old password here and the new one after the title
        // changes.
        confirm("oldPass1");
        // The title changes once the old password has been accepted, which only happens after a
        // server round trip.
        await(() -> "请设置新密码".equals(((TextView) screen.findViewById(id("xyyou_tv_title"))).getText().toString()));
        confirm("newPass1");
        // Waits until the server itself holds the new password, not just until the UI reacts.
        await(() -> "newPass1".equals(server.account("10086").password));
        System.out.println("password screen: toast \"" + ShadowToast.getTextOfLatestToast() + "\", dialog \""
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(id("xyyou_tv_content_dialog"))).getText()
                + "\", server: password " + server.account("10086").password + ", new token " + server.account("10086").token);
        // Clicks the dialog's cancel view; logoutCount is printed afterwards to show whether the
        // host saw a logout.
        ShadowDialog.getLatestDialog().findViewById(id("xyyou_tv_cancel_dialog")).performClick();
        System.out.println("log in again: host logouts " + host.logoutCount);
        server.stop();

        game.user.logout();
        System.out.println("logout: host logouts " + host.logoutCount);
        game.user.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the positive-button click posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("exit confirmed");
    }

    /**
     * Resolves the id through the screen's resources, so a null screen fails with a
     * NullPointerException.
     */
    private int id(String name) {
        return ResourceUtils.getIdentifier(screen, "id", name);
    }

    /**
     * Fills the new-password field and clicks confirm; the screen decides what the text means at
     * its current step.
     */
    private void confirm(String password) {
        ((EditText) screen.findViewById(id("xyyou_edit_account_setnewpassword"))).setText(password);
        screen.findViewById(id("xyyou_bt_confirm")).performClick();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about 10 s in all. It returns silently when time
     * runs out, and the next print shows the state reached.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each pass drains the main looper so callbacks posted by replies run before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
