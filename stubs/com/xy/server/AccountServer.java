// Stand-in for the channel SDK's account server (https://api.sdk.example/sdkv3/profile/...): a small
// HTTP server on this machine that speaks the SDK's protocol (query key + AES data, JSON answers
// whose result is AES-encrypted) for the account-security calls. start() points the client at it
// through the system property "xy.api.base". SMS and picture codes are logged and kept for the caller.
package com.xy.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.common.xysdk.util.StringUtils;
import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountServer {
    private static final String TAG = "AccountServer";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /** verifyId -> SMS code not yet checked */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    /** verifyId -> uid waiting for the picture check */
    private final Map<String, String> pictureDue = new HashMap<>();
    private final Map<String, String> pictureCodes = new HashMap<>();
    /** verifyId -> uid allowed one password change */
    private final Map<String, String> grants = new HashMap<>();
    private HttpServer server;

    public static class Account {
        public final String uid;
        public String token;
        public final String account;
        public String password;
        public final String bindPhone;
        public final String pwdPhone;
        boolean wrongPassword;

        public Account(String uid, String token, String account, String password, String bindPhone, String pwdPhone) {
            this.uid = uid;
            this.token = token;
            this.account = account;
            this.password = password;
            this.bindPhone = bindPhone;
            this.pwdPhone = pwdPhone;
        }
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdkv3/profile/", this::handle);
        server.start();
        System.setProperty("xy.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("xy.api.base");
    }

    public synchronized void add(Account account) {
        accounts.put(account.uid, account);
    }

    public synchronized Account account(String uid) {
        return accounts.get(uid);
    }

    /** The last SMS code sent to this phone, as the player would read it. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** The code drawn in the picture for this verifyId, as the player would read it. */
    public synchronized String pictureCode(String verifyId) {
        return pictureCodes.get(verifyId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = parse(StringUtils.AESdecrypt(query.get("data"), query.get("key")));
            Log.d(TAG, call + " " + params.keySet());
            Map<String, Object> result = answer(call, params);
            Object msg = result.remove("msg");
            String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            Map<String, String> encrypted = new HashMap<>();
            encrypted.put("data", StringUtils.AESencrypt(new Gson().toJson(result), key));
            encrypted.put("key", key);
            answer.put("code", 0);
            answer.put("msg", msg == null ? "成功" : msg);
            answer.put("result", encrypted);
        } catch (Refused e) {
            answer.put("code", 1);
            answer.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", 2);
            answer.put("msg", "请求无效");
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, Object> answer(String call, Map<String, String> p) throws Refused {
        Map<String, Object> result = new HashMap<>();
        switch (call) {
            case "getPictureCode": {
                String verifyId = p.get("verifyId");
                if (!pictureDue.containsKey(verifyId)) {
                    throw new Refused("验证已失效，请重新验证");
                }
                String code = digits(4);
                pictureCodes.put(verifyId, code);
                Log.d(TAG, "picture code for " + verifyId + ": " + code);
                result.put("image", picture(code));
                return result;
            }
            case "checkPictureCode": {
                String verifyId = p.get("verifyId");
                String code = pictureCodes.remove(verifyId);
                if (code == null || !code.equals(p.get("pictureCode"))) {
                    pictureDue.remove(verifyId);
                    throw new Refused("图形验证码错误");
                }
                grants.put(verifyId, pictureDue.remove(verifyId));
                result.put("msg", "验证通过");
                return result;
            }
            default:
                break;
        }
        Account account = accounts.get(p.get("uid"));
        if (account == null || !account.token.equals(p.get("token"))) {
            throw new Refused("登录已失效，请重新登录");
        }
        switch (call) {
            case "getUserStatus":
                result.put("bindPhone", account.bindPhone);
                result.put("pwdPhone", account.pwdPhone);
                result.put("loginMobile", account.bindPhone);
                result.put("isetpass", account.password == null ? "0" : "1");
                result.put("ismodify", account.password == null ? "0" : "1");
                result.put("isbang", account.bindPhone.isEmpty() ? "0" : "1");
                result.put("islogin", "1");
                return result;
            case "sendCode": {
                String mobile = p.get("mobile");
                if (mobile.isEmpty() || !(mobile.equals(account.bindPhone) || mobile.equals(account.pwdPhone))) {
                    throw new Refused("手机号与账号不符");
                }
                String verifyId = UUID.randomUUID().toString();
                String code = digits(6);
                smsCodes.put(verifyId, code);
                lastSms.put(mobile, code);
                Log.d(TAG, "SMS to " + mobile + ": 验证码 " + code);
                result.put("verifyId", verifyId);
                result.put("msg", "验证码已发送");
                return result;
            }
            case "verifyCode": {
                String code = smsCodes.get(p.get("verifyId"));
                if (code == null || !code.equals(p.get("verifyToken"))) {
                    throw new Refused("短信验证码错误");
                }
                smsCodes.remove(p.get("verifyId"));
                return granted(account, result, "验证成功");
            }
            case "verifyPwd":
                if (account.password == null || !account.password.equals(p.get("password"))) {
                    account.wrongPassword = true;
                    throw new Refused("原密码错误");
                }
                if (account.wrongPassword) {
                    // the first right password after a wrong one must pass the picture check first
                    account.wrongPassword = false;
                    String verifyId = UUID.randomUUID().toString();
                    pictureDue.put(verifyId, account.uid);
                    result.put("status", "1");
                    result.put("verifyId", verifyId);
                    result.put("msg", "请完成图形验证");
                    return result;
                }
                return granted(account, result, "验证成功");
            case "pwdEdit": {
                String password = p.get("password");
                if (!account.uid.equals(grants.remove(p.get("verifyId")))) {
                    throw new Refused("验证已失效，请重新验证");
                }
                if (password.length() < 6 || password.length() > 20) {
                    throw new Refused("密码格式错误");
                }
                account.password = password;
                account.token = UUID.randomUUID().toString().replace("-", "");
                result.put("status", "0");
                result.put("access_token", account.token);
                result.put("msg", "密码修改成功");
                return result;
            }
            default:
                throw new Refused("未知的请求");
        }
    }

    private Map<String, Object> granted(Account account, Map<String, Object> result, String msg) {
        String verifyId = UUID.randomUUID().toString();
        grants.put(verifyId, account.uid);
        result.put("status", "0");
        result.put("verifyId", verifyId);
        result.put("msg", msg);
        return result;
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** The code drawn on a plain background, as a Base64 PNG. */
    private static String picture(String code) {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x333333));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 18, 34);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
