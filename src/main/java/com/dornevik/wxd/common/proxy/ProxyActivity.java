/*
 * Handles a launch from a data URI or a notification, and every path ends by routing to the main
 * tab and finishing this activity. A launch with PROXY_UNKNOWN_NOTIFY set skips all link handling.
 * Otherwise the query parameters of the data URI fill an OrderPageInfo. Unless the link sets
 * needLogin to false, a logged-out user is sent to the login route and the link is not opened.
 * When a link is present and login is satisfied, its URL goes to the server for validation, and a
 * true reply opens the share page; the activity finishes right after starting that request,
 * without waiting for the reply.
 */
package com.dornevik.wxd.common.proxy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.network.api.WxdApi;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.ActivityUtils;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.web.api.entity.OrderPageInfo;
import com.youzan.app.core.CoreNoToolbarActivity;

import java.util.HashMap;

public class ProxyActivity extends CoreNoToolbarActivity {
    public static final String PROXY_UNKNOWN_NOTIFY = "unknown_notify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When this extra is true, the notification with id 16 is cancelled and the data URI is
        // never read.
        if (intent.getBooleanExtra(PROXY_UNKNOWN_NOTIFY, false)) {
            NotificationHelper.cancelNotification(this, 16);
            openMainTab();
            finish();
            return;
        }
        String dataStr = intent.getDataString();
        Uri uri = null;
        // Defaults to true, so a launch without a data URI still requires login.
        boolean needLogin = true;
        OrderPageInfo orderPageInfo = null;
        if (!com.dornevik.wxd.common.utils.StringUtils.isEmpty(dataStr)) {
            uri = Uri.parse(dataStr);
            // getBooleanQueryParameter returns the default true when needLogin is absent; a value
            // of false or 0 turns it off.
            needLogin = uri.getBooleanQueryParameter("needLogin", true);
            orderPageInfo = new OrderPageInfo();
            orderPageInfo.setAlias(uri.getQueryParameter("alias"));
            orderPageInfo.setOrderNo(uri.getQueryParameter("order_no"));
            orderPageInfo.setUrl(uri.getQueryParameter("pageurl"));
            orderPageInfo.setPage(uri.getQueryParameter("pagetag"));
            orderPageInfo.setUrl(uri.getQueryParameter("url"));
            // Marks the page info as coming from a URI scheme launch.
            orderPageInfo.setFromScheme(true);
        }
        // A logged-out user who needs login is only sent to the login route, and the link is not
        // opened on this launch.
        if (needLogin && !UserSession.isLoggedIn()) {
            ARouter.getInstance().build("/login/newlogin").navigation(this);
        } else {
            // uri is null when there was no data string, and orderPageInfo is set exactly when uri
            // is, so getUrl is never called on null.
            if (uri != null) {
                openLinkPage(orderPageInfo.getUrl(), uri, orderPageInfo);
            }
        }
        // Runs on both branches after any login or link navigation has been started, so the main
        // tab is always opened before this proxy finishes.
        openMainTab();
        finish();
    }

    /**
     * Sends the URL under the url key to WxdApi.validateUrl; the Boolean in the reply decides
     * whether the share page opens.
     */
    private void openLinkPage(String originUrl, final Uri uri, final OrderPageInfo orderPageInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", originUrl);
        WxdApi.getInstance().validateUrl(this, params, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // Returns true for every status, without reading its code or msg.
                return true;
            }

            @Override
            public void onData(Boolean result, int statusCode) {
                super.onData(result, statusCode);
                // Only a true result opens the share page; false leaves the user on the main tab.
                if (result) {
                    openSharePage(uri.getHost(), orderPageInfo);
                }
            }
        });
    }

    private void openSharePage(String host, OrderPageInfo orderPageInfo) {
        ActivityUtils.open(this);
    }

    /**
     * Opens the main route with FLAG_ACTIVITY_CLEAR_TOP, so an existing main activity in the task
     * is brought forward and the activities above it are closed, and passes create_tab_main as
     * false.
     */
    private void openMainTab() {
        ARouter.getInstance().build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("create_tab_main", false)
                .navigation(this);
    }
}
