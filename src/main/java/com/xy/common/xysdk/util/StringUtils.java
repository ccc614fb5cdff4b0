/*
 * Holds session flags as static strings and prepares encrypted request URLs. AESencryption makes a
 * random 16-character hex key, encrypts the form text with it and puts both into the query.
 * AESdecrypt reverses AESencrypt with a key taken from the reply. getPhone masks phone numbers for
 * display.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {
    /**
     * Process-wide mutable state: callers set these before opening screens that read them, as the
     * password screen's isetpass shows.
     */
    public static String oaid = "";
    public static String bindPhone = "";
    public static String pwdPhone = "";
    public static String loginPhone = "";
    public static String ismodify = "";
    public static String isetpass = "";
    public static String isbang = "";
    public static String islogin = "";
    public static String changName = "";
    public static int loginType;
    public static String bdVid = "";
    public static String desginId = "";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 请求参数用新生成的密钥 AES 加密, 返回要请求的地址: url?key=密钥&data=密文
     */
    public static String AESencryption(Context context, StringBuilder content, String url) {
        // Eight random bytes become 16 hex characters, and their UTF-8 bytes form a 16-byte
        // AES-128 key; bytes 0x0a and 0xff, for example, give "0aff".
        byte[] raw = new byte[8];
        RANDOM.nextBytes(raw);
        StringBuilder key = new StringBuilder();
        for (byte b : raw) {
            key.append(String.format("%02x", b));
        }
        try {
            // Base64 output can hold +, / and =, so it is URL-encoded before it goes into the
            // query; the hex key needs no encoding.
            return url + "?key=" + key + "&data=" + URLEncoder.encode(AESencrypt(content.toString(), key.toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding, 16 位密钥, 密文 Base64 */
    public static String AESencrypt(String content, String key) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String AESdecrypt(String data, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are the key itself, so the key must be 16, 24 or 32 bytes. Any
            // other length fails in init, and the failure is wrapped as an
            // IllegalArgumentException.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 手机号中间四位以 * 显示: 138****5678 */
    public static String getPhone(String phone) {
        // Null or shorter than 11 characters is returned unchanged. Longer input keeps everything
        // from index 7, so "13912345678" becomes "139****5678".
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static void closeSoftKeyboard(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
