/*
 * App module that sets up the X5 web layer when it is installed. install starts the X5 core and
 * gives X5WebEnvironment a host delegate backed by the user session, the cookie helpers and
 * analytics. It then syncs the account session cookie, preloads a market page when a token exists,
 * and registers the web activity and the web service. Once that service is fetched, it registers
 * the JS bridge actions. onModuleEnter and onModuleExit forward to the shared WebHostLifecycle.
 */
package com.dornevik.wxd.web;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.web.action.CopyToClipboardHandler;
import com.dornevik.wxd.web.action.ConcernSupplierHandler;
import com.dornevik.wxd.web.action.DeliverGoodsHandler;
import com.dornevik.wxd.web.action.DownloadHandler;
import com.dornevik.wxd.web.action.GotoAdAction;
import com.dornevik.wxd.web.action.GotoWebviewAction;
import com.dornevik.wxd.web.action.OpenUrlAction;
import com.dornevik.wxd.web.action.ReloadPageAction;
import com.dornevik.wxd.web.action.SetRightMenuAction;
import com.dornevik.wxd.web.action.ShareDataAction;
import com.dornevik.wxd.web.action.UserInfoAction;
import com.dornevik.wxd.web.action.GoBackHandler;
import com.dornevik.wxd.web.action.PayEventRegistry;
import com.dornevik.wxd.web.action.SaveImageHandler;
import com.dornevik.wxd.web.action.ShareHandler;
import com.dornevik.wxd.web.action.WxPayHandler;
import com.dornevik.wxd.web.api.WebRouter;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.youzan.app.core.log.Logger;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.CachedServiceFetcher;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.analytics.AnalyticsManager;
import com.youzan.webview.host.WebHostDelegate;
import com.youzan.webview.host.WebHostLifecycle;
import com.youzan.x5web.X5WebEnvironment;

import java.util.Map;

public class WebModuleInitializer extends AppModule {

    @Override
    protected void install() {

        // The application is held in a final local so the delegate's callbacks can use it after
        // install returns.
        final Application application = BaseApplication.getCurrentApplication();
        initX5Core(application);

        X5WebEnvironment.init(application, "weixiaodian", new WebHostDelegate() {
            @Override
            public String getAccessTokenForUrl(String url) {
                return UserSession.getAccessToken();
            }

            @Override
            public String getAccessToken() {
                return UserSession.getAccessToken();
            }

            @Override
            public void fillHeaders(String url, Map<String, String> headers) {
                // Each request's headers get the stored cookies and the default user agent.
                CookieUtils.fillRequestHeaders(application, url, headers);
            }

            @Override
            public void trackEvent(String eventType, String appId, Map<String, String> props) {
                // The string props are widened to object values for analytics. Null props are
                // passed on as null.
                AnalyticsManager.getInstance().trackEvent(application, eventType, appId, CookieUtils.toObjectMap(props));
            }
        });

        X5WebEnvironment.prepare(application);
        // The account store's session id is written as a KDTSESSIONID cookie. An empty id writes
        // nothing.
        final String sessionId = ZanAccount.services().accountStore().sessionId();
        CookieUtils.syncSessionCookie(BaseApplication.getCurrentApplication(), sessionId);

        // The preload runs only when an access token exists, and UrlParams appends that token to
        // the market URL.
        if (!TextUtils.isEmpty(UserSession.getAccessToken())) {
            final String u = "https://h5.mall.example/v2/fenxiao/market";
            String url = UrlParams.appendAccessToken(u);
            X5WebEnvironment.preload(BaseApplication.getCurrentApplication(), url);
        }

        registerActivity(WxdWebActivity.class);
        // The service is registered under the WebService interface name. The fetcher returns the
        // shared WebServiceImpl singleton, so every lookup gets the same object.
        registerService("com.dornevik.wxd.web.api.WebService", WebServiceImpl.class, new CachedServiceFetcher() {
            @Override
            public Object createService(ModuleManager moduleManager) throws ServiceNotFoundException {
                return buildService(moduleManager);
            }

            public WebServiceImpl buildService(ModuleManager moduleManager) throws ServiceNotFoundException {
                return WebServiceImpl.getInstance();
            }
        });
        // This runs after registerService, so the service name it looks up is already registered.
        registerJsBridgeCalls();
    }


    /**
     * preInit runs only when the TBS core is not yet initialised. initX5Environment runs every
     * time, and both of its completion callbacks do nothing.
     */
    private void initX5Core(Context context) {
        Logger.log("WebModule", "init X5 web core");
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(context);
        }
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });
    }

    /**
     * The handlers are registered through the fetched service in the order listed. This runs only
     * after the async fetch delivers the service, not during install itself.
     */
    private void registerJsBridgeCalls() {
        Logger.log("WebModule", "init JsBridge Calls");
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebRouter>() {
            @Override
            protected void onServiceFetched(WebRouter service) {
                service.registerActionHandler(new GoBackHandler());
                service.registerActionHandler(new SaveImageHandler());
                service.registerActionHandler(new DownloadHandler());
                service.registerActionHandler(new CopyToClipboardHandler());
                service.registerActionHandler(new ShareHandler());
                service.registerActionHandler(new DeliverGoodsHandler());
                service.registerActionHandler(new ConcernSupplierHandler());
                service.registerActionHandler(new PayEventRegistry());
                service.registerActionHandler(new WxPayHandler());
                service.registerActionHandler(new UserInfoAction());
                service.registerActionHandler(new SetRightMenuAction());
                service.registerActionHandler(new ShareDataAction());
                service.registerActionHandler(new ReloadPageAction());
                service.registerActionHandler(new GotoAdAction());
                service.registerActionHandler(new GotoWebviewAction());
                service.registerActionHandler(new OpenUrlAction());
            }
        });
    }

    @Override
    protected void initialize() {
        Logger.log("WebModule", "init default JsBridge call.");
    }

    @Override
    protected void uninstall() {

    }

    @Override
    protected void onModuleEnter() {
        // Entering and leaving the module is passed to the shared web host lifecycle.
        WebHostLifecycle.getInstance().onModuleEnter();
    }

    @Override
    protected void onModuleExit() {
        WebHostLifecycle.getInstance().onModuleExit();
    }
}
