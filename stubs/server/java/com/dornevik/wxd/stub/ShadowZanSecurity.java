package com.dornevik.wxd.stub;

import com.youzan.mobile.security.ZanSecurity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native security library (libzan-security) that ZanSecurity loads, which is not
 * here. It holds none of the app's hidden strings: every lookup answers an empty string.
 */
@Implements(ZanSecurity.class)
public class ShadowZanSecurity {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void installNative(String group, byte[] buf) {
    }

    @Implementation
    protected static String getSecStringNative(String group, String key) {
        return "";
    }
}
