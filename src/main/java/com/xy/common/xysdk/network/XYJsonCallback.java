/*
 * Adapts Soul's AbsCallback to Gson. The raw reply body becomes T using the full generic type
 * captured from a TypeToken. Request failures are logged and shown as a long network-error toast,
 * and subclasses supply only onSuccess.
 */
package com.xy.common.xysdk.network;

import android.content.Context;

import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.util.Logger2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.lang.reflect.Type;

/**
 * 把服务器的 JSON 应答解析为 T; 请求失败时提示
 */
public abstract class XYJsonCallback<T> extends AbsCallback<T> {
    private final Type type;
    private final Context context;

    public XYJsonCallback(TypeToken<T> typeToken, Context context) {
        // A Type from a TypeToken keeps parameters such as XYCommonResp<EncryptedResult>, which a
        // plain Class would lose to erasure.
        this.type = typeToken.getType();
        this.context = context;
    }

    @Override
    public T convertResponse(String body) {
        return new Gson().fromJson(body, type);
    }

    @Override
    public void onError(Response<T> response) {
        Logger2.debug("request failed: " + response.getException());
        // Kind 2 makes the toast long; the exception itself only goes to the log.
        ToastUtils.show(context, "网络异常，请稍后重试", 2);
    }
}
