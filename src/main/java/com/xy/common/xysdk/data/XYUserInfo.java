/*
 * Mutable record of the logged-in user, with every field a string, type and gold included.
 * XYSdkPresenter keeps the current instance in a static field.
 */
package com.xy.common.xysdk.data;

/**
 * 登录用户信息
 */
public class XYUserInfo {
    public String id;
    public String token;
    public String autotoken;
    public String account;
    public String uname;
    public String password;
    /** 0: 账号密码登录, 1: token 登录 */
    public String type;
    public String verifyId;
    public String nickName;
    public String sex;
    public String headImgUrl;
    public String loginTime;
    public String from;
    public String gold;
}
