package com.youzan.share;

/**
 * Told when the app a share goes to is not installed.
 */
public interface AppNotInstalledListener {
    void onAppNotInstalled();
}
