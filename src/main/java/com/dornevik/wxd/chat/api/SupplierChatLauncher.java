/*
 * Contract for opening a supplier chat from a context, a title and a kdt id.
 */
package com.dornevik.wxd.chat.api;

import android.content.Context;

public interface SupplierChatLauncher {
    void openSupplierChat(Context context, String title, String kdtId);
}
