/*
 * Activity base that hosts a web page fragment obtained from WebRouter and forwards navigation to
 * it. Until startWebFragment runs, each forwarding method does nothing or returns null or false. A
 * back press first goes back in the page's history and only falls through to the normal back
 * handling when there is none. Activity results are passed on to the fragment as well.
 */
package com.dornevik.wxd.common.base.ui;

import android.content.Intent;

import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebNavigator;
import com.dornevik.wxd.web.api.entity.WebConfig;

public abstract class BaseWebActivity extends BaseActivity implements WebNavigator {

    protected WebFragmentHost webFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != webFragment) {
            webFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    protected void startWebFragment(WebConfig params, int containerId) {
        // Each call replaces webFragment with whatever WebRouter returns, so all later forwarding
        // goes to the most recent one.
        webFragment = WebRouter.getWebFragmentProvider();
        webFragment.createFragment(params);
        webFragment.showFragment(getSupportFragmentManager(), containerId);
    }

    protected void setJsBridge(WebLifecycleListener jsBridge) {
        if (webFragment != null) {
            webFragment.setWebEventListener(jsBridge);
        }
    }

    /**
     * Reads the parameter from the current web page; the result is null when no fragment has been
     * started.
     */
    protected String getUrlParam(String key) {
        return webFragment != null ? webFragment.getWebPage().getParams(key) : null;
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean canGoBack() {
        return webFragment != null ? webFragment.canGoBack() : false;
    }

    @Override
    public void goBack() {
        if (webFragment != null) {
            webFragment.goBack();
        }
    }

    @Override
    public void reload() {
        if (webFragment != null) {
            webFragment.reload();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webFragment != null) {
            webFragment.loadUrl(url);
        }
    }
}
