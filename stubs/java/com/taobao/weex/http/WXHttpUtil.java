// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.http;

import android.content.Context;

import java.util.Map;

public class WXHttpUtil {
    public static String assembleUserAgent(Context ctx, Map<String, String> config) {
        StringBuilder builder = new StringBuilder();
        builder.append(config.get("os")).append("/").append(config.get("osVersion"))
                .append(" Weex/").append(config.get("weexVersion"));
        return builder.toString();
    }
}
