/*
 * Stores login records in private SharedPreferences as Gson JSON, one entry per account name.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.common.xysdk.LoginRecord;
import com.google.gson.Gson;

/**
 * 登录记录保存在设备上, 每个账号一条, 新记录替换旧记录
 */
public class LoginRecordStore {
    public static final String PREFS = "xyyou_login_records";
    private final SharedPreferences prefs;

    public LoginRecordStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(LoginRecord record) {
        // Keyed by account, so saving the same account again overwrites its entry; apply() writes
        // asynchronously.
        prefs.edit().putString(record.account, new Gson().toJson(record)).apply();
    }
}
