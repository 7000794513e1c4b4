/*
 * Builds the signed gateway URL for the patch query. Carmen maps a dotted API name to a gateway
 * path. Sign merges common and caller parameters, signs the sorted set with an MD5 digest wrapped
 * in the app secret, and appends them as query parameters. Crypt supplies that MD5 hex and also an
 * HMAC-SHA1 Base64 signature used for download tokens. Every member is static and keeps no state.
 */
package com.youzan.patcher.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings({"StringConcatenationInsideStringBufferAppend", "StringBufferReplaceableByString"})
final class Auth {
    // Maps an API name to a gateway URL: all dot segments except the last form a prefix, followed
    // by the fixed version and then the last segment.
    static class Carmen {
        private static final String CARMEN_HOST = "https://api-gateway.example";
        private static final String URL_PATH_METHOD = "gw";
        private static final String URL_PATH_ENTRY = "entry";
        private static final String API_VERSION = "1.0.0";

        /**
         * Example: kdt.utility.patch.get gives kdt.utility.patch/1.0.0/get, which is appended to
         * CARMEN_HOST/gw/entry/. A null api yields an empty string.
         */
        public static String build(final String api) {
            return buildWithPath(buildWithApi(api));
        }

        private static String buildWithApi(final String api) {
            if (api == null) {
                return null;
            }
            // A name made only of dots splits into no parts and yields null, while a one-segment
            // name such as get gives /1.0.0/get.
            final String[] parts = api.trim().split("\\.");
            if (parts.length < 1) {
                return null;
            }
            final StringBuilder builder = new StringBuilder(parts.length - 1);
            // A dot goes before each segment after the first, so the prefix never starts with a
            // dot.
            for (int i = 0; i < parts.length - 1; i++) {
                builder.append(i == 0 ? parts[i] : ("." + parts[i]));
            }
            return builder.append('/').append(API_VERSION).append('/').append(parts[parts.length - 1]).toString();
        }

        private static String buildWithPath(final String path) {
            final StringBuilder builder = new StringBuilder(25);
            if (path != null) {
                builder.append(CARMEN_HOST);
                builder.append('/');
                builder.append(URL_PATH_METHOD);
                builder.append('/');
                builder.append(URL_PATH_ENTRY);
                builder.append('/');
                builder.append(path);
            }
            return builder.toString();
        }
    }

    public static class Sign {
        public static String getParamStr(final String host, final Map<String, String> privParams, final String appId,
                                         final String appSecret) {
            // Without parameters, an app id or a secret, nothing is signed and host is returned
            // unsigned instead of failing.
            if (privParams == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                return host;
            }
            final Map<String, String> params = buildCompleteParams(privParams, appSecret);
            return buildUrlWithParam(host, params);
        }

        /**
         * A key already in url's query wins, because the map's value is appended only when Uri
         * finds no value for that name.
         */
        public static String buildUrlWithParam(final String url, final Map<String, String> params) {
            String finalUrl = url;
            if (params != null && params.size() != 0 && !TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                final Uri.Builder builder = uri.buildUpon();
                for (final String keyName : params.keySet()) {
                    if (uri.getQueryParameter(keyName) == null) {
                        builder.appendQueryParameter(keyName, params.get(keyName));
                    }
                }
                finalUrl = builder.build().toString();
            }
            return finalUrl;
        }

        private static Map<String, String> buildCompleteParams(final Map<String, String> privParams, final String appSecret) {
            final Map<String, String> commonParams = getCommonParams();
            // Caller keys overwrite common keys of the same name. The sign entry is added only
            // after the digest, so the signature never covers itself.
            commonParams.putAll(privParams);
            commonParams.put("sign", sign(commonParams, appSecret));
            return commonParams;
        }

        private static Map<String, String> getCommonParams() {
            final SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            // The timestamp is always in Asia/Shanghai time whatever the device zone, so 00:30 UTC
            // gives 08:30:00.
            final TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            simpleDataFormat.setTimeZone(timeZone);
            final Map<String, String> commonParams = new LinkedHashMap<String, String>();
            commonParams.put("timestamp", simpleDataFormat.format(new Date()));
            commonParams.put("format", "json");
            commonParams.put("sign_method", "md5");
            commonParams.put("v", "1.0");
            return commonParams;
        }

        /**
         * Sorting the keys makes the digest independent of map order. Example: {v=1.0,
         * format=json} with secret S hashes the string Sformatjsonv1.0S.
         */
        private static String sign(final Map<String, String> commonParams, final String appSecret) {
            final ArrayList<String> keys = new ArrayList<String>(commonParams.keySet());
            Collections.sort(keys);
            final StringBuilder signStrBuilder = new StringBuilder();
            signStrBuilder.append(appSecret);
            for (final String key : keys) {
                signStrBuilder.append(key).append(commonParams.get(key));
            }
            signStrBuilder.append(appSecret);
            return Crypt.md5(signStrBuilder.toString());
        }
    }

    public static class Crypt {
        private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

        /**
         * The 20-byte HMAC becomes 28 Base64 characters. '/' and '+' are replaced by '_' and '-'
         * for URL use, and trim drops the newline that Base64.DEFAULT appends. A null input or a
         * failed HMAC gives null.
         */
        public static String genSignature(final String strToSign, final String appSecret) {
            String signature = encodeBase64(HmacSHA1(strToSign, appSecret));
            if (null != signature) {
                signature = signature.replace('/', '_').replace('+', '-').trim();
            }
            return signature;
        }

        public static String encodeBase64(final byte[] bytes) {
            if (null == bytes) {
                return null;
            }
            return new String(Base64.encode(bytes, Base64.DEFAULT));
        }

        public static byte[] HmacSHA1(final String strToSign, final String appSecret) {
            if (strToSign == null || appSecret == null) {
                return null;
            }
            try {
                // The key and message both use the platform default charset. Algorithm or key
                // failures are logged and return null.
                final SecretKeySpec signingKey = new SecretKeySpec(appSecret.getBytes(), HMAC_SHA1_ALGORITHM);
                final Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
                mac.init(signingKey);
                return mac.doFinal(strToSign.getBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Yields 32 lowercase hex characters from the UTF-8 bytes, or an empty string if MD5 or
         * UTF-8 is unavailable.
         */
        public static String md5(final String str) {
            String md5Str = "";
            try {
                final MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(str.getBytes("UTF-8"));
                final byte[] byteIn = digest.digest();
                final StringBuilder md5StrBuilder = new StringBuilder();
                for (int i = 0; i < byteIn.length; ++i) {
                    // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                    // so byte 0x0A gives 10a and then 0a.
                    md5StrBuilder.append(Integer.toString((byteIn[i] & 0xFF) + 0x100, 16).substring(1));
                }
                md5Str = md5StrBuilder.toString().toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return md5Str;
        }
    }
}
