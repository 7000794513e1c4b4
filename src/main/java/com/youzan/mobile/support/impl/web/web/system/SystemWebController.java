/*
 * Drives a platform WebView for the web container. attachContext builds the view once, applies the
 * page settings and lets a registered WebEventListener install its JavaScript bridge.
 * setWebViewClient and setChromeClient wrap the container's client interfaces in platform clients
 * that pass on each callback with this controller as the host; they take effect only after
 * attachContext has created the view. File chooser requests store their platform callback in a
 * field, and loadUri or setFilePaths later answers it and clears it. Navigation calls go to the
 * view and do nothing while it is null.
 */
package com.youzan.mobile.support.impl.web.web.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.registry.SupportRegistry;
import com.youzan.mobile.webview.filter.WebEventListener;
import com.youzan.mobile.webview.client.WebChromeClient2;
import com.youzan.mobile.webview.client.WebViewClient2;
import com.youzan.mobile.webview.client.WebViewHost;

import java.io.File;

/**
 * 设置适合的WebSettings
 * <p>
 * 注入JSBridge
 */
public final class SystemWebController implements WebViewHost {
    public static final Companion Companion = new Companion();
    /**
     * Pending multi-file chooser callback from onShowFileChooser; null when no request is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending single-file callback from openFileChooser; cleared once it is answered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * First URL passed to navigate; later navigations leave it unchanged.
     */
    private String currentUrl;
    private SystemWebView webView;

    @Override
    public void attachContext(Context context) {
        // A second call keeps the existing view, its settings and its bridge, and ignores the new
        // context.
        if (webView == null) {
            this.webView = new SystemWebView(context);
            configureSettings();
            injectJsBridge();
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void setWebViewClient(WebViewClient2 client) {
        // A null client, or a view not yet created, leaves any earlier client in place.
        if (client != null) {
            SystemWebView systemWebView = this.webView;
            if (systemWebView != null) {
                systemWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Below Lollipop, or for a null request, this returns false so the WebView
                        // loads the request itself.
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? request != null && client.shouldOverrideRequest(SystemWebController.this, new SystemWebResourceRequest(request)) : false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The string form goes to a separate client method from the request form.
                        return client.shouldOverrideUrl(SystemWebController.this, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Each lifecycle callback runs the default platform handling before it
                        // notifies the client.
                        super.onPageStarted(view, url, favicon);
                        client.onPageStarted(SystemWebController.this, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        client.onPageFinished(SystemWebController.this, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        client.onReceivedError(SystemWebController.this, errorCode, description, failingUrl);
                    }
                });
            }
        }
    }

    @Override
    public void setChromeClient(WebChromeClient2 client) {
        if (client != null) {
            SystemWebView systemWebView = this.webView;
            if (systemWebView != null) {
                    WebChromeClient mClient = new WebChromeClient() {
                        @Keep
                        public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                            // Stored so that a later loadUri or setFilePaths call can answer it.
                            SystemWebController.this.uploadMessage = valueCallback;
                            client.onConsoleMessage(acceptType, capture);
                        }

                        @Override
                        @Keep
                        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                            SystemWebController.this.filePathCallback = filePathCallback;
                            // The callback stays stored whatever the client returns, so loadUri or
                            // setFilePaths can still answer it.
                            return client.onShowFileChooser(SystemWebController.this, filePathCallback, new SystemFileChooserParams(fileChooserParams));
                        }

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                            client.onProgressChanged(SystemWebController.this, newProgress);
                        }

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                            client.onReceivedTitle(SystemWebController.this, title);
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            client.onReceivedIcon(SystemWebController.this, icon);
                        }
                    };
                // Registration through VdsAgent keeps the GrowingIO tracking on the chrome client
                if (!(systemWebView instanceof WebView)) {
                    systemWebView.setWebChromeClient(mClient);
                } else {
                    VdsAgent.setWebChromeClient((WebView) systemWebView, mClient);
                }
            }
        }
    }

    /**
     * Runs from attachContext after the settings are applied; without a registered
     * WebEventListener nothing is installed or logged.
     */
    public void injectJsBridge() {
        WebEventListener webEventListener = SupportRegistry.companion.get(WebEventListener.class);
        if (webEventListener != null) {
            Log.d("wsc_web_support", "System WebView apply JsBridge Support.");
            webEventListener.onPageEvent(this);
        }
    }

    @Override
    public void loadUri(Uri uri) {
        // Answers whichever chooser request is pending, the single-file one first; with none
        // pending the uri is dropped. Example: after onShowFileChooser, loadUri(u) delivers [u]
        // and loadUri(null) delivers null.
        if (uploadMessage != null) {
            ValueCallback<Uri> valueCallback = uploadMessage;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(uri);
            }
            uploadMessage = null;
        } else if (filePathCallback != null) {
            ValueCallback<Uri[]> pathsCallback = filePathCallback;
            if (pathsCallback != null) {
                Uri[] uriArr = null;
                if (uri != null) {
                    uriArr = new Uri[]{uri};
                }
                pathsCallback.onReceiveValue(uriArr);
            }
            filePathCallback = null;
        }
    }

    @Override
    public void setFilePaths(Uri[] uris) {
        // Prefers the multi-file callback, the reverse of loadUri. A single-file request gets only
        // the first uri, so [a, b] gives a, and a null or empty array gives null.
        if (filePathCallback != null) {
            ValueCallback<Uri[]> valueCallback = filePathCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(uris);
            }
            filePathCallback = null;
        } else if (uploadMessage != null) {
            boolean hasSingle = uris != null && uris.length != 0;
            Uri fileUri = hasSingle ? uris[0] : null;
            ValueCallback<Uri> singleCallback = uploadMessage;
            if (singleCallback != null) {
                singleCallback.onReceiveValue(fileUri);
            }
            uploadMessage = null;
        }
    }

    @Override
    public boolean canGoBack() {
        SystemWebView systemWebView = this.webView;
        return systemWebView != null ? systemWebView.canGoBack() : false;
    }

    @Override
    public void goBack() {
        SystemWebView systemWebView = this.webView;
        if (systemWebView != null) {
            systemWebView.goBack();
        }
    }

    @Override
    public void reload() {
        SystemWebView systemWebView = this.webView;
        if (systemWebView != null) {
            systemWebView.reload();
        }
    }

    @Override
    public void navigate(String url) {
        // Only the first navigate call records the URL; the load happens on every call.
        if (currentUrl == null) {
            currentUrl = url;
        }
        SystemWebView systemWebView = webView;
        if (systemWebView != null) {
            systemWebView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        SystemWebView webView = this.webView;
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            Context context = webView.getContext();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            // LOAD_DEFAULT uses cached pages while they are valid and goes to the network
            // otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets secure pages load some insecure content instead of
                // blocking all of it.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging only for debuggable builds
                if ((context.getApplicationInfo().flags & 2) != 0) {
                    // This flag is static and applies to every WebView in the process.
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The WebView stores neither passwords nor form data.
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // Geolocation permissions are kept under the app's internal files directory.
            File filesDir = context.getFilesDir();
            String path = filesDir.getPath();
            webSettings.setGeolocationDatabasePath(path);
            webSettings.setBuiltInZoomControls(false);
            // Fixed at 100 so the system font size setting does not scale page text.
            webSettings.setTextZoom(100);
        }
    }

    /**
     * Has no members; its one instance exists only as the static field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
