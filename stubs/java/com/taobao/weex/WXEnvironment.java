// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("os", "android");
        config.put("osVersion", Build.VERSION.RELEASE);
        config.put("deviceModel", Build.MODEL);
        config.put("weexVersion", "0.0.0-stand-in");
        return config;
    }
}
