/*
 * Account status flags kept as strings; StringUtils has static fields with the same names.
 */
package com.xy.common.xysdk.data;

/**
 * 用户状态(绑定手机、密保手机等)
 */
public class XY2AccountManagement {
    public String bindPhone;
    public String pwdPhone;
    public String loginMobile;
    public String ismodify;
    public String isetpass;
    public String isbang;
    public String islogin;
}
