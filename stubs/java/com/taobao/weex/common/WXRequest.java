// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
}
