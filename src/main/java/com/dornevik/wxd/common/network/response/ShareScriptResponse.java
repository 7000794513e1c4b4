/*
 * Gson target holding one script string, with @Keep stopping code shrinking from removing it.
 */
package com.dornevik.wxd.common.network.response;

import android.support.annotation.Keep;

@Keep
public class ShareScriptResponse {

    public String script;
}
