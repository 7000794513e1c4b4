/*
 * Hosts an X5 web view behind the WebViewHost interface. attachContext creates and configures the
 * view once; setWebViewClient and setChromeClient then turn X5 callbacks into calls on the
 * WebViewClient2 and WebChromeClient2 they receive, passing this component as the host. Both
 * setters do nothing until a view exists, so attachContext must be called first. A file chooser
 * request parks its callback in fileCallback or filePathCallback, and a later loadUri or
 * setFilePaths delivers the result to whichever is pending and clears it. Navigation calls go to
 * the view and are dropped while no view exists.
 */
package com.youzan.mobile.support.impl.web.web.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.mobile.registry.SupportRegistry;
import com.youzan.mobile.webview.filter.WebEventListener;
import com.youzan.mobile.webview.client.WebChromeClient2;
import com.youzan.mobile.webview.client.WebResourceListener;
import com.youzan.mobile.webview.client.WebViewClient2;
import com.youzan.mobile.webview.client.WebViewHost;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class X5WebComponent implements WebViewHost {
    private X5WebView webView;
    /**
     * Set by the first navigate call and never overwritten afterwards.
     */
    private String initialUrl;
    private final Map<String, String> extraHeaders = new LinkedHashMap<>();
    /**
     * Each listener is told about every page start (onFaviconReceived) and page finish
     * (onResourceLoaded), after the wrapped client; HashSet iteration gives no fixed order.
     */
    private final HashSet<WebResourceListener> listeners = new HashSet<>();
    /**
     * Pending single-file callback from openFileChooser; loadUri and setFilePaths answer it and
     * then reset it to null.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-file callback from onShowFileChooser; cleared the same way once it has been
     * answered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Shared instance whose create method returns a new, not yet attached component.
     */
    public static final Companion Companion = new Companion();

    @Override
    public void attachContext(Context context) {
        // Only the first call builds the view, so a later call with a different context keeps the
        // first view and its settings.
        if (webView == null) {
            webView = new X5WebView(context);
            applySettings();
            // Runs after applySettings, so the bridge listener receives a host whose view is
            // already configured.
            applyJsBridge();
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void setWebViewClient(WebViewClient2 webViewClient) {
        // A null client, or a call made before attachContext, is ignored and the previous client
        // stays in place.
        if (webViewClient != null && webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    return webViewClient.shouldOverrideUrl(X5WebComponent.this, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {

                    // Before Lollipop, or when the request is null, this returns false and the
                    // view loads the URL itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (request == null) {
                            return false;
                        }
                        return webViewClient.shouldOverrideRequest(X5WebComponent.this,
                                new WebResourceRequestWrapper(request));
                    }

                    return false;
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    // The base handling runs first, then the wrapped client, then every listener
                    // with the same URL and favicon.
                    super.onPageStarted(webView, url, favicon);
                    webViewClient.onPageStarted(X5WebComponent.this, url, favicon);
                    for (WebResourceListener listener : listeners) {
                        listener.onFaviconReceived(X5WebComponent.this, url, favicon);
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String url) {

                    super.onPageFinished(webView, url);
                    webViewClient.onPageFinished(X5WebComponent.this, url);

                    for (WebResourceListener listener : listeners) {
                        listener.onResourceLoaded(X5WebComponent.this, url);
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                    super.onReceivedError(webView, errorCode, description, url);
                    webViewClient.onReceivedError(X5WebComponent.this, errorCode, description, url);
                }


            });
        }
    }

    @Override
    public void setChromeClient(WebChromeClient2 chromeClient) {
        if (chromeClient != null && webView != null) {
            WebChromeClient client = new WebChromeClient() {

                @Override
                @Keep
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                            String capture) {
                    // Overwrites any earlier unanswered single-file callback; only the latest one
                    // can be answered by loadUri or setFilePaths.
                    fileCallback = valueCallback;
                    chromeClient.onConsoleMessage(acceptType, capture);
                }

                @Override
                @Keep
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams) {
                    // The callback is stored before the client is asked, so a result passed to
                    // setFilePaths while the client is still handling the request reaches it; the
                    // client's return value becomes the answer to X5.
                    filePathCallback = valueCallback;
                    return chromeClient.onShowFileChooser(X5WebComponent.this, valueCallback,
                            new FileChooserParamsWrapper(fileChooserParams));
                }

                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    super.onProgressChanged(webView, progress);
                    chromeClient.onProgressChanged(X5WebComponent.this, progress);
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    chromeClient.onReceivedTitle(X5WebComponent.this, title);
                }

                @Override
                public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                    super.onReceivedIcon(webView, bitmap);
                    chromeClient.onReceivedIcon(X5WebComponent.this, bitmap);
                }

            };
            // The client is registered through VdsAgent when the view is an X5 WebView, and set
            // directly on the view otherwise.
            if (!(webView instanceof WebView)) {
                webView.setWebChromeClient(client);
            } else {
                VdsAgent.setWebChromeClient((WebView) webView, client);
            }
        }
    }

    public void applyJsBridge() {
        // With no WebEventListener registered, no bridge is applied and nothing is logged.
        WebEventListener webEventListener = SupportRegistry.companion.get(WebEventListener.class);
        if (webEventListener != null) {
            Log.d("wsc_web_support", "X5 WebView apply JsBridge Support.");
            webEventListener.onPageEvent(this);
        }
    }

    @Override
    public void loadUri(Uri uri) {
        // A pending single-file callback takes precedence, and the multi-file callback is left
        // untouched in that case.
        if (fileCallback != null) {
            ValueCallback<Uri> valueCallback = fileCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(uri);
            }
            fileCallback = null;
        } else if (filePathCallback != null) {
            ValueCallback<Uri[]> valueCallback = filePathCallback;
            if (valueCallback != null) {
                Uri[] uris = null;
                if (uri != null) {
                    uris = new Uri[]{uri};
                }
                valueCallback.onReceiveValue(uris);
            }
            // Clearing the callback after delivery keeps a second call from answering the same
            // request twice.
            filePathCallback = null;
        }
    }

    @Override
    public void setFilePaths(Uri[] uris) {

        // Unlike loadUri, this prefers the multi-file callback and delivers the array unchanged,
        // including null.
        if (filePathCallback != null) {
            ValueCallback<Uri[]> valueCallback = filePathCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(uris);
            }
            filePathCallback = null;
        } else if (fileCallback != null) {
            // Only the first element reaches a single-file callback: two URIs deliver just
            // uris[0], and a null or empty array delivers null.
            Uri uri = (uris != null && !(uris.length == 0)) ? uris[0] : null;
            ValueCallback<Uri> valueCallback = fileCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(uri);
            }
            fileCallback = null;
        }
    }

    @Override
    public boolean canGoBack() {
        // Returns false until attachContext has created the view.
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void navigate(String url) {
        // initialUrl is recorded even before a view exists, although the load itself is then
        // dropped.
        if (initialUrl == null) {
            initialUrl = url;
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private final void applySettings() {

        if (webView != null) {

            WebSettings webSettings = webView.getSettings();
            Context context = webView.getContext();

            //设置支持JS
            webSettings.setJavaScriptEnabled(true);
            //开启缓存机制
            webSettings.setAppCacheEnabled(true);
            //设置支持解析meta标签的viewport属性
            webSettings.setUseWideViewPort(true);
            //设置加载模式，根据页面显示内容适应屏幕大小
            webSettings.setLoadWithOverviewMode(true);
            //设置打开网站时自动加载图片
            webSettings.setLoadsImagesAutomatically(true);

            //设置UA
            PackageInfo packageInfo = getPackageInfo(context);
            // When the package info or its versionName is missing, the user agent ends with
            // "shopapp_wsc_android/" and nothing after the slash.
            String version = packageInfo != null ? packageInfo.versionName : null;
            if (version == null) {
                version = "";
            }
            // Appends to the user agent the view already reports, so the engine's own identifiers
            // are kept.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " shopapp_wsc_android/" + version);

            //设置缓存策略
            webSettings.setCacheMode(-1);
            //允许https页面加载http图片、媒体等被动资源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(2);
            }
            //可调试版本开启WebView调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Content debugging is only enabled for debuggable builds.
                if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            //允许JS自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //是否保存密码
            webSettings.setSavePassword(false);
            //是否保存表单数据
            webSettings.setSaveFormData(false);
            //设置dom存储功能是否开启
            webSettings.setDomStorageEnabled(true);
            //开启数据库存储
            webSettings.setDatabaseEnabled(true);
            //设置定位能否使用
            webSettings.setGeolocationEnabled(true);
            //设置定位数据储存路径
            File filesDir = context.getFilesDir();
            webSettings.setGeolocationDatabasePath(filesDir.getPath());
            //不支持缩放
            webSettings.setBuiltInZoomControls(false);
            //字体缩放比例固定为100%
            webSettings.setTextZoom(100);
        }
    }

    /**
     * Returns null if the lookup throws for any reason, and applySettings then uses an empty
     * version; flags of 0 request no extra package data.
     */
    private final PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;

        packageInfo = null;
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            String packageName = context.getApplicationContext().getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return packageInfo;
    }

    /**
     * The private constructor leaves the static Companion field as the only instance; every create
     * call returns a separate component that needs its own attachContext.
     */
    public static final class Companion {
        private Companion() {
        }

        public final X5WebComponent create() {
            return new X5WebComponent();
        }
    }
}
