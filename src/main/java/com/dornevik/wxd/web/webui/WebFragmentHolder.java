/*
 * Keeps one lazily created WebBaseFragment and exposes it through the WebFragmentHost interface.
 * createFragment stores the WebConfig in the fragment's arguments under the "web_fragment_config"
 * key. showFragment puts the fragment into a container, building one from a bare config if none
 * exists yet. The navigation calls (setWebEventListener, loadUrl, canGoBack, goBack, reload) need
 * a fragment to exist first and otherwise throw IllegalStateException. Activity results are handed
 * to ActivityResultRegistry with this holder as the host.
 */
package com.dornevik.wxd.web.webui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.wxd.web.ActivityResultRegistry;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.log.Logger;

public class WebFragmentHolder implements WebFragmentHost {

    /**
     * Config kept from the one-argument createFragment; loadUrl updates its url field while the
     * fragment is not yet ready.
     */
    private WebConfig webConfig;

    private WebBaseFragment fragment;


    public static WebFragmentHolder newInstance() {
        return new WebFragmentHolder();
    }


    @Override
    public void setWebEventListener(WebLifecycleListener listener) {
        assertFragmentReady();
        fragment.setWebViewCallback(listener);
    }

    /**
     * Used by showFragment. When nothing was created yet it builds a fragment from
     * WebConfig.forUrl with no extras, but does not set webConfig, so an early loadUrl has no
     * config to update.
     */
    Fragment getOrCreateFragment() {
        if (fragment == null) {
            WebConfig config = WebConfig.forUrl("");
            createFragment(config, null);
        }
        return fragment;
    }


    @Override
    public Fragment createFragment(WebConfig config) {
        webConfig = config;
        return createFragment(config, null);
    }

    public Fragment createFragment(WebConfig config, Bundle extras) {
        Logger.log("WebFragmentHolder", "init fragment:" + config);
        // A caller's extras bundle is reused and receives the config; a null config leaves the
        // arguments without the config key.
        Bundle args = (null == extras ? new Bundle() : extras);
        if (config != null) {
            args.putParcelable("web_fragment_config", config);
        }
        setFragmentArguments(args);
        return fragment;
    }

    /**
     * An existing fragment is reused, so a second createFragment call replaces its arguments
     * rather than building a new fragment.
     */
    private void setFragmentArguments(Bundle args) {
        if (fragment == null) {
            fragment = new WebBaseFragment();
        }
        fragment.setArguments(args);
    }

    @Override
    public void loadUrl(String url) {
        assertFragmentReady();
        // Before the fragment reports ready, the URL is only written into webConfig; when
        // webConfig is null the call does nothing.
        if (fragment.isFragmentReady()) {
            fragment.loadUrl(url);
        } else {
            if (webConfig != null) {
                webConfig.url = url;
            }
        }
    }

    @Override
    public boolean canGoBack() {
        assertFragmentReady();
        return fragment.canGoBack();
    }

    @Override
    public void goBack() {
        assertFragmentReady();
        fragment.goBack();
    }

    @Override
    public void reload() {
        assertFragmentReady();
        fragment.reload();
    }

    @Override
    public void showFragment(FragmentManager manager, int container) {
        // replace removes whatever fragment is already in the container, and tags this one
        // "WebFragment".
        manager.beginTransaction().replace(container, getOrCreateFragment(), "WebFragment").commit();
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }


    @Override
    public WebPage getWebPage() {
        return fragment.webViewHolder;
    }

    /**
     * Checks only that a fragment exists, not WebBaseFragment.isFragmentReady.
     */
    private void assertFragmentReady() {
        if (fragment == null) {
            throw new IllegalStateException("WebFragment has not init");
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultRegistry.getInstance().dispatchResult(requestCode, resultCode, data, this);

    }

    @Override
    public Activity getActivity() {
        // Returns null when no fragment exists or it is detached.
        return fragment != null && !fragment.isDetached() ? fragment.getActivity() : null;
    }
}
