/*
 * Runs the set-password and change-password flows on one screen, where integer page codes decide
 * which sections are visible: 20 is the starting page, 2 is old-password entry, 3 is secure-phone
 * selection, 0 is SMS-code entry and 1 is new-password entry. onCreate reads the "isetpass" extra
 * to pick the starting content and wires every button. switchPage swaps the visible layouts and
 * records each code in pageHistory, so the back arrow and system back can walk backwards.
 * Verification goes through verifyOldPassword, or through requestCode followed by sendVerifyCode;
 * each stores the server's verifyId, and changePassword then sends that verifyId with the new
 * password. On success the credentials are written into the shared XYSdkPresenter.userInfo and a
 * LoginRecordStore, fetchUserStatus refreshes the static StringUtils profile fields, and a dialog
 * offers to return to login.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.EncryptedResult;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.KeyboardUtils;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.Logger2;
import com.xy.common.xysdk.util.ScreenUtils;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.MaxLengthFilter;
import com.xy.common.xysdk.widget.LoginRecordStore;
import com.xy.common.xysdk.ResourceLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * showLoading, dismissLoading, showCode, requestSmsCode and hideKeyboards are not defined here and
 * come from BaseControlActivity. The title text doubles as page state, because the confirm button
 * and the back arrow compare it with fixed strings.
 */
public class XYSetthePasswordActivity extends BaseControlActivity {
    private ImageView itemCheckIcon;
    private LinearLayout tileBgLayout;
    private RelativeLayout dialogBgLayout;
    private LinearLayout phoneValidationLayout;
    private TextView bindPhoneText, codeSentText, codePhoneText, originalPasswordText, newPasswordText, securityLevelText, securityBottomText;
    private TextView securityCentreText, securityHighText, securityExplainText, authModeText, passwordOptionText, loginPhoneText, itemText, itemOneText;
    private TextView safetyExplainText, secureCellphoneText, phoneVerificationText, titleText;
    private Button bindPhoneButton, sendCodeButton, completeButton, confirmButton, secureCellphoneButton;
    private LinearLayout codeInputLayout, setNewPasswordLayout, changeOptionsLayout, secureCellphoneLayout;
    private RelativeLayout securityLevelLayout, passwordOptionLayout, phoneOptionLayout, inputBoxBg, itemLayout, itemOneLayout;
    private EditText passwordEdit;
    private XY_CodeView codeView;
    private View setDividerView, loginPhoneDivider;
    /**
     * passwordVisible records whether passwordEdit shows plain text, so the eye icon knows which
     * transformation to switch to. hasSecurePhone is computed only in change mode in onCreate and
     * gates the secure-phone option.
     */
    private boolean passwordVisible, hasSecurePhone=false;
    private ImageView backIcon, closeIcon, phoneIcon, showPasswordIcon, passwordIcon, itemOneCheckIcon;
    private ImageView passwordBackIcon, loginPhoneIcon, loginPhoneBackIcon;
    /**
     * Stack of visited page codes, seeded with 20 in onCreate, whose last entry is the current
     * page. switchPage appends on forward moves, and the back handlers remove the last entry
     * before switching to the one beneath it.
     */
    private ArrayList<Integer> pageHistory = new ArrayList<>();
    /**
     * SMS type from the last requestCode call. The resend button reuses it, and verifyOldPassword
     * and changePassword pass it to showCode. As an int field it is 0 until requestCode has run.
     */
    private int verifyType;
    /**
     * password is the trimmed text from the last confirm tap and is later written into the login
     * record. verifyId is the token returned by the last successful verification and is sent with
     * the code check and the password edit. phoneNumber is the secure phone in change mode and the
     * bound phone in set mode.
     */
    private String password, verifyId, phoneNumber="", codeText;
    /**
     * Re-login prompt built by showResetDialog; it is dismissed by returnToLogin or by the "暂不"
     * button.
     */
    private AlertDialog dialog;

    private Context context;

    /**
     * Views of the re-login dialog, looked up again every time showResetDialog builds it.
     */
    private TextView dialogContentText, dialogLaterText, dialogConfirmText;

    /**
     * While pageHistory holds more than the start page, system back steps back one page instead of
     * leaving. Example: with history [20, 2, 1] it reads 2, trims the list to [20, 2], and calls
     * switchPage(2, true), so 2 is not pushed again. With only [20] it falls through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        if(pageHistory != null && pageHistory.size() > 1){
            final int i = pageHistory.get(pageHistory.size() - 2);
            Logger2.debug("way : " + i);
            pageHistory.remove(pageHistory.size() - 1);
            // The keyboard is hidden before switching, so it does not stay open over a page that
            // has no focused input.
            KeyboardUtils.hideKeyboard(XYSetthePasswordActivity.this);//关闭虚拟键盘
            switchPage(i,true);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Resolves every view and layout by name through ResourceUtils.getIdentifier, applies the
     * XYTheme sizes and colours, shows the starting content for the selected mode, and installs
     * the listeners that drive the page flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        //保持初始Activity的界面
        pageHistory.add(20);
        //隐藏虚拟按键
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar. With IMMERSIVE_STICKY, a swipe shows it only briefly and does
        // not clear the flag.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        //布局设置密码
        setContentView(ResourceUtils.getIdentifier(this,"layout", "xyyou_activity_setthe_password"));
        tileBgLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_ll_tile_bg"));
        LinearLayout tileLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_ll_tile"));
        dialogBgLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xy_view_bg_setthe_password"));
        RelativeLayout titlePayQueryLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_rl_payquery_title"));
        titleText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_title"));
        closeIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_close"));
        backIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "iv_query_back"));
        phoneValidationLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_lly_validation_phone"));
        safetyExplainText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_accountsafety_explain"));
        phoneIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_iphoneicon"));
        bindPhoneText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_inbind_phone"));
        bindPhoneButton = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_bt_inbind_phone"));
        codeInputLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_lly_inputcode"));
        codeSentText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_verification_code_sent"));
        codePhoneText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_code_phone"));
        codeView = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_verificationcodeview"));
        sendCodeButton = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_bt_send_code"));
        completeButton = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_bt_complete"));
        setNewPasswordLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_lly_setnewpassword"));
        originalPasswordText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_originalpassword"));
        newPasswordText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_newpassword"));
        inputBoxBg = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_inputbox_bg"));
        passwordEdit = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_edit_account_setnewpassword"));
        showPasswordIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_show_passwords"));
        securityLevelLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_rl_securitylevel"));
        securityLevelText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_securitylevel"));
        securityBottomText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_securitylevel_bottom"));
        securityCentreText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_securitylevel_centre"));
        securityHighText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_securitylevel_high"));
        securityExplainText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_securitylevel_explain"));
        confirmButton = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_bt_confirm"));
        changeOptionsLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_lly_password_change_options"));
        authModeText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_selectauthenticationmode"));
        passwordOptionLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_rl_password_change_options_password"));
        passwordIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_loginpassword_icon"));
        passwordOptionText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_password_change_options"));
        passwordBackIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_loginpassword_backicon"));
        setDividerView = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_view_setthe"));
        phoneOptionLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_rl_password_change_options_phone"));
        loginPhoneIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_loginphone_icon"));
        loginPhoneText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_loginphone"));
        loginPhoneBackIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_loginphoneback"));
        loginPhoneDivider = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_view_loginphone"));
        secureCellphoneLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_lly_securecellphoneverification"));
        secureCellphoneText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_securecellphoneverification"));
        itemLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_rl_item"));
        itemText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_item_tv"));
        itemCheckIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_item_cb"));
        itemOneLayout = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_rl_itemone"));
        itemOneText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_item_tvone"));
        itemOneCheckIcon = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_iv_item_cbone"));
        secureCellphoneButton = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_bt_securecellphoneverification"));
        phoneVerificationText = findViewById(ResourceUtils.getIdentifier(this,"id", "xyyou_tv_phoneverification"));
        passwordEdit.setFilters(new InputFilter[]{new MaxLengthFilter(20, 0)});  //限制最大输入20位
        String backgroundName;
        // Chooses the dialog background image name: left empty for themes whose name contains
        // "liuyan" in portrait, and the big dialog image in every other case.
        if (ResourceLoader.themeName.contains("liuyan") && !ScreenUtils.isLandscape(this)) {//类型开关判断
            backgroundName = "";
        } else {
            backgroundName = "xyyou2_bigdialogbackground.png";
        }

        // Landscape "liuyan" themes get a fixed 450 by 370 background and a transparent title
        // area; otherwise the theme's own sizes and background colour apply.
        if (ResourceLoader.themeName.contains("liuyan") && ScreenUtils.isLandscape(this)) {
            ViewStyler.setSizedBackgroundImage(this,dialogBgLayout,450,370,backgroundName);
            tileBgLayout.setBackground(ViewStyler.createRoundedBackground(this, tileBgLayout, XYTheme.UIWidth,XYTheme.UIHeight, XYTheme.transparent,  XYTheme.UIRadius));
        } else {
            ViewStyler.setSizedBackgroundImage(this,dialogBgLayout, XYTheme.bigdialogbackgroundColorWidth,XYTheme.bigdialogbackgroundColorHeight,backgroundName);
            tileBgLayout.setBackground(ViewStyler.createRoundedBackground(this, tileBgLayout, XYTheme.UIWidth,XYTheme.UIHeight, XYTheme.backgroundColor,  XYTheme.UIRadius));
        }
        ViewStyler.setBackgroundImage(this, inputBoxBg, "xyyou2_inputbox_bg.png");
        backIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_gray_back.png"));
        closeIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou3_new_cloes.png"));//按钮
        phoneIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_account_bindphone.png"));
        passwordIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_setup_password.png"));
        passwordBackIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_back_right.png"));
        loginPhoneIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_account_bindphone.png"));
        loginPhoneBackIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_back_right.png"));
        itemCheckIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_pay_checked.png"));
        itemOneCheckIcon.setImageBitmap(ResourceLoader.loadBitmap(this, "xyyou2_pay_uncheck.png"));

        //按钮
        ViewStyler.applyStyle(secureCellphoneButton,XYTheme.buttonSize,XYTheme.buttonColor);
        ViewStyler.applyStyle(confirmButton,XYTheme.buttonSize,XYTheme.buttonColor);
        ViewStyler.applyStyle(completeButton,XYTheme.buttonSize,XYTheme.buttonColor);
        ViewStyler.applyStyle(bindPhoneButton,XYTheme.buttonSize,XYTheme.buttonColor);
        // Buttons use the clickbutton image when the theme supplies one, and otherwise fall back
        // to a rounded rectangle in the theme's main colour.
        if (ResourceLoader.findImage(this, "xyyou2_clickbutton.png") != null){
            ViewStyler.setSizedBackgroundImage(this,bindPhoneButton, XYTheme.buttonWidth, XYTheme.buttonHeight,"xyyou2_clickbutton.png");
            ViewStyler.setSizedBackgroundImage(this,completeButton, XYTheme.buttonWidth, XYTheme.buttonHeight,"xyyou2_clickbutton.png");
            ViewStyler.setSizedBackgroundImage(this,confirmButton, XYTheme.buttonWidth, XYTheme.buttonHeight,"xyyou2_clickbutton.png");
            ViewStyler.setSizedBackgroundImage(this,secureCellphoneButton, XYTheme.buttonWidth, XYTheme.buttonHeight,"xyyou2_clickbutton.png");
        }else {
            bindPhoneButton.setBackground(ViewStyler.createRoundedBackground(this, bindPhoneButton, XYTheme.buttonWidth,XYTheme.buttonHeight,XYTheme.mainColor,XYTheme.buttonRadius));
            completeButton.setBackground(ViewStyler.createRoundedBackground(this, completeButton, XYTheme.buttonWidth,XYTheme.buttonHeight,XYTheme.mainColor,XYTheme.buttonRadius));
            confirmButton.setBackground(ViewStyler.createRoundedBackground(this, confirmButton, XYTheme.buttonWidth,XYTheme.buttonHeight,XYTheme.mainColor,XYTheme.buttonRadius));
            secureCellphoneButton.setBackground(ViewStyler.createRoundedBackground(this, secureCellphoneButton, XYTheme.buttonWidth,XYTheme.buttonHeight,XYTheme.mainColor,XYTheme.buttonRadius));
        }
        //文字
        ViewStyler.applyStyle(titleText,XYTheme.loginTipSize,XYTheme.primaryColor);
        ViewStyler.applyStyle(originalPasswordText,XYTheme.buttonSize,XYTheme.supportColor);
        ViewStyler.applyStyle(safetyExplainText,XYTheme.buttonSize,XYTheme.supportColor);
        ViewStyler.applyStyle(bindPhoneText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyStyle(codeSentText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyStyle(codePhoneText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyStyle(sendCodeButton,XYTheme.buttonSize,XYTheme.mainColor);
        ViewStyler.applyStyle(newPasswordText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyEditTextStyle(passwordEdit,XYTheme.buttonSize,XYTheme.primaryColor,XYTheme.supportColor);
        ViewStyler.applyStyle(authModeText,XYTheme.buttonSize,XYTheme.supportColor);
        ViewStyler.applyStyle(passwordOptionText,XYTheme.buttonSize,XYTheme.primaryColor);
        ViewStyler.applyStyle(loginPhoneText,XYTheme.buttonSize,XYTheme.primaryColor);
        ViewStyler.applyStyle(securityLevelText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyStyle(securityExplainText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyStyle(setDividerView,0,XYTheme.theDividerColor);
        ViewStyler.applyStyle(loginPhoneDivider,0,XYTheme.theDividerColor);
        ViewStyler.applyStyle(secureCellphoneText,XYTheme.buttonSize,XYTheme.supportColor);
        ViewStyler.applyStyle(phoneVerificationText,XYTheme.buttonSize,XYTheme.supportColor);
        // The first phone row starts highlighted and the second transparent, matching the checked
        // and unchecked icons set above; the row click handlers swap these states.
        itemLayout.setBackground(ViewStyler.createRoundedBackground(context, itemLayout, 290, 32, XYTheme.selectorbackgroundColor, 5.0F));
        itemOneLayout.setBackground(ViewStyler.createRoundedBackground(context, itemOneLayout, 290, 32, XYTheme.transparent, 5.0F));
        ViewStyler.applyStyle(itemText,XYTheme.buttonSize,XYTheme.secondaryColor);
        ViewStyler.applyStyle(itemOneText,XYTheme.buttonSize,XYTheme.secondaryColor);
        String isPassword = getIntent().getStringExtra("isetpass");//以此来判断是设置密码还是修改密码
        Logger2.debug("===isetpass" + isPassword);
        //显示返回键
        backIcon.setVisibility(View.VISIBLE);
        // Change mode takes the phone from StringUtils.pwdPhone and shows the two verification
        // options. The extra must be present, because equals is called on it directly.
        if (isPassword.equals("1")){//修改密码
            this.phoneNumber = StringUtils.pwdPhone;//密保手机号
            titleText.setText("修改密码");
            changeOptionsLayout.setVisibility(View.VISIBLE);
            // A null or empty secure phone counts as none. In that case the option label gets a
            // greyed suffix; otherwise the first row shows the masked number and the second row is
            // hidden.
            hasSecurePhone = phoneNumber != null && !phoneNumber.equals("");//是否有密保手机
            if(!hasSecurePhone){
                SpannableStringBuilder builder = new SpannableStringBuilder("密保手机  (未设置)");
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(XYTheme.supportColor));
                // The span starts at index 4, just after the four characters of "密保手机", so only
                // the two spaces and "(未设置)" take the support colour.
                builder.setSpan(span, 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                loginPhoneText.setText(builder);
            }else {
                itemText.setText(StringUtils.getPhone(phoneNumber));
                itemLayout.setVisibility(View.VISIBLE);
                itemOneLayout.setVisibility(View.INVISIBLE);
            }
        }else {//设置密码
            // Set mode uses the bound phone and shows the phone-validation section, from which
            // bindPhoneButton requests the SMS code.
            this.phoneNumber = StringUtils.bindPhone;//绑定手机号
            bindPhoneText.setText(StringUtils.getPhone(phoneNumber));//手机号加*显示
            titleText.setText("设置密码");
            phoneValidationLayout.setVisibility(View.VISIBLE);
        }


        //返回键
        backIcon.setOnClickListener(new View.OnClickListener() {
            // On the new-password page the back arrow closes the screen instead of returning to
            // verification, hiding both keyboards first. On other pages it pops pageHistory
            // exactly as onBackPressed does.
            public void onClick(View v) {
                if (pageHistory != null && pageHistory.size() > 1) {
                    if (titleText.getText().toString().equals("请设置新密码")){
                        // Keyboard hiding is wrapped, so an exception from it cannot prevent
                        // finish() from running.
                        try {
                            KeyboardUtils.hideKeyboardFrom(passwordEdit, context);
                            codeView.hideSoftInput();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        finish();
                    }else {
                        final int i = pageHistory.get(pageHistory.size() - 2);
                        Logger2.debug("way : " + i);
                        pageHistory.remove(pageHistory.size() - 1);
                        KeyboardUtils.hideKeyboard(XYSetthePasswordActivity.this);//关闭虚拟键盘
                        switchPage(i,true);
                    }
                } else {
                    finish();
                }
            }
        });
        //关闭键
        closeIcon.setOnClickListener(new View.OnClickListener() {
            // Always closes the screen, whatever the page, after trying to hide the password and
            // code keyboards.
            public void onClick(View v) {
                try {
                    KeyboardUtils.hideKeyboardFrom(passwordEdit, context);
                    codeView.hideSoftInput();
                }catch (Exception e){
                    e.printStackTrace();
                }
                finish();
            }
        });
        //设置密码时，手机验证绑定按钮
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A code is requested only while sendCodeButton shows the resend label, which
                // countDownTimer.onFinish sets. While the countdown runs, the button shows the
                // seconds label, so the rate-limit toast appears instead. requestCode records the
                // type 2 in verifyType.
                if(sendCodeButton.getText().toString().equals("重发验证码")){
                    requestCode(2);
                }else {
                    ToastUtils.show(context, "操作频繁，请一分钟后再试",1);
                }

            }
        });
        //重新获取验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            // Resend path: clears the typed digits and focuses the first box. It cancels and
            // restarts the countdown so it runs a full 60 seconds, then requests a code with the
            // same type as the previous request.
            public void onClick(View v) {
                codeView.clearCode();//清空已输入的验证码
                codeView.setFocus(0);
                countDownTimer.cancel();
                countDownTimer.start();//重新计时
                requestCode(verifyType);
            }
        });
        //验证码输入框下面的完成按钮
        completeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeText = codeView.getCodeText();//验证码
                // Accepts exactly six characters; null, empty or any other length shows the
                // wrong-code toast. sendVerifyCode reads the digits from codeView again rather
                // than from codeText.
                boolean isChecked = codeText != null && !codeText.equals("") && codeText.length() == 6;
                if(isChecked){
                    sendVerifyCode(2);
                }else {
                    ToastUtils.show(context, "短信验证码错误", 2);
                }
            }
        });
        //确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimming means leading or trailing spaces never count toward the six-character
                // minimum.
                password = passwordEdit.getText().toString().trim();//密码
                // The title identifies the page. On the old-password page the text goes to
                // verifyOldPassword, on the new-password page it goes to changePassword, and under
                // any other title the tap does nothing.
                if (titleText.getText().toString().equals("输入原密码")) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.show(context, "密码不可为空", 1);
                        return;
                    }
                    // Only the lower bound is checked here; the upper length cap comes from the
                    // input filter installed in onCreate.
                    if(password.length()<6){
                        ToastUtils.show(context, "密码格式错误", 2);
                        return;
                    }
                    verifyOldPassword();
                } else if (titleText.getText().toString().equals("请设置新密码")) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.show(context, "密码不可为空", 1);
                        return;
                    }
                    if(password.length()<6){
                        ToastUtils.show(context, "密码格式错误\n6~20位字母数字符号",2);
                        return;
                    }
                    changePassword();
                }
            }
        });
        //密保手机选项
        phoneOptionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a secure phone this option only shows a toast; with one it opens page 3
                // so the number can be verified.
                if(!hasSecurePhone){//没有密保手机
                    ToastUtils.show(context,"未设置密保手机",1);
                }else {
                    showPage(3);
                }
            }
        });
        //原密码选项
        passwordOptionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens page 2, where the current password is typed and checked.
                showPage(2);
            }
        });
        //选项1
        itemLayout.setOnClickListener(new View.OnClickListener() {
            // Selection is only visual: the highlighted background, main-colour text and checked
            // icon move to this row. No field records which row is chosen.
            public void onClick(View v) {
                itemLayout.setBackground(ViewStyler.createRoundedBackground(context, itemLayout, 290, 32, XYTheme.selectorbackgroundColor, 5.0F));
                itemOneLayout.setBackground(ViewStyler.createRoundedBackground(context, itemOneLayout, 290, 32, XYTheme.transparent, 5.0F));
                ViewStyler.applyStyle(itemText, XYTheme.buttonSize, XYTheme.mainColor);
                ViewStyler.applyStyle(itemOneText, XYTheme.buttonSize, XYTheme.primaryColor);
                itemCheckIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou2_pay_checked.png"));
                itemOneCheckIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou2_pay_uncheck.png"));
            }
        });
        //选项2
        itemOneLayout.setOnClickListener(new View.OnClickListener() {
            // Mirror of the first row's handler, moving the visual selection to the second row.
            public void onClick(View v) {
                itemLayout.setBackground(ViewStyler.createRoundedBackground(context, itemLayout, 290, 32, XYTheme.transparent, 5.0F));
                itemOneLayout.setBackground(ViewStyler.createRoundedBackground(context, itemOneLayout, 290, 32, XYTheme.selectorbackgroundColor, 5.0F));
                ViewStyler.applyStyle(itemText, XYTheme.buttonSize, XYTheme.primaryColor);
                ViewStyler.applyStyle(itemOneText, XYTheme.buttonSize, XYTheme.mainColor);
                itemCheckIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou2_pay_uncheck.png"));
                itemOneCheckIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou2_pay_checked.png"));
            }
        });
        //密保手机验证页面 点击获取验证码
        secureCellphoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same rate-limit check as bindPhoneButton. A successful request opens page 0
                // through requestCode's callback.
                if(sendCodeButton.getText().toString().equals("重发验证码")){
                    requestCode(2);
                }else {
                    ToastUtils.show(context, "操作频繁，请一分钟后再试",1);
                }
            }
        });
        //隐藏/显示密码
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swaps between masked and plain text and updates the eye icon to match. The
                // cursor is then moved to the end so it stays after the last character.
                if (passwordVisible) {
                    showPasswordIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou3_eyesclosed.png"));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou3_eyesopen.png"));
                    passwordVisible = true;
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        //短信验证码自动完成
        codeView.setOnCodeFinishListener(new XY_CodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(String content) {
                // Fires when the code view reports completion. Anything shorter than six
                // characters is rejected before the server is asked.
                if (TextUtils.isEmpty(content) || content.length() < 6) {
                    ToastUtils.show(context, "短信验证码错误", 2);
                    return;
                }
                sendVerifyCode(2);
            }
        });
    }

    /**
     * 获取用户信息(密保手机等)
     */
    private void fetchUserStatus() {
        // The query is built as key=value pairs joined by "&" and passed with the endpoint to
        // StringUtils.AESencryption. Soul.loopGet executes the result, and XYJsonCallback parses
        // the body into XYCommonResp. Every request on this screen follows the same pattern.
        StringBuilder content = new StringBuilder().append("bd_vid=" + StringUtils.bdVid).append("&design_id=" + StringUtils.desginId);
        content.append("&token=" + XYSdkPresenter.userInfo.token).append("&uid=" + XYSdkPresenter.userInfo.id);
        Soul.loopGet(StringUtils.AESencryption(this,content, "https://api.sdk.example/sdkv3/profile/getUserStatus"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedResult>>(new TypeToken<XYCommonResp<EncryptedResult>>() {
        }, context) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedResult>> response) {
                XYCommonResp<EncryptedResult> obj = response.body();
                // Fields are copied only on success; a failed response leaves the static
                // StringUtils values as they were. The payload is decrypted with the key sent
                // alongside it, then parsed as XY2AccountManagement.
                if (response.body().isSuccess()) {
                    EncryptedResult kv = obj.result;
                    String data = StringUtils.AESdecrypt(kv.data, kv.key);
                    XY2AccountManagement info = new Gson().fromJson(data, XY2AccountManagement.class);
                    // These static fields are the shared profile state. onCreate reads pwdPhone
                    // and bindPhone, and switchPage reads isetpass when returning to page 20.
                    StringUtils.bindPhone = info.bindPhone;
                    StringUtils.pwdPhone = info.pwdPhone;
                    StringUtils.loginPhone = info.loginMobile;
                    StringUtils.ismodify = info.ismodify;
                    StringUtils.isetpass = info.isetpass;
                    StringUtils.isbang = info.isbang;
                    StringUtils.islogin = info.islogin;
                }
            }
        });
    }

    /**
     * 修改密码接口
     */
    public void changePassword(){
        // Shows the loading indicator, which onSuccess dismisses before looking at the response.
        showLoading();
        String pwd = "";
        try {
            // URL-encoding keeps characters in the password from breaking the query string; for
            // example, "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java platform must
            // support, so the catch is not expected to run.
            pwd = URLEncoder.encode(password,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder content = new StringBuilder().append("password=" + pwd);
        content.append("&uid=" + XYSdkPresenter.userInfo.id).append("&token=" + XYSdkPresenter.userInfo.token).append("&account=" + XYSdkPresenter.userInfo.account);
        // Sends type 2 and the verifyId stored by the preceding verifyOldPassword or
        // sendVerifyCode call, so one of those must have succeeded first.
        content.append("&type=2");
        content.append("&verifyId=" + verifyId);
        Soul.loopGet(StringUtils.AESencryption(context,content,"https://api.sdk.example/sdkv3/profile/pwdEdit"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedResult>>(new TypeToken<XYCommonResp<EncryptedResult>>() {
        }, context) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedResult>> response) {
                dismissLoading();
                XYCommonResp<EncryptedResult> obj = response.body();
                if (response.body().isSuccess()) {
                    EncryptedResult kv = obj.result;
                    String data = StringUtils.AESdecrypt(kv.data, kv.key);
                    final XY2BindPhone info = new Gson().fromJson(data, XY2BindPhone.class);
                    // Status "0" completes the change immediately. Any other status is parsed with
                    // Integer.valueOf, which throws on non-numeric text, and passed to showCode
                    // with verifyType and verifyId. Its success callback repeats the completion
                    // steps, and its fail callback only shows the server message.
                    if (TextUtils.equals(info.status, "0")) {
                        showResetDialog();//显示重新登录界面
                        ToastUtils.show(context, response.body().msg, 3);
                        // Users of type "0" are saved as an account login with the new password
                        // and the returned access token. Every other type goes through
                        // saveTokenLogin.
                        if (TextUtils.equals(XYSdkPresenter.userInfo.type, "0")){
                            saveAccountLogin(XYSdkPresenter.userInfo.account,password,info.access_token);
                        }else {
                            saveTokenLogin(XYSdkPresenter.userInfo.account,info.access_token);
                        }
                    }else {
                        showCode(Integer.valueOf(info.status), verifyType, verifyId, new XY2CodeCallback() {
                            @Override
                            public void fail() {//有绑定手机号，但没有输入图形验证码或显示图形验证框
                                ToastUtils.show(context, response.body().msg, 2);
                            }

                            @Override
                            public void success(String verifyId) {//显示图形验证框（有绑定手机号的）
                                showResetDialog();//显示重新登录界面
                                ToastUtils.show(context, response.body().msg, 3);
                                if (TextUtils.equals(XYSdkPresenter.userInfo.type, "0")){
                                    saveAccountLogin(XYSdkPresenter.userInfo.account,XYSdkPresenter.userInfo.password,info.access_token);
                                }else {
                                    saveTokenLogin(XYSdkPresenter.userInfo.account,info.access_token);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(context, response.body().msg, 2);
                }
            }
        });
    }

    /**
     * 验证旧密码
     */
    public void verifyOldPassword() {
        // Sends the encoded current password with the uid and token. The returned verifyId is
        // stored both in the field and in userInfo, so changePassword can send it next.
        showLoading();
        String pwd = "";
        try {
            pwd = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder content = new StringBuilder().append("password=" + pwd);
        content.append("&uid=" + XYSdkPresenter.userInfo.id).append("&token=" + XYSdkPresenter.userInfo.token);
        Soul.loopGet(StringUtils.AESencryption(context,content, "https://api.sdk.example/sdkv3/profile/verifyPwd"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedResult>>(new TypeToken<XYCommonResp<EncryptedResult>>() {
        }, context) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedResult>> response) {
                dismissLoading();
                XYCommonResp<EncryptedResult> obj = response.body();
                if (response.body().isSuccess()) {
                    EncryptedResult kv = obj.result;
                    String data = StringUtils.AESdecrypt(kv.data, kv.key);
                    final XY2BindPhone info = new Gson().fromJson(data, XY2BindPhone.class);
                    verifyId = info.verifyId;
                    XYSdkPresenter.userInfo.verifyId = verifyId;
                    // Status "0" opens the new-password page directly. Otherwise showCode decides,
                    // and only its success callback moves on to page 1.
                    if (TextUtils.equals(info.status, "0")) {
                        showPage(1);//跳输入新密码界面
                        ToastUtils.show(context, response.body().msg, 3);
                    }else {
                        showCode(Integer.valueOf(info.status), verifyType, verifyId, new XY2CodeCallback() {
                            @Override
                            public void fail() {//有绑定手机号，但没有输入图形验证码或显示图形验证框
                                ToastUtils.show(context, response.body().msg, 2);
                            }

                            @Override
                            public void success(String verifyId) {//显示图形验证框（有绑定手机号的）
                                showPage(1);//跳输入新密码界面
                                ToastUtils.show(context, response.body().msg, 3);
                            }
                        });
                    }
                } else {
                    ToastUtils.show(context, response.body().msg, 2);
                }
            }
        });
    }

    /**
     * Builds the re-login prompt inside runOnUiThread, since it is called from network callbacks.
     * The dialog is shown before setContentView because AlertDialog installs its default content
     * on first show, and the custom layout must replace it afterwards.
     */
    public void showResetDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                // For landscape "liuyan" themes the window is resized to 450 by 370 dp, converted
                // to pixels with DensityUtils for setLayout.
                if (ResourceLoader.themeName.contains("liuyan") && ScreenUtils.isLandscape(XYSetthePasswordActivity.this)) {
                    //设置Dialog大小
                    dialog.getWindow().setLayout(DensityUtils.dpToPx(context, 450.0F), DensityUtils.dpToPx(context, 370.0F));
                }
                dialog.setContentView(ResourceUtils.getIdentifier(context, "layout", "xyyou_dialog_select"));
                RelativeLayout dialogBgLayout = dialog.getWindow().findViewById(ResourceUtils.getIdentifier(context, "id", "rl_dialog_back"));
                RelativeLayout dialogContent = dialog.getWindow().findViewById(ResourceUtils.getIdentifier(context, "id", "xyyou_lly_content_dialog"));
                dialogContentText = dialog.getWindow().findViewById(ResourceUtils.getIdentifier(context, "id", "xyyou_tv_content_dialog"));
                dialogLaterText = dialog.getWindow().findViewById(ResourceUtils.getIdentifier(context, "id", "xyyou_tv_ok_dialog"));
                dialogConfirmText = dialog.getWindow().findViewById(ResourceUtils.getIdentifier(context, "id", "xyyou_tv_cancel_dialog"));
                // dialogLaterText is the "暂不" button that only closes; dialogConfirmText, labelled
                // "好的" below, leads to returnToLogin.
                dialogLaterText.setText("暂不");
                String backgroundName;

                // Uses the same background rule as onCreate: no image name for "liuyan" themes in
                // portrait, and the big dialog image otherwise.
                if (ResourceLoader.themeName.contains("liuyan") && !ScreenUtils.isLandscape(XYSetthePasswordActivity.this)) {//类型开关判断
                    backgroundName = "";
                } else {
                    backgroundName = "xyyou2_bigdialogbackground.png";
                }

                if (ResourceLoader.themeName.contains("liuyan") && ScreenUtils.isLandscape(XYSetthePasswordActivity.this)) {
                    ViewStyler.setSizedBackgroundImage(context, dialogBgLayout, 450, 370, backgroundName);
                    dialogContent.setBackground(ViewStyler.createRoundedBackground(context, dialogContent, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
                } else {
                    ViewStyler.setSizedBackgroundImage(context, dialogBgLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, backgroundName);
                    dialogContent.setBackground(ViewStyler.createRoundedBackground(context, dialogContent, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
                }
                ViewStyler.applyStyle(dialogConfirmText, XYTheme.buttonSize, XYTheme.buttonColor);
                // The confirm button is a filled rounded rectangle in the main colour, while the
                // other button gets only a one-unit stroke in that colour, so the two read as
                // primary and secondary.
                dialogConfirmText.setBackground(ViewStyler.createRoundedBackground(context, dialogConfirmText, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
                dialogLaterText.setBackground(ViewStyler.createStrokeBackground(context, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
                ViewStyler.applyStyle(dialogLaterText, XYTheme.buttonSize, XYTheme.mainColor);
                ViewStyler.applyStyle(dialogContentText, XYTheme.loginTipSize, XYTheme.primaryColor);
                dialogConfirmText.setText("好的");
                dialogContentText.setText("是否立即重新登录？");
                // Touch-outside and back cancellation are both disabled, so the prompt closes only
                // through its two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        });
        // The confirm button closes the keyboard and goes to returnToLogin; the other button
        // dismisses the prompt and closes this screen without logging in again.
        dialogConfirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringUtils.closeSoftKeyboard(XYSetthePasswordActivity.this);
                returnToLogin();
            }
        });
        dialogLaterText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringUtils.closeSoftKeyboard(XYSetthePasswordActivity.this);
                dialog.dismiss();
                finish();
            }
        });
    }

    //重新登录界面
    public void returnToLogin() {
        // Chooses the name used for the next login. Type "1" uses uname, or account when uname is
        // empty; every other type uses account. Example: type "1", empty uname, account "abc"
        // gives "abc".
        StringUtils.changName = TextUtils.equals(XYSdkPresenter.userInfo.type, "1") ? (TextUtils.isEmpty(XYSdkPresenter.userInfo.uname) ? XYSdkPresenter.userInfo.account : XYSdkPresenter.userInfo.uname) : XYSdkPresenter.userInfo.account;
        // loginType 2 and the new password are placed in shared state before the login screen
        // opens.
        StringUtils.loginType = 2;
        XYSdkPresenter.userInfo.password = password;
        dialog.dismiss();
        // Sends two "activity_control" broadcasts carrying close_all values 4 and 9 to whatever
        // receivers listen for that action, then finishes and opens XYLoginCenter's login.
        Intent intent = new Intent("activity_control");
        intent.putExtra("close_all", 4);
        sendBroadcast(intent);
        Intent intent2 = new Intent("activity_control");
        intent2.putExtra("close_all", 9);
        sendBroadcast(intent2);
        finish();
        XYLoginCenter.instance().showLogin(context);
    }

    //修改密码输入框提示文字
    public void setPasswordHint(String hint) {
        // The AbsoluteSizeSpan's second argument, true, makes XYTheme.buttonSize a dp value, so
        // the hint is drawn at the theme size over its whole length.
        SpannableString span = new SpannableString(hint);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(XYTheme.buttonSize, true);
        span.setSpan(sizeSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordEdit.setHint(new SpannedString(span));
    }

    /**
     * Forward navigation entry point: calls switchPage with isBack false, so the page is recorded
     * in pageHistory.
     */
    protected void showPage(int type) {
        switchPage(type,false);
    }

    /**
     * Shows page config by toggling section visibility. isBack true means the caller has already
     * popped pageHistory; several cases then take a lighter path that keeps fields set by the
     * forward visit. Sections that a case does not touch keep their previous visibility, so each
     * case hides only the sections that may still be visible.
     */
    protected void switchPage(int config , boolean isBack) {
        //记录进入的页面
        if(!isBack){
            // Pushes only when config differs from the current top. For example, history [20, 2]
            // followed by showPage(2) leaves the list unchanged.
            int i = pageHistory.get(pageHistory.size() - 1);
            Logger2.debug("config : " + config + "    i : " + i);
            if (i != config) {
                Logger2.debug("add : " + config);
                pageHistory.add(config);
            }
        }else {
            Logger2.debug("isBack : " + config);
        }
        switch (config){
            case 20:
                // Page 20 branches on the static StringUtils.isetpass rather than the intent
                // extra. The value "1" restores the change options and hides the verification and
                // new-password sections.
                if (StringUtils.isetpass.equals("1")){
                    titleText.setText("修改密码");
                    changeOptionsLayout.setVisibility(View.VISIBLE);
                    secureCellphoneLayout.setVisibility(View.GONE);
                    setNewPasswordLayout.setVisibility(View.GONE);
                    if (!hasSecurePhone){
                        SpannableStringBuilder builder = new SpannableStringBuilder("密保手机  (未设置)");
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(XYTheme.supportColor));
                        builder.setSpan(span, 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        loginPhoneText.setText(builder);
                    }else {
                        itemText.setText(StringUtils.getPhone(phoneNumber));
                        itemLayout.setVisibility(View.VISIBLE);
                        itemOneLayout.setVisibility(View.GONE);
                    }
                }else {
                    titleText.setText("设置密码");
                    phoneValidationLayout.setVisibility(View.VISIBLE);
                    codeInputLayout.setVisibility(View.GONE);
                }
                // Returning to the start page closes the code keyboard and empties passwordEdit,
                // so no typed password is left in the field.
                codeView.hideSoftInput();
                passwordEdit.setText("");
                break;
            case 3:
                // Going back to page 3 hides and clears the code section; arriving forward from
                // page 20 hides the change options instead.
                secureCellphoneLayout.setVisibility(View.VISIBLE);
                titleText.setText("密保手机验证");
                if(isBack){
                    codeInputLayout.setVisibility(View.GONE);
                    codeView.clearCode();
                    codeView.hideSoftInput();
                }else {
                    changeOptionsLayout.setVisibility(View.GONE);
                    codeInputLayout.setVisibility(View.GONE);
                }
                break;
            case 0:
                // Page 0 always shows the code section with the masked phone. A forward arrival
                // restarts the 60-second countdown, focuses the first digit and hides both phone
                // sections. A back arrival clears the digits and hides the new-password section
                // but leaves the countdown running.
                codeInputLayout.setVisibility(View.VISIBLE);
                titleText.setText("输入短信验证码");
                codePhoneText.setText(StringUtils.getPhone(phoneNumber));
                if(!isBack){
                    codeInputLayout.setVisibility(View.VISIBLE);
                    titleText.setText("输入短信验证码");
                    secureCellphoneLayout.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    countDownTimer.start();
                    codeView.setFocus(0);
                    phoneValidationLayout.setVisibility(View.GONE);
                }else {
                    codeView.clearCode();
                    codeView.hideSoftInput();
                    setNewPasswordLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                titleText.setText("请设置新密码");
                setNewPasswordLayout.setVisibility(View.VISIBLE);
                codeView.hideSoftInput();
                if (!isBack){
                    // A forward arrival switches the field to plain text with the open-eye icon
                    // and empties it. It also sets the hint and labels, shows the login account
                    // (uname for type "1" when present, otherwise account), and attaches the
                    // strength indicators through ViewStyler.bindPasswordStrength.
                    passwordVisible = true;//明文显示密码
                    showPasswordIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou3_eyesopen.png"));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setFocusable(true);
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                    setPasswordHint("支持6~20位数字字母符号");
                    newPasswordText.setText("新密码");
                    passwordEdit.setText("");
                    securityLevelLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(XYSdkPresenter.userInfo.type, "1")) {
                        if (!TextUtils.isEmpty(XYSdkPresenter.userInfo.uname)){
                            originalPasswordText.setText("登录账号 : " + XYSdkPresenter.userInfo.uname);
                        }else {
                            originalPasswordText.setText("登录账号 : " + XYSdkPresenter.userInfo.account);
                        }
                    }else {
                        originalPasswordText.setText("登录账号 : " + XYSdkPresenter.userInfo.account);
                    }
                    codeInputLayout.setVisibility(View.GONE);
                    ViewStyler.bindPasswordStrength(this, passwordEdit, securityBottomText, securityCentreText, securityHighText, securityExplainText);
                }
                break;
            case 2:
                titleText.setText("输入原密码");
                // Strips spaces as they are typed. For example, typing a space after "ab" gives
                // "ab ", which is rewritten to "ab" with the cursor at start, 2. The setText call
                // re-enters this watcher, but the new text has no spaces, so the recursion stops
                // there.
                passwordEdit.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {//文字改变后
                        if (charSequence.toString().contains(" ")) {//去掉空格
                            String[] parts = charSequence.toString().split(" ");
                            String withoutSpaces = "";
                            for (int i = 0; i < parts.length; i++) {
                                withoutSpaces += parts[i];
                            }
                            passwordEdit.setText(withoutSpaces);
                            passwordEdit.setSelection(start);
                        }
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {//改变之前
                    }
                    public void afterTextChanged(Editable s) {
                    }
                });
                passwordEdit.setText("");
                showPasswordIcon.setImageBitmap(ResourceLoader.loadBitmap(context, "xyyou3_eyesclosed.png"));
                // Both directions show the masked old-password field with its labels and hide the
                // strength indicators. A forward arrival also hides the change options and the
                // code section.
                if (isBack){
                    securityLevelLayout.setVisibility(View.GONE);
                    setNewPasswordLayout.setVisibility(View.VISIBLE);
                    passwordVisible = false;//隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    originalPasswordText.setText("原密码验证通过后即可设置新密码");
                    newPasswordText.setText("原密码");
                    setPasswordHint("请输入当前登录密码");
                }else {
                    setNewPasswordLayout.setVisibility(View.VISIBLE);
                    passwordVisible = false;//隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    originalPasswordText.setText("原密码验证通过后即可设置新密码");
                    newPasswordText.setText("原密码");
                    setPasswordHint("请输入当前登录密码");
                    securityLevelLayout.setVisibility(View.GONE);
                    changeOptionsLayout.setVisibility(View.GONE);
                    codeInputLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    //校验短信验证码
    public void sendVerifyCode(final int type) {
        // Sends the digits currently in codeView together with the phone, type and current
        // verifyId. On success, verifyId is replaced by the one returned and the new-password page
        // opens. On failure only the server message is shown, and the digits stay in place.
        showLoading();
        StringBuilder content = new StringBuilder().append("verifyToken=" + codeView.getCodeText());
        content.append("&uid=" + XYSdkPresenter.userInfo.id);
        content.append("&token=" + XYSdkPresenter.userInfo.token);
        content.append("&mobile=" + phoneNumber);
        content.append("&type=" + type);
        content.append("&verifyId=" + verifyId);
        Soul.loopGet(StringUtils.AESencryption(context,content, "https://api.sdk.example/sdkv3/profile/verifyCode"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedResult>>(new TypeToken<XYCommonResp<EncryptedResult>>() {
        }, context) {//短信验证码
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedResult>> response) {
                dismissLoading();
                XYCommonResp<EncryptedResult> obj = response.body();
                if (response.body().isSuccess()) {
                    EncryptedResult kv = obj.result;
                    String data = StringUtils.AESdecrypt(kv.data, kv.key);
                    XY2BindPhone info = new Gson().fromJson(data, XY2BindPhone.class);
                    verifyId = info.verifyId;
                    showPage(1);
                    ToastUtils.show(context, response.body().msg, 3);
                } else {
                    ToastUtils.show(context, response.body().msg, 2);
                }
            }
        });
    }

    //获取验证码
    public void requestCode(int type) {
        // Records the type for later resends, then asks the inherited requestSmsCode to send a
        // code to phoneNumber. On success the returned verifyId is stored both in userInfo and in
        // this activity, and page 0 opens. The empty fail callback means a failed request leaves
        // the current page unchanged.
        this.verifyType = type;
        XYUserInfo data = XYSdkPresenter.userInfo;
        requestSmsCode(data.account, phoneNumber, type, "", "", data.id, data.token, new XY2CodeCallback() {
            @Override
            public void fail() {

            }

            @Override
            public void success(String verifyId) {
                XYSdkPresenter.userInfo.verifyId = verifyId;
                XYSetthePasswordActivity.this.verifyId = verifyId;
                showPage(0);//跳转到输入验证码页面
            }
        });
    }


    //保存密码登录信息
    private void saveAccountLogin(String account, String loginPassword, String token) {
        //整理自动登录信息
        XYUserInfo data = XYSdkPresenter.userInfo;
        // Updates the shared userInfo in place with the new token, account, password and type "0".
        // It then saves a LoginRecord built from userInfo, the current time and the auto-login
        // token, and finally refreshes the profile fields through fetchUserStatus.
        data.token = token;
        data.account = account;
        data.password = loginPassword;
        data.type = "0";
        if (!TextUtils.equals("0", "3")) {
            LoginRecordStore store = new LoginRecordStore(context);
            LoginRecord record = new LoginRecord(XYSdkPresenter.userInfo.account, password, System.currentTimeMillis(), XYSdkPresenter.userInfo.id, XYSdkPresenter.userInfo.token, XYSdkPresenter.userInfo.type);
            //保存自动登录id
            record.setAutoToken(XYSdkPresenter.userInfo.autotoken);
            store.save(record);
            XYSdkPresenter.userInfo.password = password;
        }
        fetchUserStatus();
    }


    /**
     * token方式保存登录信息
     */
    private void saveTokenLogin(String account, String token) {
        // Returns early when the account or the stored auto-login token is empty. In those cases
        // userInfo, the record store and the profile fields are all left unchanged.
        if (TextUtils.isEmpty(account))return;
        if (TextUtils.isEmpty(XYSdkPresenter.userInfo.autotoken))return;
        XYUserInfo data = XYSdkPresenter.userInfo;

        // Otherwise updates userInfo with the new token and type "1", then saves a record and
        // refreshes the profile fields the same way as saveAccountLogin.
        data.token = token;
        data.account = account;
        data.type = "1";
        if (!TextUtils.equals("1", "3")) {
            LoginRecordStore store = new LoginRecordStore(context);
            LoginRecord record = new LoginRecord(XYSdkPresenter.userInfo.account,password,System.currentTimeMillis(), XYSdkPresenter.userInfo.id, XYSdkPresenter.userInfo.token, XYSdkPresenter.userInfo.type);
            //保存自动登录id
            record.setAutoToken(XYSdkPresenter.userInfo.autotoken);
            store.save(record);
            XYSdkPresenter.userInfo.password = password;
        }
        fetchUserStatus();
    }

    @Override
    protected void hideKeyboards(IBinder binder) {
        // After the inherited behaviour, hides the soft keyboard through each digit box of
        // codeView, using each child's window token. Every child is cast to EditText, so codeView
        // must contain only EditText children.
        super.hideKeyboards(binder);
        int childCount = codeView.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            EditText codeEditText = (EditText) codeView.getChildAt(index);
            InputMethodManager service = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            service.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
        }
    }

    //绑定手机-短信验证码-倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {//倒计时60秒，一次1秒
        // When the countdown ends, the resend button is enabled in the highlight colour and shows
        // the resend label. bindPhoneButton and secureCellphoneButton check that label before
        // requesting another code.
        @Override
        public void onFinish() {
            sendCodeButton.setTextColor(Color.parseColor(XYTheme.highlightColor));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重发验证码");
        }

        // Each one-second tick disables the button and shows whole seconds left by integer
        // division; for example, 42500 ms remaining shows 42.
        @Override
        public void onTick(long millisUntilFinished) {//这显示的是倒计时
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor(XYTheme.supportColor));
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    };

    /**
     * Cancels the countdown so no further ticks or finish callbacks touch the button after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
