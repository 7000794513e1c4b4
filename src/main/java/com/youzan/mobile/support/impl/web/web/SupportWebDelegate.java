/*
 * Adapts SupportWebFragment to the WebPageFragment contract by holding the URL, extras and
 * callback until the fragment is shown. openPage or loadUrl records the page and creates a fresh,
 * empty fragment wired to the current callback. showFragment then hands the URL and extras to that
 * fragment as arguments and adds it to the given container. Navigation calls are passed on to the
 * fragment and do nothing before one exists.
 */
package com.youzan.mobile.support.impl.web.web;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.webview.client.WebPageFragment;
import com.youzan.mobile.webview.client.WebViewCallbackAdapter;

public final class SupportWebDelegate implements WebPageFragment {

    private String url;
    private Bundle arguments;
    private WebViewCallbackAdapter titleListener;
    private SupportWebFragment fragment;

    @Override
    public boolean canGoBack() {
        return fragment != null ? fragment.canGoBack() : false;
    }

    @Override
    public void goBack() {
        if (fragment != null) {
            fragment.goBack();
        }
    }

    @Override
    public void reload() {
        if (fragment != null) {
            fragment.reload();
        }
    }

    @Override
    public void navigate(String url) {
        if (fragment != null) {
            fragment.navigate(url);
        }
    }

    @Override
    public void showFragment(FragmentManager fragmentManager, int id) {
        if (this.fragment == null) {
            // Reached only when neither openPage nor loadUrl has run; the factory then builds the
            // fragment from url directly.
            this.fragment = this.url == null ? SupportWebFragment.Companion.newEmptyInstance() : SupportWebFragment.Companion.newInstance(this.url, this.arguments);
        } else {
            // The caller's bundle is used as it is, so the URL key is written into that same
            // bundle.
            Bundle bundle = this.arguments != null ? this.arguments : new Bundle();
            bundle.putString("support_web_fragment_holder_url", this.url);
            this.fragment.setArguments(bundle);
        }
        fragmentManager.beginTransaction().add(id, this.fragment).commit();
    }

    @Override
    public void loadUrl(String url) {
        this.url = url;
        this.fragment = SupportWebFragment.Companion.newEmptyInstance();
        this.fragment.setPageHandler(this.titleListener);
    }

    @Override
    public void openPage(String url, Bundle bundle) {
        this.url = url;
        this.arguments = bundle;
        this.fragment = SupportWebFragment.Companion.newEmptyInstance();
        this.fragment.setPageHandler(this.titleListener);
    }

    @Override
    public void setCallback(WebViewCallbackAdapter callback) {
        // Stored so that fragments created later by openPage or loadUrl get the same callback.
        this.titleListener = callback;
        if (this.fragment != null) {
            this.fragment.setPageHandler(this.titleListener);
        }
    }
}
