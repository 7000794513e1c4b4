package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The stand-in server's endpoints for sign-in, sign-up, captcha, country codes, mobile and password changes. */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static final int WRONG_PASSWORD = 135200000;
    static final int UNKNOWN_ACCOUNT = 135300000;
    private static final String ACCOUNT = "/native-app/api/";

    static void register(StandInServer server) {
        final Store store = server.store;
        store.put("accounts", Store.MOBILE, obj("mobile", Store.MOBILE, "password", Store.PASSWORD));
        String[][] countries = {{"A", "澳大利亚", "+61"}, {"M", "美国", "+1"}, {"R", "日本", "+81"}, {"Z", "中国", "+86"}};
        for (String[] c : countries) {
            store.put("countries", c[2], obj("index", c[0], "name", c[1], "code", c[2]));
        }

        // Behaviour captcha (passport host). The stand-in holds no decryption key: it takes the
        // behaviour data as proof only when the client sent some, and asks for the slider otherwise.
        server.on("/api/captcha/get-behavior-captcha-token.json", call -> {
            String token = "captcha-" + store.newId();
            store.put("captchaTokens", token, obj("bizType", call.param("bizType"), "passed", false));
            return obj("code", 0, "msg", "ok", "data", token);
        });
        server.on("/api/captcha/check-behavior-captcha-data.json", call -> {
            Map<String, Object> token = store.get("captchaTokens", call.param("token"));
            if (token == null) {
                return obj("code", 10001, "msg", "token 无效", "data", obj("captchaType", call.intParam("captchaType", -1), "success", false));
            }
            String data = call.param("userBehaviorData");
            boolean success = data != null && !data.isEmpty();
            token.put("passed", success);
            return obj("code", 0, "msg", "ok", "data", obj("captchaType", call.intParam("captchaType", -1), "success", success));
        });
        server.on("/api/captcha/get-behavior-captcha-data.json", call -> {
            if (store.get("captchaTokens", call.param("token")) == null) {
                return obj("code", 10001, "msg", "token 无效");
            }
            String id = call.param("token");
            return obj("code", 0, "msg", "ok", "data", obj("captchaType", call.intParam("captchaType", 1),
                    "captchaObtainInfoResult", obj("bigUrl", "https://img.cdn.example/captcha/" + id + "/big.png",
                            "smallUrl", "https://img.cdn.example/captcha/" + id + "/small.png",
                            "originUrl", "https://img.cdn.example/captcha/" + id + "/origin.png", "cy", 40)));
        });

        // Sign-in and sign-up (account host): a passed captcha ticket, then the account's rules.
        server.on(ACCOUNT + "login/native/by-password.json", call -> {
            Map<String, Object> ticket = store.get("captchaTokens", call.param("ticket"));
            if (ticket == null || !Boolean.TRUE.equals(ticket.get("passed"))) {
                return obj("code", 10002, "msg", "请先完成验证");
            }
            Map<String, Object> account = store.get("accounts", call.param("mobile"));
            if (account == null) {
                return obj("code", UNKNOWN_ACCOUNT, "msg", "账号不存在");
            }
            if (!String.valueOf(account.get("password")).equals(call.param("password"))) {
                return obj("code", WRONG_PASSWORD, "msg", "账号或密码错误");
            }
            return session(store, call.param("mobile"));
        });
        server.on(ACCOUNT + "register/native/send-sms.json", call -> {
            Map<String, Object> ticket = store.get("captchaTokens", call.param("ticket"));
            if (ticket == null || !Boolean.TRUE.equals(ticket.get("passed"))) {
                return obj("code", 10002, "msg", "请先完成验证");
            }
            if (store.get("accounts", call.param("mobile")) != null) {
                return obj("code", 135400000, "msg", "该手机号已注册");
            }
            sendCode(store, call.param("mobile"), "register");
            return obj("code", 0, "msg", "ok");
        });
        server.on(ACCOUNT + "register/native/by-sms.json", call -> {
            String mobile = call.param("mobile");
            // A code sent by the sign-up screen's button (register) or from its keyboard (kdt_account_captcha).
            if (!takeCode(store, mobile, "register", call.param("smsCaptcha"))
                    && !takeCode(store, mobile, "kdt_account_captcha", call.param("smsCaptcha"))) {
                return obj("code", 135500000, "msg", "验证码错误");
            }
            if (store.get("accounts", mobile) != null) {
                return obj("code", 135400000, "msg", "该手机号已注册");
            }
            store.put("accounts", mobile, obj("mobile", mobile, "password", call.param("password")));
            return session(store, mobile);
        });

        // SMS codes on the gateway: server time, send (sms_token signed with that time), check.
        server.on("kdt.utility.time.get", call -> carmen(obj("stamp_millisecond", System.currentTimeMillis())));
        server.on("kdt.auth.sms.send", call -> {
            String mobile = call.param("mobile");
            String biz = call.param("biz");
            if (mobile == null || biz == null || !smsTokenValid(call.param("sms_token"), mobile, biz)) {
                throw refuse(40003, "sms_token 无效");
            }
            if ("kdt_account_captcha".equals(biz) && store.get("accounts", mobile) != null) {
                throw refuse(50100, "该手机号已注册");
            }
            sendCode(store, mobile, biz);
            return carmen(obj("is_success", true));
        });
        server.on("kdt.auth.sms.valid", call -> {
            Map<String, Object> sent = store.get("sms", call.param("mobile") + "|" + call.param("biz"));
            if (sent == null || !String.valueOf(sent.get("code")).equals(call.param("sms_code"))) {
                throw refuse(40004, "验证码错误");
            }
            return carmen(obj("is_success", true));
        });

        server.on("account.countryCode.CountryCodeService.getFirstPyCountryMap", call -> {
            Map<String, List<Object>> byIndex = new LinkedHashMap<>();
            for (Map<String, Object> c : store.rows("countries")) {
                byIndex.computeIfAbsent(String.valueOf(c.get("index")), k -> new ArrayList<>())
                        .add(obj("name", c.get("name"), "code", c.get("code")));
            }
            List<Object> data = list();
            for (Map.Entry<String, List<Object>> e : byIndex.entrySet()) {
                data.add(obj("index", e.getKey(), "countries", e.getValue()));
            }
            return carmen(obj("data", data));
        });

        // The signed-in seller's account: change the bound mobile, unbind push at log out.
        server.on("youzan.fenxiao.wxd.account.mobile.update", call -> {
            String old = signedIn(store, call);
            String mobile = call.param("newMobile");
            if (!takeCode(store, mobile, "kdt_account_change_mobile", call.param("smsCode"))) {
                throw refuse(40004, "{\"type\":\"toast\",\"content\":{\"msg\":\"验证码错误\"}}");
            }
            if (store.get("accounts", mobile) != null) {
                throw refuse(40005, "{\"type\":\"alert\",\"content\":{\"title\":\"无法更换\",\"msg\":\"该手机号已绑定其他账号\"}}");
            }
            Map<String, Object> account = store.table("accounts").remove(old);
            account.put("mobile", mobile);
            store.put("accounts", mobile, account);
            for (Map.Entry<String, String> t : store.tokens.entrySet()) {
                if (old.equals(t.getValue())) {
                    t.setValue(mobile);
                }
            }
            return carmen(obj("type", "alert", "content", obj("title", "更换成功", "msg", "请使用新手机号 " + mobile + " 重新登录")));
        });
        server.on("kdtpartner.account.password.update", call -> {
            Map<String, Object> account = store.get("accounts", signedIn(store, call));
            if (!String.valueOf(account.get("password")).equals(call.param("old_password"))) {
                throw refuse(40006, "原密码错误");
            }
            account.put("password", call.param("new_password"));
            return carmen(obj("is_success", true));
        });
        server.on("kdtpartner.account.admin.get", call -> {
            String mobile = signedIn(store, call);
            return carmen(obj("account", obj("admin_id", 2001, "mobile", mobile, "country_code", "+86",
                    "nickname", store.get("accounts", mobile).get("nick_name"))));
        });
        server.on("kdtpartner.app.active.delete", call -> {
            signedIn(store, call);
            store.tokens.remove(call.param("access_token"));
            return carmen(obj("is_success", true));
        });
    }

    /** The mobile of the account whose access token the call carries. */
    private static String signedIn(Store store, StandInServer.Call call) {
        String mobile = store.tokens.get(call.param("access_token"));
        if (mobile == null) {
            throw refuse(40010, "access_token 无效");
        }
        return mobile;
    }

    private static Map<String, Object> session(Store store, String mobile) {
        String token = store.issueToken(mobile);
        return obj("code", 0, "msg", "ok", "data", obj("sessionId", "session-" + store.newId(),
                "carmenClientSession", obj("accessToken", token, "expiresIn", 7 * 24 * 3600,
                        "refreshToken", "refresh-" + token, "scope", "", "tokenType", "Bearer")));
    }

    /** "Sends" a 6-digit code: it is kept under the mobile and purpose, where the phone's owner reads it. */
    private static void sendCode(Store store, String mobile, String biz) {
        String code = String.valueOf(100000 + store.newId() % 900000);
        store.put("sms", mobile + "|" + biz, obj("mobile", mobile, "biz", biz, "code", code));
    }

    private static boolean takeCode(Store store, String mobile, String biz, String code) {
        Map<String, Object> sent = store.get("sms", mobile + "|" + biz);
        if (sent == null || code == null || !code.equals(sent.get("code"))) {
            return false;
        }
        store.table("sms").remove(mobile + "|" + biz);
        return true;
    }

    /** md5("SMS_TOKEN_SALT" + minute (Asia/Shanghai) + mobile + biz), for this minute or the one before. */
    private static boolean smsTokenValid(String token, String mobile, String biz) throws Exception {
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        minute.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        long now = System.currentTimeMillis();
        for (long t : new long[]{now, now - 60000}) {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(("SMS_TOKEN_SALT" + minute.format(new Date(t)) + mobile + biz).getBytes("UTF-8"));
            if (String.format("%032x", new BigInteger(1, digest)).equals(token)) {
                return true;
            }
        }
        return false;
    }
}
