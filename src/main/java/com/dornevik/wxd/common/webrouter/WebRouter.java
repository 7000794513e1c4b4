/*
 * Routes web page requests to the WebService module found through ModuleManager. Opening a URL or
 * a WebConfig fetches the service asynchronously and launches from the callback, so the page opens
 * after the call has returned. getWebFragmentProvider instead looks the service up synchronously
 * and falls back to NullWebController when the module is not registered. putWebConfig stores a
 * config in a Bundle under a fixed key.
 */
package com.dornevik.wxd.common.webrouter;

import android.content.Context;
import android.os.Bundle;

import com.dornevik.wxd.common.web.impl.NullWebController;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.WebService;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;

public final class WebRouter {

    /**
     * On ServiceNotFoundException the error is printed and NullWebController.create() is returned
     * in place of the service's host, so callers never receive that exception.
     */
    public static WebFragmentHost getWebFragmentProvider() {
        WebFragmentHost provider;
        try {
            provider = ((WebService) ModuleManager.getInstance()
                    .getService("com.dornevik.wxd.web.api.WebService")).getWebFragmentHost();
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            provider = NullWebController.create();
        }
        return provider;
    }

    /**
     * The url is wrapped by WebConfig.forUrl; the callback holds the context and url until the
     * service arrives.
     */
    public static void openUrl(final Context context, final String url) {

        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                new ServiceCallback<WebService>() {

                    @Override
                    protected void onServiceFetched(
                            final WebService webService) {
                        webService.launchWithConfig(context, WebConfig.forUrl(url));
                    }
                });
    }

    /**
     * Behaves exactly like openWebConfig.
     */
    public static void open(final Context context, final WebConfig config) {
        openWebConfig(context, config);
    }

    public static void openWebConfig(final Context context, final WebConfig config) {

        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                new ServiceCallback<WebService>() {

                    @Override
                    protected void onServiceFetched(
                            final WebService webService) {
                        webService.launchWithConfig(context, config);
                    }
                });
    }


    /**
     * A null args gets a new Bundle. Otherwise the given Bundle is changed in place and returned,
     * and any existing entry under the same key is overwritten.
     */
    public static Bundle putWebConfig(Bundle args, WebConfig webConfig) {
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("web_fragment_config", webConfig);
        return args;
    }

    /**
     * This passes the config to launchFragment rather than launchWithConfig, which is what the
     * open methods use.
     */
    public static void replaceWebConfig(final Context context, final WebConfig config) {

        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                new ServiceCallback<WebService>() {

                    @Override
                    protected void onServiceFetched(
                            final WebService webService) {
                        webService.launchFragment(context, config);
                    }
                });
    }
}
