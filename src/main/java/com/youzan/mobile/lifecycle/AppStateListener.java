/*
 * Receives app-wide background and foreground changes as reported by ActivityLifecycleTracker.
 */
package com.youzan.mobile.lifecycle;

public interface AppStateListener {
    public void onBackground();
    public void onForeground();
}
