/*
 * Implements WebFragmentHost with no behaviour: actions do nothing and queries return false or
 * null. Code holding one must therefore handle a null fragment, page and activity.
 */
package com.dornevik.wxd.common.web.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class NullWebController implements WebFragmentHost {

    /**
     * Each call returns a new instance; there is no state to share.
     */
    public static NullWebController create() {
        return new NullWebController();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void loadUrl(final String s) {
    }

    @Override
    public void showFragment(final FragmentManager fm, final int marginTop) {
    }

    /**
     * No fragment is created, so the config is ignored and showFragment has nothing to show.
     */
    @Override
    public Fragment createFragment(final WebConfig config) {
        return null;
    }

    @Override
    public WebPage getWebPage() {
        return null;
    }

    @Override
    public void setWebEventListener(final WebLifecycleListener listener) {

    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public Activity getActivity() {
        return null;
    }
}
