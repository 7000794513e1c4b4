/*
 * Notified with an availability flag and a numeric reason when status changes.
 */
package com.youzan.weex;

public interface StatusListener {
    void onStatusChanged(boolean available, int reason);
}
