/*
 * Receives incoming intents, may route a link from the intent data, and ends every path by opening
 * TabMainActivity and finishing itself. An intent flagged unknown_notify is reported and skips all
 * link handling. Otherwise the query parameters of the data URL fill a WebShareData. If login is
 * required and the account is logged out, the login screen opens. If not, the url parameter is
 * sent to UrlCheckManager, and a true answer shows the unsupported notice.
 */
package com.dornevik.wxd.business.global;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.global.api.UrlCheckManager;
import com.dornevik.wxd.business.login.NewLoginActivity;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.web.api.WebShareData;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.api.ApiError;
import com.dornevik.wxd.medium.utils.ActivityUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.UnsupportedUtils;
import com.youzan.mobile.account.AccountManager;

import dagger.android.AndroidInjection;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * desc   : Intent router
 */
public class ProxyActivity extends BaseActivity {

    @Inject AccountManager account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so account is already set when it is read further
        // down.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("unknown_notify", false)) {
            ActivityUtils.reportUnknownNotify(this, 16);
            openMainTab();
            finish();
            return;
        }
        Uri uri = null;
        String url = intent.getDataString();
        // Starts as true, so an intent without a data URL still requires a logged-in account to
        // avoid the login screen.
        boolean needLogin = true;
        WebShareData data = null;
        if (!StringUtils.isEmpty(url)) {
            uri = Uri.parse(url);
            // A missing needLogin parameter counts as true; only an explicit false lets the link
            // be routed without an account.
            needLogin = uri.getBooleanQueryParameter("needLogin", true);
            data = new WebShareData();
            data.setAlias(uri.getQueryParameter("alias"));
            data.setOrderNo(uri.getQueryParameter("order_no"));
            data.setUrl(uri.getQueryParameter("pageurl"));
            data.setPageTag(uri.getQueryParameter("pagetag"));
            data.setUrl(uri.getQueryParameter("url"));
            data.setRedirectable(true);
        }
        // Routing happens only when login is not needed or the account is logged in, and there is
        // a parsed link. For example, needLogin=false with no account routes the link, while the
        // default with no account opens login and skips routing.
        if (needLogin && !account.isLogin()) {
            NewLoginActivity.start(this);
        } else if (uri != null) {
            routeLink(data.getUrl(), uri, data);
        }
        // Reached on every path after the unknown_notify check, whether login was started or a
        // check was sent.
        openMainTab();
        finish();
    }

    private void routeLink(String url, final Uri uri, final WebShareData shareData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        UrlCheckManager.getInstance().checkUrl(this, params, new ApiCallback<Boolean>() {
            @Override
            public boolean onError(ApiError error) {
                // Check errors are swallowed: nothing is shown, and onSuccess is not relied on.
                return true;
            }

            @Override
            public void onSuccess(Boolean data, int page) {
                super.onSuccess(data, page);
                // Only a true result shows the notice; false does nothing more.
                if (data) {
                    showUnsupported(uri.getHost(), shareData);
                }
            }
        });
    }

    private void showUnsupported(String host, WebShareData data) {
        UnsupportedUtils.show(this);
    }

    private void openMainTab() {
        Intent intent = new Intent(this, TabMainActivity.class);
        intent.putExtra("create_tab_main", false);
        // CLEAR_TOP closes any activities stacked above an existing TabMainActivity in the task,
        // so the main tab comes to the front instead of being layered on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
