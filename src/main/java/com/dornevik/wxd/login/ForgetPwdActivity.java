/*
 * Opens the password-reset web page in a BrowserActivity2 screen. launch() puts the URL from the
 * forget_pwd_url string resource into the intent extras through createBundle. The overrides give
 * the toolbar a title and a close icon whose click goes to ForgetPwdBackListener, and register a
 * ForgetPwdWebHandler on the page's JsBridge.
 */
package com.dornevik.wxd.login;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;
import com.dornevik.wxd.utils.browser.handler.ForgetPwdWebHandler;

public class ForgetPwdActivity extends BrowserActivity2 {
    public static void launch(final Context context) {
        final Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtras(createBundle(context.getString(R.string.forget_pwd_url)));
        context.startActivity(intent);
    }
    @Override
    protected void onBrowserReady(final BrowserActivity2 activity) {

    }

    @Override
    protected void setupToolbar(final Toolbar toolbar) {
        toolbar.setTitle(R.string.title_activity_forget_pwd);
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new ForgetPwdBackListener(this));
    }

    @Override
    protected void configureClient(final JsBridge client) {
        client.addAction(new ForgetPwdWebHandler(this));
    }
}
