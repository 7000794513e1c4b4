/*
 * Holds an AES key, IV and cipher transformation string, and uses them to encrypt text to Base64
 * and decrypt it back. Static helpers build an SMS token by MD5-hashing a salt, a minute-precision
 * Shanghai-time stamp, a passport and a phone number. encrypt swallows every failure and returns
 * null, while decrypt lets exceptions reach the caller. Both return null when any of the three
 * settings is null or empty.
 */
package com.youzan.mobile.account;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private String KEY;
    private String IV_PARAMETER;
    private String CIPHER;

    public CryptoUtil(String KEY, String IV_PARAMETER, String CIPHER) {
        this.KEY = KEY;
        this.IV_PARAMETER = IV_PARAMETER;
        this.CIPHER = CIPHER;
    }

    public String encrypt(String encryptStr) {

        if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(IV_PARAMETER) || TextUtils.isEmpty(CIPHER)) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            // Key bytes come from the platform default charset, and AES accepts only 16, 24 or 32
            // bytes, so any other length makes init throw.
            byte[] raw = KEY.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV_PARAMETER.getBytes()));
            // Plaintext is UTF-8 encoded; a null encryptStr throws here, and the catch turns that
            // into a null result.
            byte[] encrypted = cipher.doFinal(encryptStr.getBytes("utf-8"));
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }

        return null;
    }

    public String decrypt(String decryptStr) throws Exception {

        if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(IV_PARAMETER) || TextUtils.isEmpty(CIPHER)) {
            return null;
        }

        Cipher cipher = Cipher.getInstance(CIPHER);
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV_PARAMETER.getBytes()));
        // Decoding with DEFAULT accepts the wrapped form that encrypt produces.
        byte[] encrypted1 = Base64.decode(decryptStr, Base64.DEFAULT);
        // Any failure in doFinal, such as a mismatched key, IV or input, propagates to the caller.
        byte[] original = cipher.doFinal(encrypted1);
        String originalString = new String(original, "utf-8");

        return originalString;
    }

    private static final String DATE_FORMAT_SMS_TOKEN = "yyyyMMddHHmm";

    /**
     * Formats a millisecond timestamp as twelve digits, from year through minute, in Asia/Shanghai
     * time. For example, 0 ms gives 197001010800. A new formatter is built on each call because
     * SimpleDateFormat is not thread-safe.
     */
    public static String timeStampToFormatSMS(long timeStamp) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT_SMS_TOKEN, Locale.CHINA);
        mDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return mDateFormat.format(new Date(timeStamp));
    }

    /**
     * The stamp is truncated to minutes, so every timeInMillis within the same Shanghai-time
     * minute yields the same token.
     */
    public static String smsToken(String passport, String tel, long timeInMillis) {
        return md5("SMS_TOKEN_SALT" + timeStampToFormatSMS(timeInMillis) + passport + tel);
    }

    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters. OR-ing with 0x100 forces three hex
     * digits, and substring(1,3) keeps a zero-padded pair; for example, byte 0x0a gives 10a, then
     * 0a. Uses the default charset and returns an empty string if MD5 is unavailable.
     */
    public static String md5(String str) {
        String result = "";
        try {
            List<String> resultList = new ArrayList<String>();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(str.getBytes());

            for (byte anArray : array) {
                resultList.add(Integer.toHexString((anArray & 0xFF) | 0x100).substring(
                        1, 3));
            }

            for (String val : resultList) {
                result += val;
            }

        } catch (NoSuchAlgorithmException e) {
        }

        return result;
    }
}
