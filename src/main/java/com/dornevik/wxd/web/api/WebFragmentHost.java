/*
 * Fragment-based host for a web page: it creates a fragment from a WebConfig, attaches it to a
 * container, and exposes the WebPage and its Activity. It also takes activity results and
 * lifecycle listeners, while navigation comes from WebNavigator.
 */
package com.dornevik.wxd.web.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * web暴露给外界使用接口
 *
 */

public interface WebFragmentHost extends WebNavigator {

    Fragment createFragment(WebConfig webConfig);

    Fragment getFragment();

    Activity getActivity();

    WebPage getWebPage();

    void showFragment(FragmentManager fragmentManager, int containerId);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void setWebEventListener(WebLifecycleListener listener);
}
