/*
 * Shows a web page in a system WebView, using the URL from the "web_fragment_config" extra, with
 * scripts, DOM storage, database, geolocation and app cache turned on. When a page finishes
 * loading, a task posted 20 ms later injects an access-token script, but only if the config asks
 * for it and the page's host matches the host of the first URL. File-chooser requests from the
 * page open AddSinglePicGridActivity for one picture. onActivityResult sends the chosen URI to
 * whichever ValueCallback is waiting, then clears it so it is answered once. The class also builds
 * a toolbar whose close icon finishes the activity, puts web titles into that toolbar, and offers
 * helpers that place a SystemWebBaseFragment in a container.
 */
package com.dornevik.wxd.web.webui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.component.imgpicker.AddSinglePicGridActivity;
import com.dornevik.wxd.web.AccessTokenScript;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;

@Keep
public class SystemWxdWebActivity extends BaseActivity implements WebLifecycleListener {

    /**
     * Created lazily by initWebFragmentInternal; it stays null until then, and checkFragmentReady
     * fails while it is null.
     */
    private SystemWebBaseFragment webViewFragment;
    private WebConfig webConfig;
    protected View actionBarLayout;
    private Context mContext;
    /**
     * Callback for the older openFileChooser route; it is held until a picker result arrives and
     * is then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the newer onShowFileChooser route; it takes an array, and null means nothing
     * was chosen.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    private final static int REQUEST_CODE_FILE_CHOOSE = 171;
    private final static int REQUEST_CODE_MULTI_FILE_CHOOSE = 172;
    private WebView browser;
    private WebSettings settings;
    /**
     * Host of the first URL only; later navigations change webConfig.url but leave this value as
     * it is.
     */
    private String tokenHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_web_layout);
        browser = findViewById(R.id.web_base_webview);
        final Intent intent = getIntent();
        final Bundle args = intent.getExtras();
        // 检查是否由消息推送进入，如果是，则上报分析数据
        checkIfFromPush(intent);
        mContext = this;
        if (args != null && args.containsKey("web_fragment_config")) {
            webConfig = intent.getParcelableExtra("web_fragment_config");
        }
        settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = settings.getUserAgentString();
        // Every request's User-Agent now ends with this container token, so pages can see where
        // they are running.
        userAgent += " shopapp_container_android/1.0";
        settings.setUserAgentString(userAgent);

        // Remote debugging of web contents is switched on only on KitKat or later and only when
        // the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        // 启动DOM存储功能
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(this.getFilesDir().getPath());

        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);

        // Expects webConfig to have been read from the intent above.
        browser.loadUrl(webConfig.url);
        tokenHost = webConfig.url != null ? Uri.parse(webConfig.url).getHost() : null;
        browser.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records each navigated URL in the shared config; returning super's result lets
                // the WebView load the URL itself.
                webConfig.url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images are blocked while a page loads and unblocked in onPageFinished,
                // so text comes first and images follow.
                browser.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                browser.getSettings().setBlockNetworkImage(false);
                Context context = mContext;
                if (context != null) {
                    // The injection runs 20 ms after the finish callback, on the main looper; it
                    // is skipped if mContext is null.
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onWebPaperLoadFinished();
                        }
                    }, 20);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        Log.e("WebDebug", "initSystemWeb: webViewHolder.setWebViewChromeClient");
        browser.setWebChromeClient(new WebChromeClient() {

            // 旧版 WebView 的隐藏回调，无法标注 @Override
            @Keep
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.e("WebDebug", "SystemWeb: openFileChooser");
                mUploadMessage = uploadMsg;
                // The older route passes true, which startActivityForChoosePic maps to request
                // code 172.
                startActivityForChoosePic(true);
            }

            @Override
            @Keep
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("WebDebug", "SystemWeb: onShowFileChooser");
                mUploadMessages = filePathCallback;
                startActivityForChoosePic(false);
                // Returning true tells the WebView the app will answer filePathCallback; this
                // route uses request code 171.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 页面加载完成的回调，按配置向webview注入access_token脚本
     */
    private void onWebPaperLoadFinished() {
        // All three conditions must hold: a config and browser exist, the config sets
        // loadAccessTokenUrl, and the current page is on the token host.
        if (webConfig != null && browser != null
                && webConfig.loadAccessTokenUrl && isTokenHost(browser.getUrl())) {
            // The script from AccessTokenScript is run by passing it to loadUrl on the current
            // page.
            browser.loadUrl(AccessTokenScript.buildScript());
        }
    }

    private boolean isTokenHost(String url) {
        if (url == null || tokenHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts are compared ignoring case, so a host that differs only in letter case still
        // matches, while a subdomain of tokenHost does not.
        return host != null && host.equalsIgnoreCase(tokenHost);
    }

    private void startActivityForChoosePic(boolean isSingePick) {
        Intent intent = new Intent(this, AddSinglePicGridActivity.class);
        // Limits the picker to one picture, with an empty list of pictures already selected.
        intent.putExtra("max_selected_pic_num", 1);
        intent.putStringArrayListExtra("selected_pic_uris", new ArrayList<String>());
        int requestCode;
        // true selects 172 (REQUEST_CODE_MULTI_FILE_CHOOSE) and false selects 171;
        // onActivityResult handles each code accordingly.
        if (isSingePick) {
            requestCode = REQUEST_CODE_MULTI_FILE_CHOOSE;
        } else {
            requestCode = REQUEST_CODE_FILE_CHOOSE;
        }
        startActivityForResult(intent, requestCode);
    }

    private void checkFragmentReady() {
        if (webViewFragment == null) {
            throw new IllegalStateException("WebFragment has not init");
        }
    }

    /**
     * Replaces whatever is in targetViewId with the fragment under the tag "WebFragment";
     * webViewFragment must already be created.
     */
    public void addWebFragment(FragmentManager fragmentManager, int targetViewId) {
        fragmentManager.beginTransaction()
                .replace(targetViewId, webViewFragment, "WebFragment")
                .commit();
    }

    /**
     * Puts the activity's own webConfig field into the arguments, not the parameter, and leaves
     * the bundle empty when the field is null.
     */
    protected void initWebFragment(WebConfig webConfig, int targetViewId) {
        Bundle args = new Bundle();
        if (this.webConfig != null) {
            args.putParcelable("web_fragment_config", this.webConfig);
        }
        initWebFragmentInternal(args);
        addWebFragment(getSupportFragmentManager(), targetViewId);
    }

    /**
     * Reuses an existing fragment and only swaps its arguments.
     */
    private void initWebFragmentInternal(Bundle args) {
        if (webViewFragment == null) {
            webViewFragment = new SystemWebBaseFragment();
        }
        webViewFragment.setArguments(args);
    }


    @Override
    public void onWebReady(WebPage mWebPage, WebConfig config) {
    }

    @Override
    public void onWebResume(WebPage mWebPage) {
    }

    @Override
    public void onWebPause(WebPage mWebPage) {

    }

    /**
     * A push launch is marked by the "from_push" extra, and its "type" and "msg" extras are sent
     * with the "click_push_message" event.
     */
    private void checkIfFromPush(Intent intent) {
        if (intent.getBooleanExtra("from_push", false)) {
            AnalyticsTracker.trackEvent(this, "click_push_message",
                    intent.getStringExtra("type"),
                    intent.getStringExtra("msg"));
        }
    }

    @Override
    public void onWebTitleGet(String title) {
        // actionBarLayout is only set in initToolbar, so this needs the toolbar to be built first.
        TextView actionbarTitle = actionBarLayout.findViewById(R.id.actionbar_text);
        if (actionbarTitle != null) {
            actionbarTitle.setText(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 171 results come from the newer route; RESULT_OK takes the intent's data URI.
        if (requestCode == REQUEST_CODE_FILE_CHOOSE) {
            switch (resultCode) {
                case RESULT_OK:
                    onFileChooseResult(data != null ? data.getData() : null);
                    break;
                // 161 is the picker's own result code; the chosen picture comes as a string in the
                // "selected_pic_uri" extra.
                case 161:
                    onFileChooseResult(Uri.parse(data.getStringExtra("selected_pic_uri")));
                    break;
                default:
                    // Any other result code, such as a cancel, sends null so the page's chooser
                    // request is closed.
                    onFileChooseResult(null);
                    break;
            }
        } else if (requestCode == REQUEST_CODE_MULTI_FILE_CHOOSE) {
            switch (resultCode) {
                case RESULT_OK:
                    // A RESULT_OK with no data URI gives a null array rather than an empty one.
                    Uri[] dataArr = data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
                    onFileChooseResults(dataArr);
                    break;
                case 161:
                    Uri[] resultArr = null;
                    if (data != null) {
                        // The extra is read only when getDataString() is null; if the intent has a
                        // data string, resultArr stays null.
                        String uri = data.getDataString() == null ? data.getStringExtra("selected_pic_uri") : null;
                        if (uri != null) {
                            resultArr = new Uri[]{Uri.parse(uri)};
                        }
                    }
                    onFileChooseResults(resultArr);
                    break;
                default:
                    onFileChooseResults(null);
                    break;
            }
        }
    }

    /**
     * Answers whichever callback is waiting; for the array callback, one URI becomes a one-item
     * array and null stays null.
     */
    public void onFileChooseResult(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            // Clearing after delivery means a later result cannot reach a callback that has
            // already been answered.
            mUploadMessage = null;
        }

        if (mUploadMessages != null) {
            Uri[] uris = uri != null ? new Uri[]{uri} : null;
            mUploadMessages.onReceiveValue(uris);
            mUploadMessages = null;
        }
    }

    /**
     * The reverse of onFileChooseResult: the array goes to the newer callback, and its first item,
     * or null for a null or empty array, goes to the older one.
     */
    public void onFileChooseResults(Uri[] uris) {
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(uris);
            mUploadMessages = null;
        }

        if (mUploadMessage != null) {
            Uri uri = uris != null && uris.length > 0 ? uris[0] : null;
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        Toolbar actionBarToolbar = getActionBarToolbar();
        // Inflated with no parent and then added to the toolbar; onWebTitleGet looks up the title
        // view inside it.
        actionBarLayout = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        actionBarToolbar.addView(actionBarLayout);
        actionBarToolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        // Tapping the navigation icon closes the activity.
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
