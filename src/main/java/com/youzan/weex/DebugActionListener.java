/*
 * Callback interface for debug actions, optionally with a numeric code, a sub-code or the source
 * view, and for plain messages.
 */
package com.youzan.weex;

import android.view.View;

public interface DebugActionListener {
    void onAction(String action);
    void onActionWithCode(String action, int code);
    void onActionDetailed(String action, int code, String subCode);
    void onViewAction(View view, String action);
    void onMessage(String message);
}
