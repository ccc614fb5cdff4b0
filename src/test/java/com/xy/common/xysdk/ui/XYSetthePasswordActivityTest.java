/*
 * Opens XYSetthePasswordActivity with an intent carrying the "isetpass" extra: "0" gives the
 * set-password screen, "1" the change-password screen. A local AccountServer answers it; the
 * server starts before each test and stops after. Views are found by resource name through
 * ResourceUtils. Server replies arrive after the click, so tests poll with await, which idles the
 * main looper each round until a title, toast, dialog or server-side value appears. Static state
 * shared with the screen, namely XYSdkPresenter.userInfo and the StringUtils fields, is reset in
 * signIn and completed in open, which must run before any view is touched.
 */
package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.LoginRecordStore;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The account-security screen, opened by intent as Android does, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XYSetthePasswordActivityTest {
    /**
     * BIND_PHONE is the phone bound to the account; PWD_PHONE is the secure phone, present only
     * when a test passes it to open.
     */
    private static final String BIND_PHONE = "13912345678";
    private static final String PWD_PHONE = "13800005678";
    private final AccountServer server = new AccountServer();
    private XYSetthePasswordActivity screen;

    /**
     * loginType starts at 0 so that the re-login test can see it become 2; pwdPhone starts empty,
     * meaning no secure phone.
     */
    @Before
    public void signIn() throws Exception {
        server.start();
        XYUserInfo user = new XYUserInfo();
        user.id = "u1";
        user.token = "t1";
        user.account = "player1";
        user.type = "0";
        XYSdkPresenter.userInfo = user;
        StringUtils.bindPhone = BIND_PHONE;
        StringUtils.pwdPhone = "";
        StringUtils.loginType = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Registers account u1 on the server with the given password (null when none is set) and
     * secure phone. The mode goes both into StringUtils.isetpass and into the intent extra.
     * setup() then runs the activity through resume.
     */
    private void open(String isetpass, String password, String pwdPhone) {
        server.add(new AccountServer.Account("u1", "t1", "player1", password, BIND_PHONE, pwdPhone));
        StringUtils.pwdPhone = pwdPhone;
        StringUtils.isetpass = isetpass;
        Intent intent = new Intent().putExtra("isetpass", isetpass);
        screen = Robolectric.buildActivity(XYSetthePasswordActivity.class, intent).setup().get();
    }

    /**
     * The cast to T is unchecked, so a wrong view type fails only where the result is used.
     */
    private <T extends View> T view(String id) {
        return screen.findViewById(ResourceUtils.getIdentifier(screen, "id", id));
    }

    private String title() {
        return ((TextView) view("xyyou_tv_title")).getText().toString();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds in all, idling the main looper
     * each time so posted replies run. If the condition never holds it throws AssertionError
     * naming what was awaited.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private void awaitTitle(String expected) throws InterruptedException {
        await(expected, () -> title().equals(expected));
    }

    private void awaitToast(String expected) throws InterruptedException {
        await(expected, () -> ShadowToast.showedToast(expected));
    }

    /**
     * Puts one character into each child EditText of the code view in order, so the code must not
     * be longer than the number of boxes.
     */
    private void typeCode(String code) {
        XY_CodeView codeView = view("xyyou_verificationcodeview");
        for (int i = 0; i < code.length(); i++) {
            ((EditText) codeView.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * The same field and confirm button serve both the old-password page and the new-password
     * page; the page title tells them apart.
     */
    private void enterPassword(String password) {
        ((EditText) view("xyyou_edit_account_setnewpassword")).setText(password);
        view("xyyou_bt_confirm").performClick();
    }

    /** From the code page: the SMS code, then a new password; returns once the server took it. */
    private void codeThenNewPassword(String phone) throws InterruptedException {
        // The SMS code is the last one the server issued for that phone. The method returns only
        // when the server stores newPass1, not when the page changes.
        awaitTitle("输入短信验证码");
        typeCode(server.lastSmsCode(phone));
        awaitTitle("请设置新密码");
        enterPassword("newPass1");
        await("password change", () -> "newPass1".equals(server.account("u1").password));
    }

    private Dialog awaitResetDialog() throws InterruptedException {
        // The "xyyou_tv_ok_dialog" view marks the re-login dialog, so a progress dialog or
        // picture-check dialog shown on top does not match.
        await("reset dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdentifier(screen, "id", "xyyou_tv_ok_dialog")) != null);
        return ShadowDialog.getLatestDialog();
    }

    // ---- the screen's own parts ----

    @Test
    public void changeModeWithoutSecurePhoneSaysSoWhenChosen() {
        // Without a secure phone, the change-mode options read "(not set)" next to the secure
        // phone. Tapping that option only shows a toast, and the page stays on the options.
        open("1", "oldPass1", "");
        assertEquals("修改密码", title());
        assertEquals(View.VISIBLE, view("xyyou_lly_password_change_options").getVisibility());
        assertEquals("密保手机  (未设置)", ((TextView) view("xyyou_tv_loginphone")).getText().toString());
        view("xyyou_rl_password_change_options_phone").performClick();
        assertEquals("未设置密保手机", ShadowToast.getTextOfLatestToast());
        assertEquals("修改密码", title());
    }

    @Test
    public void changeModeWithSecurePhoneListsItMasked() {
        open("1", "oldPass1", PWD_PHONE);
        // The masked number keeps the first three and last four digits, so 13800005678 becomes
        // 138****5678.
        assertEquals("138****5678", ((TextView) view("xyyou_item_tv")).getText().toString());
        assertEquals(View.VISIBLE, view("xyyou_rl_item").getVisibility());
    }

    @Test
    public void setModeShowsTheBoundPhoneMasked() {
        // Set mode with no password and no secure phone shows the bound phone, masked the same
        // way: 13912345678 becomes 139****5678.
        open("0", null, "");
        assertEquals("设置密码", title());
        assertEquals(View.VISIBLE, view("xyyou_lly_validation_phone").getVisibility());
        assertEquals("139****5678", ((TextView) view("xyyou_tv_inbind_phone")).getText().toString());
    }

    @Test
    public void eyeTogglesThePasswordAndTheFieldIsCappedAt20() {
        open("1", "oldPass1", "");
        view("xyyou_rl_password_change_options_password").performClick();
        EditText edit = view("xyyou_edit_account_setnewpassword");
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap on the eye switches between hidden and shown text, so two taps return to
        // hidden.
        view("xyyou_iv_show_passwords").performClick();
        assertTrue(edit.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        view("xyyou_iv_show_passwords").performClick();
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The string typed has 23 characters; the field keeps 20.
        edit.setText("abcdefghij0123456789XYZ");
        assertEquals(20, edit.length());
    }

    @Test
    public void backAndCloseWalkThePageHistory() {
        open("1", "oldPass1", PWD_PHONE);
        // Back from the secure-phone page returns to the options page rather than finishing the
        // screen.
        view("xyyou_rl_password_change_options_phone").performClick();
        assertEquals("密保手机验证", title());
        screen.onBackPressed();
        assertEquals("修改密码", title());
        view("xyyou_rl_password_change_options_password").performClick();
        assertEquals("输入原密码", title());
        // The back icon does the same from the old-password page and also hides the password
        // block. Only a further back from the options page finishes the screen.
        view("iv_query_back").performClick();
        assertEquals("修改密码", title());
        assertEquals(View.GONE, view("xyyou_lly_setnewpassword").getVisibility());
        assertFalse(screen.isFinishing());
        view("iv_query_back").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeFinishesFromAnyPage() {
        open("1", "oldPass1", "");
        view("xyyou_rl_password_change_options_password").performClick();
        view("xyyou_iv_close").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordStrengthMarksItsLevel() {
        open("1", "oldPass1", "");
        // showPage(1) opens the password page directly, without a tap.
        screen.showPage(1);
        EditText edit = view("xyyou_edit_account_setnewpassword");
        TextView explain = view("xyyou_tv_securitylevel_explain");
        // Under six characters gives the minimum-length hint; letters only rate low, letters and
        // digits medium, and letters, digits and a symbol high. The first string of each case is
        // the assertion message, so a failure names the input.
        String[][] cases = {{"abc", "密码至少6位"}, {"abcdef", "安全等级低"}, {"abc123", "安全等级中"}, {"abc12!", "安全等级高"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            assertEquals(c[0], c[1], explain.getText().toString());
        }
    }

    @Test
    public void codeBoxesFireOnTheSixthDigitOnly() {
        open("0", null, "");
        XY_CodeView codeView = view("xyyou_verificationcodeview");
        // A one-element array lets the lambda record the finished code.
        final String[] fired = {null};
        codeView.setOnCodeFinishListener(content -> fired[0] = content);
        // Five digits do not fire the listener; focus moves to the sixth box, index 5.
        typeCode("12345");
        assertNull(fired[0]);
        assertTrue(codeView.getChildAt(5).hasFocus());
        // Retyping all six boxes fires once with the whole code.
        typeCode("123456");
        assertEquals("123456", fired[0]);
    }

    // ---- the jobs, against the account server ----

    @Test
    public void setPasswordByTheBoundPhonesSmsCode() throws Exception {
        open("0", null, "");
        // The bound-phone button asks the server for an SMS code and moves to the code page.
        view("xyyou_bt_inbind_phone").performClick();
        codeThenNewPassword(BIND_PHONE);
        assertNotNull(awaitResetDialog());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        open("0", null, "");
        view("xyyou_bt_inbind_phone").performClick();
        awaitTitle("输入短信验证码");
        String code = server.lastSmsCode(BIND_PHONE);
        // Builds a code that differs from the real one in its first digit: 111111 if the real code
        // starts with 0, otherwise 000000.
        typeCode(code.startsWith("0") ? "111111" : "000000");
        awaitToast("短信验证码错误");
        assertEquals("输入短信验证码", title());
        // The complete button resends the same wrong code and gets the same refusal; the server
        // password stays null.
        view("xyyou_bt_complete").performClick();
        awaitToast("短信验证码错误");
        assertNull(server.account("u1").password);
    }

    @Test
    public void unreachableServerIsAnswered() throws Exception {
        open("0", null, "");
        // Points the screen's API base at a local port where the test expects no server, so the
        // SMS request fails and the page stays on "set password".
        System.setProperty("xy.api.base", "http://127.0.0.1:1");
        view("xyyou_bt_inbind_phone").performClick();
        awaitToast("网络异常，请稍后重试");
        assertEquals("设置密码", title());
    }

    @Test
    public void changePasswordWithTheOldOne() throws Exception {
        open("1", "oldPass1", "");
        view("xyyou_rl_password_change_options_password").performClick();
        // An empty entry and the three-character "old" are refused on the page before anything is
        // sent; only the right old password moves on to the new-password page.
        enterPassword("");
        assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
        enterPassword("old");
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());
        enterPassword("oldPass1");
        awaitTitle("请设置新密码");
        enterPassword("new");
        // A three-character new password is refused with the 6–20 character rule.
        assertEquals("密码格式错误\n6~20位字母数字符号", ShadowToast.getTextOfLatestToast());
        enterPassword("newPass1");
        await("password change", () -> "newPass1".equals(server.account("u1").password));
    }

    @Test
    public void changePasswordThroughTheSecurePhone() throws Exception {
        open("1", "oldPass1", PWD_PHONE);
        view("xyyou_rl_password_change_options_phone").performClick();
        // The verification button sends the code to the secure phone, not to the bound one.
        view("xyyou_bt_securecellphoneverification").performClick();
        codeThenNewPassword(PWD_PHONE);
    }

    @Test
    public void afterAChangeLogInAgainSavesTheRecordAndRefetchesTheStatus() throws Exception {
        open("0", null, "");
        view("xyyou_bt_inbind_phone").performClick();
        codeThenNewPassword(BIND_PHONE);
        Dialog dialog = awaitResetDialog();
        TextView content = dialog.findViewById(ResourceUtils.getIdentifier(screen, "id", "xyyou_tv_content_dialog"));
        assertEquals("是否立即重新登录？", content.getText().toString());
        // After the change the screen fetches the account status again, which turns isetpass to
        // "1".
        await("status refetched", () -> StringUtils.isetpass.equals("1"));
        // The saved login record is keyed by account name and must hold the server's current token
        // and the new password.
        String record = screen.getSharedPreferences(LoginRecordStore.PREFS, Context.MODE_PRIVATE).getString("player1", "");
        assertTrue(record, record.contains("\"token\":\"" + server.account("u1").token + "\""));
        assertTrue(record.contains("\"password\":\"newPass1\""));
        // The "OK" button has the id xyyou_tv_cancel_dialog; tapping it sets loginType to 2,
        // changName to the account and the new password on userInfo, then finishes.
        TextView ok = dialog.findViewById(ResourceUtils.getIdentifier(screen, "id", "xyyou_tv_cancel_dialog"));
        assertEquals("好的", ok.getText().toString());
        ok.performClick();
        assertEquals(2, StringUtils.loginType);
        assertEquals("player1", StringUtils.changName);
        assertEquals("newPass1", XYSdkPresenter.userInfo.password);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterAChangeNotNowCloses() throws Exception {
        open("1", "oldPass1", "");
        view("xyyou_rl_password_change_options_password").performClick();
        enterPassword("oldPass1");
        awaitTitle("请设置新密码");
        enterPassword("newPass1");
        Dialog dialog = awaitResetDialog();
        // The "not now" button has the id xyyou_tv_ok_dialog; tapping it closes the dialog and
        // finishes the screen without logging in again.
        TextView notNow = dialog.findViewById(ResourceUtils.getIdentifier(screen, "id", "xyyou_tv_ok_dialog"));
        assertEquals("暂不", notNow.getText().toString());
        notNow.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    private AlertDialog pictureCheckAfterAWrongPassword() throws InterruptedException {
        open("1", "oldPass1", "");
        view("xyyou_rl_password_change_options_password").performClick();
        // A wrong old password is refused first; the next attempt, even with the right password,
        // brings up the picture check.
        enterPassword("wrongPw1");
        awaitToast("原密码错误");
        enterPassword("oldPass1");
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; otherwise a
        // loading dialog would be taken for the picture check.
        await("picture check", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText pictureInput(AlertDialog dialog) {
        // Depends on the dialog's custom view layout: the input is the second child of the first
        // child under android.R.id.custom.
        ViewGroup custom = dialog.findViewById(android.R.id.custom);
        return (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void pictureCheckPassedLetsTheChangeGoOn() throws Exception {
        AlertDialog dialog = pictureCheckAfterAWrongPassword();
        // The server gives the picture code for the verifyId the screen stored on userInfo.
        pictureInput(dialog).setText(server.pictureCode(XYSdkPresenter.userInfo.verifyId));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTitle("请设置新密码");
        enterPassword("newPass1");
        await("password change", () -> "newPass1".equals(server.account("u1").password));
    }

    @Test
    public void pictureCheckRefusedStaysOnTheOldPassword() throws Exception {
        AlertDialog dialog = pictureCheckAfterAWrongPassword();
        // A wrong picture code brings a toast, and the screen stays on the old-password page.
        pictureInput(dialog).setText("x");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("图形验证码错误");
        assertEquals("输入原密码", title());
    }
}
