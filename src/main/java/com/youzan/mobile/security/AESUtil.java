/*
 * Decrypts Base64 text with AES/CBC/PKCS5Padding, using the default-charset bytes of the key and
 * IV strings, and returns the plaintext as a default-charset String.
 */
package com.youzan.mobile.security;

import android.support.annotation.Keep;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Keep
class AESUtil {
    public static String decrypt(String sSrc, String sKey, String ivParameter) {
        try {
            byte[] encrypted1 = Base64.decode(sSrc, 0);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            byte[] original = cipher.doFinal(encrypted1);
            return new String(original);
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            // Any failure, such as bad Base64, a key length AES rejects, an IV not 16 bytes long
            // or bad padding, is logged and returned as null.
            return null;
        }
    }
}
