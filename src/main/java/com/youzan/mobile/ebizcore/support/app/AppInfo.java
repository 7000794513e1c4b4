package com.youzan.mobile.ebizcore.support.app;

/**
 * The host app's facts a support module shows, registered in SupportRegistry by the host.
 */
public interface AppInfo {

    String getAppName();
}
