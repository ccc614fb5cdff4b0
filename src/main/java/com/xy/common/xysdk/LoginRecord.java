/*
 * One saved login, holding the account, password, uid, token, type and a time value, with an
 * optional auto token.
 */
package com.xy.common.xysdk;

/**
 * 一条登录记录
 */
public class LoginRecord {
    public String account;
    public String password;
    public long time;
    public String uid;
    public String token;
    public String type;
    public String autoToken;

    public LoginRecord(String account, String password, long time, String uid, String token, String type) {
        this.account = account;
        this.password = password;
        this.time = time;
        this.uid = uid;
        this.token = token;
        this.type = type;
    }

    /**
     * The constructor never sets the auto token; it stays null until this setter is called.
     */
    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }
}
