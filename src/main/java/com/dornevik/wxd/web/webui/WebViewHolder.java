/*
 * Wraps a lazily created Browser view as a WebPage. getWebViewInstance must run before the setters
 * and navigation methods that use browser without a null check. setWebViewClient and
 * setWebViewChromeClient adapt the WebView SDK callbacks to the app's WebClientCallback and
 * WebChromeCallback, passing this holder as the page. tel: links are intercepted and confirmed
 * with a dialog before a dial intent is sent. File chooser requests store the WebView's
 * ValueCallback, which onFileChooseResult or onFileChooseResults later answers once and then
 * clears.
 */
package com.dornevik.wxd.web.webui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.web.HostWhitelist;
import com.dornevik.wxd.web.JsBridgeRegistry;
import com.dornevik.wxd.web.api.WebChromeCallback;
import com.dornevik.wxd.web.api.WebClientCallback;
import com.dornevik.wxd.web.api.WebDownloadListener;
import com.dornevik.wxd.web.api.WebLoadListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.app.core.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class WebViewHolder implements WebPage {

    private static final String TAG = "WebViewHolder";

    /**
     * Created on the first getWebViewInstance call; later calls return the same view whatever
     * context they pass.
     */
    private Browser browser;
    /**
     * Plain string store behind getParams and putParams; a missing key returns null.
     */
    private final Map<String, String> jsDataMap = new HashMap<>();
    /**
     * Pending single-file chooser callback, set by openFileChooser and cleared once a file-choose
     * result answers it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file chooser callback, set by onShowFileChooser and cleared once a file-choose
     * result answers it.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    /**
     * Being a Set, a listener added twice is notified once per page load; HashSet defines no
     * iteration order, so notification order is not fixed.
     */
    private final Set<WebLoadListener> mWebLoadListeners = new HashSet<>();
    /**
     * Counts reloads made by reloadOnce; nothing here resets it, so it stays 1 after the first
     * reload.
     */
    private int reloadTime = 0;

    public static WebViewHolder getInstance() {
        return new WebViewHolder();
    }

    @Override
    public View getWebViewInstance(Context context) {
        if (browser == null) {
            browser = new Browser(context);
        }
        return browser;
    }

    @Override
    public void addWebLoadListener(WebLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (mWebLoadListeners.contains(listener)) {
            return;
        }
        mWebLoadListeners.add(listener);
    }

    @Override
    public View getWebView() {
        return browser;
    }

    @Override
    public void stopLoading() {
        if (browser != null) {
            browser.stopLoading();
        }
    }

    @Override
    public void destroy() {
        if (browser != null) {
            browser.destroy();
        }
    }

    public void onResume() {
        if (browser != null) {
            browser.onResume();
        }
    }

    public void onPause() {
        if (browser != null) {
            browser.onPause();
        }
    }

    @Override
    public void applyJSBridge() {
        JsBridgeRegistry.getInstance().bindToWebView(this);
    }

    @Override
    public void reloadOnce() {
        // Only the first call on this holder reloads; every later call only logs.
        if (reloadTime == 0) {
            reload();
            reloadTime++;
        } else {
            Logger.log(TAG, "Reload failed.WebView has reloaded.");
        }
    }

    @Override
    public boolean canGoBack() {
        return browser != null && browser.canGoBack();
    }

    @Override
    public Context getContext() {
        return browser.getContext();
    }

    @Override
    public void setWebViewClient(final WebClientCallback callback) {
        browser.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: and mailto: links are always consumed here
                boolean isOverWrite = true;
                if (url.startsWith("tel:")) {
                    // Shows a confirm dialog; the dial intent is sent only from the dialog's call
                    // button.
                    dealTelScheme(getContext(), url);
                } else if (!url.startsWith("mailto:") && !HostWhitelist.isAllowed(url)) {
                    if (!callback.shouldOverrideUrlLoading(WebViewHolder.this, url)) {
                        isOverWrite = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return isOverWrite;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                callback.onPageStarted(WebViewHolder.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                callback.onPageFinished(WebViewHolder.this, url);

                // Listeners are posted to the main looper 20 ms apart: with three listeners they
                // run at 20, 40 and 60 ms after the page finishes, each receiving the finished
                // URL.
                Handler handler = new Handler(getContext().getMainLooper());
                if (mWebLoadListeners != null) {
                    int i = 1;
                    for (final WebLoadListener listener : mWebLoadListeners) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUrlChanged(WebViewHolder.this, url);
                            }
                        }, i * 20);
                        i++;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callback.onReceivedError(WebViewHolder.this, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void setDownloadListener(final WebDownloadListener listener) {
        browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void setBlockNetworkImage(boolean block) {
        browser.getSettings().setBlockNetworkImage(block);
    }

    @Override
    public void goBack() {
        browser.goBack();
    }

    @Override
    public void reload() {
        browser.reload();
    }

    @Override
    public void loadUrl(String url) {
        browser.loadUrl(url);
    }

    @Override
    public void setWebViewChromeClient(final WebChromeCallback chromeCallback) {
        WebChromeClient chromeClient = new WebChromeClient() {

            @Keep
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                Log.e("lcr_wxd", "openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String s, String s1)");
                // Kept until onFileChooseResult or onFileChooseResults answers it; the two string
                // arguments go to the callback unchanged.
                mUploadMessage = valueCallback;
                chromeCallback.openFileChooser(s, s1);
            }

            @Keep
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.e("lcr_wxd", "onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams)");
                mUploadMessages = valueCallback;
                chromeCallback.onShowFileChooser();
                // Returning true claims the request; the stored callback is answered later through
                // onFileChooseResult or onFileChooseResults.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                chromeCallback.onProgressChanged(WebViewHolder.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                chromeCallback.onReceivedTitle(WebViewHolder.this, title);
            }
        };
        // When browser is a WebView, the client is installed through the analytics agent's
        // setWebChromeClient; otherwise it is set directly.
        if (!(browser instanceof WebView)) {
            browser.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) browser,chromeClient);
        }
    }

    @Override
    public void onFileChooseResult(Uri uri) {
        // If both callbacks are pending, both are answered. Each is cleared after use, so a
        // repeated result does not call it twice.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (mUploadMessages != null) {
            Uri[] results = null;
            // A null uri reaches the multi-file callback as a null array, not as an array holding
            // null.
            if (uri != null) {
                results = new Uri[]{uri};
            }
            mUploadMessages.onReceiveValue(results);
            mUploadMessages = null;
        }
    }

    @Override
    public void onFileChooseResults(Uri[] uris) {
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(uris);
            mUploadMessages = null;
        }
        if (mUploadMessage != null) {
            Uri uri = null;
            // The single-file callback gets only the first URI; a null or empty array gives it
            // null.
            if (uris != null && uris.length > 0) {
                uri = uris[0];
            }
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    public String getTitle() {
        return browser.getTitle();
    }

    @Override
    public String getUrl() {
        return browser.getUrl();
    }

    @Override
    public int getWebScrollY() {
        return browser.getWebScrollY();
    }

    public int getWebScrollX(){
        return browser.getWebScrollX();
    }

    @Override
    public String getParams(String key) {
        return jsDataMap.get(key);
    }

    @Override
    public void putParams(String key, String value) {
        jsDataMap.put(key, value);
    }

    /**
     * Chrome client with the same file chooser, progress and title forwarding as the one built in
     * setWebViewChromeClient, taking its WebChromeCallback through the constructor.
     */
    @Keep
    class InnerChromeClient extends WebChromeClient {

        WebChromeCallback client;

        public InnerChromeClient(WebChromeCallback client) {
            this.client = client;
        }

        @Keep
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
            Log.e("lcr_wxd", "openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1)");
            mUploadMessage = valueCallback;
            client.openFileChooser(s, s1);
        }

        @Keep
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            Log.e("lcr_wxd", "onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams)");
            mUploadMessages = valueCallback;
            client.onShowFileChooser();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            client.onProgressChanged(WebViewHolder.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            client.onReceivedTitle(WebViewHolder.this, title);
        }

    }

    private void dealTelScheme(final Context context, final String url) {
        // With a null context no dialog is shown; the extracted number is passed to
        // DialogUtils.createDialogBuilder.
        if (context == null) return;
        String num = getPhoneNumFromScheme(url);
        if (url != null) {
            // The negative button starts the call; the positive button only reports the click to
            // the analytics agent.
            DialogUtils.createDialogBuilder(context, num).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    sendTelIntent(context, url);
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                }
            }).show();
        }
    }

    /**
     * @param url tel类型
     * @return 电话号
     */
    private String getPhoneNumFromScheme(String url) {
        // Splits on colons and takes the second piece: "tel:12345" gives "12345", "tel:1:2" gives
        // "1", and "tel:" gives null because split drops the trailing empty piece.
        if (url != null) {
            String[] temp = url.split(":");
            if (temp.length > 1) {
                return temp[1];
            }
        }
        return null;
    }

    /**
     * 发出打电话的intent
     *
     * @param context context
     * @param url     tel类型
     */
    private void sendTelIntent(Context context, String url) {
        if (url != null && url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed for startActivity when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
