/*
 * Configures the app's web view on top of YZBaseWebView. Both constructors first remove three
 * named JavaScript interfaces and then apply the settings. The settings tag the user agent with
 * the app id, allow mixed content from Lollipop on and set a database path below KitKat. They also
 * sync the Alipay-installed cookie for the view's context.
 */
package com.dornevik.wxd.web.webui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.launcher.IntentLauncher;
import com.tencent.smtt.sdk.WebSettings;
import com.youzan.x5web.YZBaseWebView;

/**
 * 对WebView设置的封装
 */
public class Browser extends YZBaseWebView {

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the settings in both constructors, so the interfaces are removed before any
        // page can load.
        removeUnsafeJavascriptInterfaces();
        initWebSettings();
    }

    public Browser(Context context) {
        super(context);
        removeUnsafeJavascriptInterfaces();
        initWebSettings();
    }

    private void initWebSettings() {
        WebSettings settings = getSettings();

        // set user agent
        StringBuilder userAgent = new StringBuilder(settings.getUserAgentString());
        // The suffix is appended with no separator. Example: "Mozilla/5.0 ..." becomes
        // "Mozilla/5.0 ...youzan_wxd_android/" followed by the app id.
        userAgent.append("youzan_wxd_android/").append(BaseApplication.getInstance().getAppId());
        settings.setUserAgent(userAgent.toString());

        // 允许HTTPS页面访问HTTP资源 (compatibility mode)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(2);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Applied only below KitKat, where the WebView still uses an explicit database path;
            // it points into the app's own data directory.
            settings.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        }
        IntentLauncher.syncAlipayInstalledCookie(getContext());
    }

    private void removeUnsafeJavascriptInterfaces() {
        // js use android interface vulnerability
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

}
