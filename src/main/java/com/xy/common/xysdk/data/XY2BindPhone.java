/*
 * Reply decoded from decrypted JSON; requestSmsCode reads only verifyId.
 */
package com.xy.common.xysdk.data;

/**
 * 验证码、原密码验证及修改密码的应答数据
 */
public class XY2BindPhone {
    /** "0": 通过, 其它: 需要图形验证码 */
    public String status;
    public String verifyId;
    public String access_token;
}
