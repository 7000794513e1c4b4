/*
 * Hosts a Tencent X5 WebView whose behaviour is driven by a WebConfig parcelable read from the
 * fragment arguments in onCreate. onCreateView binds the views, may append an access token to the
 * start URL, and loads it. onViewCreated then installs the page and chrome clients, which switch
 * the progress bar, progress wheel or swipe indicator on at page start and off at page finish,
 * according to refreshStyle. After a finished load, a token script is injected when
 * loadAccessTokenUrl is set and the current page shares the start URL's host. File-chooser
 * requests from the page are parked in two callback fields, served by a picture-picker activity
 * and answered from onActivityResult, while the WebNavigator methods delegate to the WebView.
 */
package com.dornevik.wxd.web.webui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.component.imgpicker.AddSinglePicGridActivity;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.CustomSwipeToRefresh;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.R;
import com.dornevik.wxd.web.AccessTokenScript;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebNavigator;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

/**
 * Fragment that shows a web page in a WebView.
 * <p/>
 */
@Instrumented
@Keep
public class SystemWebBaseFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, WebNavigator  {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide whether
     * to answer with one Uri or a Uri array.
     */
    private static final int REQUEST_CODE_FILE_CHOOSE = 171;
    private static final int REQUEST_CODE_MULTI_FILE_CHOOSE = 172;

    private WebView browser;
    private WebSettings settings;
    private ProgressBar mProgressBar;
    private ProgressWheel mProgressWheel;
    private CustomSwipeToRefresh mRefreshLayout;
    private RelativeLayout mErrorLayout;
    private View.OnClickListener mRefreshErrorPageListener;

    /**
     * Cleared by the first progressActionOnFirstLoading call, so pull-to-refresh is disabled for
     * the first load only.
     */
    private boolean isFirstRefreshBrowser = true;
    private AlphaAnimation mShowAnimation;
    private AlphaAnimation mHiddenAnimation;
    /**
     * Pending callbacks from the page's file input: the single-Uri form is set by openFileChooser
     * and the array form by onShowFileChooser. Each is answered once and then nulled, so a later
     * result does not reach a stale callback.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    /**
     * Set at the end of onCreateView, after the views exist and the first load has been started.
     */
    private boolean isReady = false;
    private WebLifecycleListener webViewCallback;
    private WebConfig webconfig;
    /**
     * Host of the URL the fragment was opened with, fixed in onCreate; isTokenHost compares each
     * finished page against it.
     */
    private String tokenHost;

    public SystemWebBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    /**
     * Arguments must be read here, before onCreateView, which dereferences webconfig without a
     * null check.
     */
    private void init() {
        initIntentParam();
        initParam();
    }

    /**
     * init parameter
     */
    private void initParam() {
        // init show animation
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(500);
        // init hidden animation
        mHiddenAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAnimation.setDuration(500);
    }

    /**
     * init intent parameter
     */
    private void initIntentParam() {
        Bundle args = getArguments();
        if (args != null) {
            // Key under which the caller puts the WebConfig; a bundle that lacks it is rejected
            // below.
            webconfig = args.getParcelable("web_fragment_config");
            if (webconfig == null) {
                throw new IllegalArgumentException("WebConfig must not be null.");
            }
            // The token script is run only in pages of the starting URL's host; later
            // navigations overwrite webconfig.url but not this.
            tokenHost = webconfig.url != null ? Uri.parse(webconfig.url).getHost() : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_system_web_base, container, false);

        mErrorLayout = (RelativeLayout) view.findViewById(R.id.web_base_error_page_rela);
        mProgressBar = (ProgressBar) view.findViewById(R.id.web_base_progress_bar_top);
        mProgressWheel = (ProgressWheel) view.findViewById(R.id.web_base_progress_wheel_center);
        mRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.web_base_swipe_layout);
        browser = (WebView) view.findViewById(R.id.web_base_webview);

        // JavaScript must be on for the javascript: URLs used by loadBlankPage and the token
        // script.
        settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);

        initControlsParam();
        initRefreshLayout();
        // Runs after tokenHost was computed in onCreate, so the appended parameter does not affect
        // host matching.
        if(webconfig.autoAddAccessToken) {
            webconfig.url = UrlParams.appendAccessToken(webconfig.url);
        }
        // With the custom title style, the configured title is reported at once and
        // onReceivedTitle ignores page titles from then on.
        if (webViewCallback != null && webconfig.titleStyle == WebConstants.TITLE_STYLE_CUSTOM) {
            webViewCallback.onWebTitleGet(webconfig.title);
        }
        // When openUrlRightNow is false nothing loads here, and the page waits for a caller to use
        // loadUrl.
        if (browser != null && webconfig != null && webconfig.openUrlRightNow && !StringUtils.isEmpty(webconfig.url)) {
            progressActionOnFirstLoading();
            browser.loadUrl(webconfig.url);
        }
        isReady = true;
        return view;
    }

    /**
     * init control parameter
     */
    private void initControlsParam() {
        mRefreshLayout.setOnRefreshListener(this);
        // color scheme of the refresh indicator
        mRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        // Refresh is switched off again during the first load by progressActionOnFirstLoading and
        // is re-applied from the config in onWebPaperLoadFinished.
        mRefreshLayout.setEnabled(webconfig.isRefreshable());
    }

    /**
     * init refresh layout
     */
    private void initRefreshLayout() {
        // Reporting that the child can always scroll up keeps the swipe gesture from ever
        // starting, which hides the indicator.
        if (webconfig.refreshLayoutHidden) {
            mRefreshLayout.setCanChildScrollUpCallback(new CustomSwipeToRefresh.CanScrollUpCallback() {
                @Override
                public boolean canChildScrollUp() {
                    // 强制隐藏Swipe图标
                    return true;
                }
            });
        } else {
            mRefreshLayout.setCanChildScrollUpCallback(new CustomSwipeToRefresh.CanScrollUpCallback() {
                @Override
                public boolean canChildScrollUp() {
                    // The swipe gesture starts only when the page is at its top: at scroll offset
                    // 0 this returns false, and at any positive offset it returns true.
                    return browser.getWebScrollY() > 0;
                }
            });
        }
    }

    private void startActivityForChoosePic(boolean isMultiple) {
        Intent intent = new Intent(getActivity(), AddSinglePicGridActivity.class);
        // The picker is limited to one picture and starts with an empty preselection, so even the
        // multiple route yields at most one Uri.
        intent.putExtra("max_selected_pic_num", 1);
        intent.putStringArrayListExtra("selected_pic_uris", new ArrayList<String>());
        startActivityForResult(intent, isMultiple ? REQUEST_CODE_MULTI_FILE_CHOOSE : REQUEST_CODE_FILE_CHOOSE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("lcr", "initSystemWeb: webViewHolder.setWebViewClient");
        browser.setWebViewClient(new WebViewClient() {

            /**
             * 通过shouldOverrideUrlLoading重新加载url is here. 确保webFragment中有url,
             * 可用于handleAction中的方法
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the latest navigated URL in the shared config, so code that reads
                // webconfig.url sees the current page rather than the start URL.
                webconfig.url = url;

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images are blocked while the page loads and unblocked in onPageFinished,
                // letting the text render first.
                browser.getSettings().setBlockNetworkImage(true);
                if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_PROGRESS_BAR) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_PROGRESS_WHEEL) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                } else if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_NONE) {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                } else if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_SWIPE) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                browser.getSettings().setBlockNetworkImage(false);
                if (getContext() != null) {
                    // The UI cleanup is posted 20 ms later on the main looper; the context check
                    // skips it when the fragment has no context.
                    new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressWheel.setVisibility(View.GONE);
                            onWebPaperLoadFinished();
                        }
                    },20);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Blanks the web content and shows the native error overlay on top of it.
                SystemWebBaseFragment.this.showErrorPage();
            }
        });

        Log.e("lcr", "initSystemWeb: webViewHolder.setWebViewChromeClient");
        final WebChromeClient chromeClient = new WebChromeClient(){
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {

                Log.e("lcr", "SystemWeb: openFileChooser");
                // Both chooser entry points store their callback and launch the picker; the answer
                // arrives later through onActivityResult.
                mUploadMessage = uploadMsg;

                startActivityForChoosePic(true);
            }
            @Override
            public boolean onShowFileChooser(WebView webView
                    , ValueCallback<Uri[]> filePathCallback
                    , FileChooserParams fileChooserParams) {
                Log.e("lcr", "SystemWeb: onShowFileChooser");
                mUploadMessages = filePathCallback;
                startActivityForChoosePic(false);

                // Returning true tells the WebView that the callback will be answered later.
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                int current = newProgress;
                // Only the top progress bar tracks the percentage; the other styles use indicators
                // that are just shown or hidden.
                if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_PROGRESS_BAR) {
                    mProgressBar.setProgress(current);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // When no listener is set, or the title style is custom, page titles are not
                // forwarded.
                if (webViewCallback == null || webconfig.titleStyle == WebConstants.TITLE_STYLE_CUSTOM) {
                    return;
                }
                if (webconfig.titleStyle == WebConstants.TITLE_STYLE_PAGE) {
                    webViewCallback.onWebTitleGet(title);
                } else if (webconfig.titleStyle == WebConstants.TITLE_STYLE_EMPTY) {
                    webViewCallback.onWebTitleGet("");
                }
            }
        };
        if(!(browser instanceof WebView)){
            browser.setWebChromeClient(chromeClient);
        }else{
            VdsAgent.setWebChromeClient(browser, chromeClient);
        }
    }

    /**
     * This listener receives title updates; it must be set before onCreateView for the custom
     * title to be reported there.
     */
    public void setWebViewCallback(WebLifecycleListener webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    @Override
    @Keep
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FILE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {// Choose the picture OK
                // The Uri comes from the result intent's data. A missing intent gives null, which
                // the WebView callback receives as "no file chosen".
                onFileChooseResult(data != null ? data.getData() : null);
            } else if (resultCode == 161) {
                onFileChooseResult(Uri.parse(data.getStringExtra("selected_pic_uri")));
            } else {
                onFileChooseResult(null);
            }
        } else if (requestCode == REQUEST_CODE_MULTI_FILE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {// Choose the picture OK
                onFileChooseResults(data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
            } else if (resultCode == 161) {
                // The extra is read only when the intent has no data string; if it does have one,
                // uri stays null and the callback receives null.
                Uri uri = null;
                if (data != null) {
                    String uriStr = null;
                    if (data.getDataString() == null) {
                        uriStr = data.getStringExtra("selected_pic_uri");
                    }
                    if (uriStr != null) {
                        uri = Uri.parse(uriStr);
                    }
                }
                onFileChooseResults(uri != null ? new Uri[]{uri} : null);
            } else {
                onFileChooseResults(null);
            }
        }
    }

    /**
     * Answers whichever callback is pending. For the array form, the single Uri is wrapped in a
     * one-element array; a null Uri is passed on as null.
     */
    public void onFileChooseResult(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            mUploadMessages = null;
        }
    }

    /**
     * Mirrors onFileChooseResult: the array goes to the array callback, and its first element goes
     * to the single one, or null when the array is null or empty. Example: {a, b} gives the single
     * callback a.
     */
    public void onFileChooseResults(Uri[] uris) {
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(uris);
            mUploadMessages = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uris != null && uris.length > 0 ? uris[0] : null);
            mUploadMessage = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and released in onDestroy rather than when the view is torn down,
        // so it lives as long as the fragment.
        if (browser != null) {
            browser.stopLoading();
            browser.destroy();
        }
    }

    @Override
    public void onPause() {
        // Lifecycle and visibility events are passed to VdsAgent next to the matching super calls.
        VdsAgent.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public boolean canGoBack() {
        // Each navigator call checks first that the WebView exists, so a call made before
        // onCreateView throws IllegalStateException.
        checkWebViewAvailble();
        return browser.canGoBack();
    }

    @Override
    public void goBack() {
        checkWebViewAvailble();
        browser.goBack();
    }

    @Override
    public void reload() {
        checkWebViewAvailble();
        browser.reload();
    }

    @Override
    public void loadUrl(String url) {
        checkWebViewAvailble();
        browser.loadUrl(url);
    }
    private void checkWebViewAvailble() {
        if (browser == null) {
            throw new IllegalStateException("WebFragment has not attach to Activity");
        }
    }
    private void loadBlankPage(){
        // Clears the body through JavaScript instead of loading a new URL, so browser.getUrl()
        // still returns the failed page for the retry.
        if(browser != null){
            // 加载空白页
            browser.loadUrl("javascript:document.body.innerHTML=\"\"");
        }
    }
    protected void showErrorPage() {
        loadBlankPage();
        // The retry listener is built on the first error and reused for later ones.
        if (mRefreshErrorPageListener == null) {
            mRefreshErrorPageListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    if (browser != null) {
                        // With a network connection, the overlay hides and the current URL
                        // reloads; without one, only a fade plays, so the tap still gives
                        // feedback.
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            hideErrorPage();
                            String url = browser.getUrl();
                            if (TextUtils.isEmpty(url) || "about:blank".equalsIgnoreCase(url)) {
                                url = browser.getUrl();
                            }
                            browser.loadUrl(url);
                        } else {
                            loadBlankPage();
                            shamRefreshPage();
                        }
                    }
                }
            };
            mErrorLayout.setOnClickListener(mRefreshErrorPageListener);
        }
        if (mErrorLayout != null) {
            mErrorLayout.setEnabled(true);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorPage() {
        if (mErrorLayout != null) {
            // Disabling the layout stops further retry clicks until showErrorPage enables it
            // again.
            mErrorLayout.setEnabled(false);
            mErrorLayout.startAnimation(mHiddenAnimation);
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * when click refresh button, only play animation
     */
    private void shamRefreshPage() {
        // The second startAnimation call replaces the first, so the overlay fades in and stays
        // visible.
        mErrorLayout.startAnimation(mHiddenAnimation);
        mErrorLayout.startAnimation(mShowAnimation);
    }

    private void onWebPaperLoadFinished() {
        // Clears every progress indicator whatever the style, then restores the configured refresh
        // setting that the first load turned off.
        mRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
        if (webconfig != null) {
            mRefreshLayout.setEnabled(webconfig.isRefreshable());
            // Example: if the start URL's host is shop.test, a finished page on SHOP.test gets the
            // script, while one on cdn.test does not.
            if(browser!= null && webconfig.loadAccessTokenUrl && isTokenHost(browser.getUrl())){
                this.browser.loadUrl(AccessTokenScript.buildScript());
            }
        }
    }

    private boolean isTokenHost(String url) {
        // A null URL, or a start URL without a host, never matches, so no script is injected.
        if (url == null || tokenHost == null) {
            return false;
        }
        // Only the host is compared, so the scheme, port and path of the page play no part.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(tokenHost);
    }

    /**
     * refresh Event Listener
     */
    @Override
    public void onRefresh() {
        if (browser != null) {
            // In wheel style the swipe spinner is dismissed at once, leaving the wheel as the only
            // indicator for the reload.
            if (webconfig != null && webconfig.refreshStyle == WebConstants.REFRESH_STYLE_PROGRESS_WHEEL) {
                mRefreshLayout.setRefreshing(false);
            }
            // Reloading runs onPageStarted and onPageFinished again, which reset the indicators
            // for the chosen style.
            browser.reload();
        }
    }

    /**
     * Disables pull-to-refresh while the first page load is running; later calls do nothing.
     */
    public void progressActionOnFirstLoading() {
        // Only the first call disables refresh; onWebPaperLoadFinished later re-enables it from
        // the config.
        if (isFirstRefreshBrowser) {
            isFirstRefreshBrowser = false;
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
