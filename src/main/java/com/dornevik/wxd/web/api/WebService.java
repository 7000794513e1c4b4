package com.dornevik.wxd.web.api;

import android.content.Context;

/**
 * The web module's service, registered with ModuleManager under this interface's name
 * ("com.dornevik.wxd.web.api.WebService") and served by WebServiceImpl.
 */
public interface WebService extends WebRouter {

    /**
     * Opens the url in the in-app web page with the default config.
     */
    void openUrl(Context context, String url);

    /**
     * Sets a cookie for the url (and the mall domain) in the web view's cookie store.
     */
    void setCookie(Context context, String url, String cookieString);
}
