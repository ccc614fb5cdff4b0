/*
 * Base activity for the SDK screens. It provides a lazily created loading dialog, hides the
 * keyboard on taps outside the focused input, and handles the SMS-code and picture-code exchanges.
 * Every exchange goes through request(), which encrypts the form fields into the URL, expects an
 * XYCommonResp<EncryptedResult> and decrypts the payload. On code 0 it passes the decrypted
 * payload to an Answer; otherwise it shows the server message and calls onRefused. Each public
 * method turns those two outcomes into XY2CodeCallback.success or fail.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.common.xysdk.EncryptedResult;
import com.xy.common.xysdk.Interface.XY2CodeCallback;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

/**
 * SDK 界面的基类: 加载框、点击输入框外收起键盘、短信验证码与图形验证码
 */
public class BaseControlActivity extends Activity {
    /**
     * Path prefix joined to the endpoint names sendCode, getPictureCode and checkPictureCode.
     */
    private static final String PROFILE_URL = "https://api.sdk.example/sdkv3/profile/";
    /** 服务器要求先通过图形验证码的状态 */
    private static final int STATUS_PICTURE_CODE = 1;
    /**
     * One dialog per activity, created on first use and reused afterwards.
     */
    private ProgressDialog loadingDialog;

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    /**
     * Safe to call before showLoading or twice in a row; it only dismisses a dialog that is
     * showing.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        // Only the initial press is checked, and only when an EditText has focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // A tap inside the field keeps the keyboard open; a tap anywhere else hides it.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideKeyboards(focus.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the tap.
        return super.dispatchTouchEvent(ev);
    }

    protected void hideKeyboards(IBinder binder) {
        InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        service.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * 请求发送短信验证码, 成功时回调 verifyId
     */
    public void requestSmsCode(String account, String mobile, int type, String pictureCode, String pictureId,
                               String uid, String token, final XY2CodeCallback callback) {
        // Values are joined as plain text before encryption, so a null argument appears as the
        // text "null".
        StringBuilder content = new StringBuilder().append("account=" + account).append("&mobile=" + mobile);
        content.append("&type=" + type).append("&pictureCode=" + pictureCode).append("&pictureId=" + pictureId);
        content.append("&uid=" + uid).append("&token=" + token);
        request("sendCode", content, new Answer() {
            public void onAnswer(String data) throws JSONException {
                // The verifyId from the decrypted payload goes straight to the caller.
                callback.success(new Gson().fromJson(data, XY2BindPhone.class).verifyId);
            }

            public void onRefused() {
                callback.fail();
            }
        });
    }

    /**
     * 图形验证码: 服务器要求时显示它为 verifyId 生成的图片, 输入的验证码通过后回调 success,
     * 未通过或取消回调 fail; 其它状态直接 fail
     */
    public void showCode(int status, int verifyType, final String verifyId, final XY2CodeCallback callback) {
        if (status != STATUS_PICTURE_CODE) {
            callback.fail();
            return;
        }
        // The verifyId and type identify which picture the server should return.
        request("getPictureCode", new StringBuilder().append("verifyId=" + verifyId).append("&type=" + verifyType), new Answer() {
            public void onAnswer(String data) throws JSONException {
                // The payload's "image" field is Base64 image data; a missing field throws
                // JSONException, which request() reports through onError.
                byte[] png = Base64.getDecoder().decode(new JSONObject(data).getString("image"));
                LinearLayout layout = new LinearLayout(BaseControlActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                ImageView picture = new ImageView(BaseControlActivity.this);
                picture.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                final EditText input = new EditText(BaseControlActivity.this);
                input.setHint("请输入图中的验证码");
                layout.addView(picture);
                layout.addView(input);
                // The dialog cannot be cancelled by back or outside taps, so only its two buttons
                // close it, and each leads to a callback.
                new AlertDialog.Builder(BaseControlActivity.this).setTitle("图形验证码").setView(layout).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The typed text is sent for checking; the callback is called only
                                // after that reply.
                                checkPictureCode(verifyId, input.getText().toString(), callback);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling the dialog counts as failure, the same as a server
                                // refusal.
                                callback.fail();
                            }
                        }).show();
            }

            public void onRefused() {
                callback.fail();
            }
        });
    }

    /**
     * On acceptance it reports the verifyId it was given and ignores the reply payload.
     */
    private void checkPictureCode(final String verifyId, String pictureCode, final XY2CodeCallback callback) {
        request("checkPictureCode", new StringBuilder().append("verifyId=" + verifyId).append("&pictureCode=" + pictureCode), new Answer() {
            public void onAnswer(String data) {
                callback.success(verifyId);
            }

            public void onRefused() {
                callback.fail();
            }
        });
    }

    /**
     * The two outcomes request() reports for a reply that arrived: a decrypted payload, or a
     * refusal whose message was already shown.
     */
    private interface Answer {
        /** 解密后的应答数据 */
        void onAnswer(String data) throws JSONException;

        /** 服务器拒绝, 已提示其消息 */
        void onRefused();
    }

    /**
     * Shared by all code exchanges. A fresh key is generated for each call inside AESencryption,
     * and the reply carries its own key for decryption.
     */
    private void request(String path, StringBuilder content, final Answer answer) {
        Soul.loopGet(StringUtils.AESencryption(this, content, PROFILE_URL + path))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedResult>>(new TypeToken<XYCommonResp<EncryptedResult>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedResult>> response) {
                XYCommonResp<EncryptedResult> body = response.body();
                // Code 0 means success; any other code, including the default -1, is a refusal.
                if (body.isSuccess()) {
                    try {
                        // The reply's own key decrypts its data, and the plaintext reaches the
                        // Answer unparsed.
                        answer.onAnswer(StringUtils.AESdecrypt(body.result.data, body.result.key));
                    } catch (JSONException e) {
                        // A payload the Answer cannot parse gets the network-error toast, not
                        // onRefused.
                        onError(response);
                    }
                } else {
                    // The server's message is shown as a long error toast before the refusal is
                    // reported.
                    ToastUtils.show(BaseControlActivity.this, body.msg, 2);
                    answer.onRefused();
                }
            }
        });
    }
}
