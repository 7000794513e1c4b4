/*
 * Signs outgoing requests by adding fixed API parameters and an MD5 signature. signRequest
 * rebuilds form POST bodies and GET queries through signParams, which adds the server-adjusted
 * Asia/Shanghai time, the app id and protocol fields. computeSignature then hashes the name-sorted
 * pairs wrapped in the secret. Other methods and non-form bodies pass through unchanged.
 */
package com.youzan.mobile.remote.sign;

import android.text.TextUtils;

import com.youzan.mobile.remote.message.ServerClock;
import com.youzan.mobile.security.ZanSecurity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestSigner {

    /**
     * The formatter is shared across threads, so signParams locks it while setting the time zone
     * and formatting.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Only POST with a FormBody and GET are rewritten into a new Request; anything else is
     * returned as it came in.
     */
    static Request signRequest(Request request) {
        RequestBody body = request.body();
        String method = request.method();
        HttpUrl url = request.url();
        if (method.equals("POST") && body != null && body instanceof FormBody) {
            String path = url.url().getPath();
            FormBody signed = signFormBody(path, (FormBody) body);
            // Runs as a network interceptor, after the length of the unsigned body was set.
            request = request.newBuilder()
                    .post(signed)
                    .header("Content-Length", String.valueOf(signed.contentLength()))
                    .build();
        } else if (method.equals("GET")) {
            request = request.newBuilder()
                    .url(signUrl(url))
                    .build();
        }
        return request;
    }

    private static FormBody signFormBody(String path, FormBody body) {
        // Repeated field names collapse to one entry, and the last value wins.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < body.size(); i++) {
            map.put(body.name(i), body.value(i));
        }

        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> entry : signParams(path, map).entrySet()) {
            formBody.add(entry.getKey(), entry.getValue());
        }
        return formBody.build();
    }

    private static HttpUrl signUrl(HttpUrl url) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < url.querySize(); i++) {
            map.put(url.queryParameterName(i), url.queryParameterValue(i));
        }
        Map<String, String> params = signParams(url.url().getPath(), map);
        HttpUrl.Builder signedUrl = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signedUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return signedUrl.build();
    }

    /**
     * Adds app_id, method (only when apiName is non-empty), timestamp, format, sign_method and v
     * to the caller's params map, which is therefore modified. It returns a new map of those
     * entries plus sign. The fixed keys overwrite any caller values with the same name.
     */
    public static HashMap<String, String> signParams(String apiName, Map<String, String> params) {
        String timestamp;
        synchronized (timestampFormat) {
            timestampFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            timestamp = timestampFormat.format(new Date(ServerClock.currentServerTime()));
        }
        String appID = ZanSecurity.getSecString("YZ_APP_ID");

        HashMap<String, String> src = new HashMap<>();
        params.put("app_id", appID);
        if (!TextUtils.isEmpty(apiName)) {
            params.put("method", apiName);
        }
        params.put("timestamp", timestamp);
        params.put("format", "json");
        params.put("sign_method", "md5");
        params.put("v", "1.0");
        src.putAll(params);

        // sign is added after hashing, so the signature never covers itself.
        src.put("sign", computeSignature(src));

        return src;
    }

    /**
     * Builds the secret, then each name and value in ascending name order, then the secret again,
     * and hashes the result. For example, {v=1.0, format=json} gives
     * secret+"formatjson"+"v1.0"+secret.
     */
    private static String computeSignature(HashMap<String, String> params) {
        String secret = ZanSecurity.getSecString("YZ_APP_SECRET");
        Set<String> keys = params.keySet();
        List<String> paramNames = new ArrayList<>();
        paramNames.addAll(keys);
        Collections.sort(paramNames);

        StringBuilder paramNameValue = new StringBuilder(secret);
        for (String paramName : paramNames) {
            paramNameValue.append(paramName).append(params.get(paramName));
        }

        String source = paramNameValue.append(secret).toString();
        String md5 = md5Hex(source);

        return md5;
    }

    private static String md5Hex(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes("UTF-8"));
            byte[] digest = md5.digest();

            StringBuilder dst = new StringBuilder();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits, and substring drops the first, leaving two
                // zero-padded digits; e.g. 0x0A becomes "10a", then "0a".
                dst.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }

            return dst.toString().toLowerCase();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // If the encoding or algorithm is unavailable, the signature becomes an empty string.
            e.printStackTrace();
            return "";
        }
    }

}
