/*
 * Hosts a WebPage taken from WebServiceImpl inside a swipe-to-refresh layout and drives it from a
 * WebConfig passed in the fragment arguments. onCreate parses that config, builds the fade
 * animations and the payment handler, and registers with EventBus; onCreateView wires the page's
 * client and chrome callbacks, notifies the optional WebLifecycleListener and can start the first
 * load. Page callbacks switch between progress bar, progress wheel and swipe spinner according to
 * refreshStyle, and show an error overlay that retries when tapped. File chooser requests from the
 * page open a picker activity whose result returns through onActivityResult. Payment callback
 * names and result codes arrive as EventBus events and are sent to the page as a javascript: call
 * on the next onResume.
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
import com.dornevik.wxd.common.holder.AppPayResultEvent;
import com.dornevik.wxd.common.launcher.IntentLauncher;
import com.dornevik.wxd.common.utils.NetworkUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.CustomSwipeToRefresh;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.web.AccessTokenScript;
import com.dornevik.wxd.web.DownloadDialogHandler;
import com.dornevik.wxd.R;
import com.dornevik.wxd.web.WebServiceImpl;
import com.dornevik.wxd.web.WechatPayHandler;
import com.dornevik.wxd.web.action.PayEventRegistry;
import com.dornevik.wxd.web.api.WebChromeCallback;
import com.dornevik.wxd.web.api.WebClientCallback;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebNavigator;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.model.CallbackEvent;
import com.dornevik.wxd.web.model.ProgressHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * web页面的基础Fragment
 */
@Keep
@Instrumented
public class WebBaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        WebNavigator, WebChromeCallback {
    /**
     * onActivityResult switches on these request codes to decide whether the page gets a single
     * Uri or a Uri array.
     */
    private static final int REQUEST_CODE_FILE_CHOOSE = 171; // 选取图片requestCode
    private static final int REQUEST_CODE_MULTI_FILE_CHOOSE = 172;
    private CustomSwipeToRefresh mRefreshLayout;
    private ProgressBar mProgressBar;

    /**
     * Built on the first showErrorPage call and then kept, so the error layout's click listener is
     * attached only once.
     */
    private View.OnClickListener mRefreshErrorPageListener;

    private WebConfig webconfig;
    /**
     * Stays null when there are no arguments or no starting URL, and isTokenHost then always
     * returns false.
     */
    private String tokenHost;

    private RelativeLayout mErrorLayout;
    private AlphaAnimation mShowAnimation;
    private AlphaAnimation mHiddenAnimation;
    /**
     * Cleared by the first progressActionOnFirstLoading call, so pull-to-refresh is disabled only
     * for the first load; onWebPaperLoadFinished enables it again from the config.
     */
    private boolean isFirstRefreshBrowser = true;
    private ProgressWheel mProgressWheel;

    /**
     * Its progress is reset to 0 on every onResume through setWebReloadTime.
     */
    private ProgressHolder mNotice;

    /**
     * Every use is null-checked; it must be set before onCreateView runs for onWebReady and the
     * custom title to be reported.
     */
    private WebLifecycleListener webViewCallback;
    private WechatPayHandler mAppWxPay;
    /**
     * Name of the page callback waiting for a payment result; onAppPayCallEvent sets it and
     * postWXAppPayResult uses and clears it.
     */
    private String mWXAppPayCallback;
    /**
     * Becomes 0 when the reported result code is 0 and 1 otherwise; it is sent to the page as
     * 'code'.
     */
    private int mWXAppCallResultCode;
    /**
     * Raw code from the last AppPayResultEvent, sent to the page as 'retCode'.
     */
    private int mWXAppResultCode;

    /**
     * Assigned in init from the WebServiceImpl singleton; before onCreate it is null, and
     * checkWebViewAvailble turns calls made then into IllegalStateException.
     */
    WebPage webViewHolder;

    private boolean isReady = false;

    public WebLifecycleListener getWebViewCallback() {
        return webViewCallback;
    }

    public void setWebViewCallback(WebLifecycleListener webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Starts with no pending payment callback and fixed initial result codes until an
     * AppPayResultEvent arrives.
     */
    public WebBaseFragment() {
        mWXAppPayCallback = null;
        mWXAppCallResultCode = 2;
        mWXAppResultCode = -1;
    }

    /**
     * 处理选取图片的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Single choice: RESULT_OK passes the intent's data Uri, or null if there is no
            // intent, and any unhandled result code also passes null so the page's chooser request
            // is always answered.
            case REQUEST_CODE_FILE_CHOOSE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Uri singleUri = null;
                        if (data != null) {
                            singleUri = data.getData();
                        }

                        webViewHolder.onFileChooseResult(singleUri);
                        break;

                    // Result code 161 carries the chosen image as the "selected_pic_uri" string
                    // extra rather than as intent data.
                    case 161:
                        final String pic_result = data.getStringExtra("selected_pic_uri");
                        Uri uri = Uri.parse(pic_result);
                        webViewHolder.onFileChooseResult(uri);
                        break;

                    default:
                        webViewHolder.onFileChooseResult(null);
                }

                break;
            case REQUEST_CODE_MULTI_FILE_CHOOSE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Uri[] multiUris = null;
                        // Multi mode still returns at most one Uri, wrapped in a one-element
                        // array; with no data Uri the page gets null.
                        if (data != null && data.getData() != null) {
                            multiUris = new Uri[]{data.getData()};
                        }

                        webViewHolder.onFileChooseResults(multiUris);
                        break;

                    case 161:
                        Uri[] multiUris1 = null;

                        if (data != null) {
                            String pic_result1 = null;
                            // The extra is read only when the intent has no data string; if a data
                            // string is present, multiUris1 stays null and the page receives null.
                            if (data.getDataString() == null) {
                                pic_result1 = data.getStringExtra("selected_pic_uri");
                            }
                            if (pic_result1 != null) {
                                multiUris1 = new Uri[]{Uri.parse(pic_result1)};
                            }
                        }

                        webViewHolder.onFileChooseResults(multiUris1);
                        break;

                    default:
                        webViewHolder.onFileChooseResults(null);
                }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs before the view exists, so a missing config throws
        // IllegalArgumentException here rather than during layout.
        init();
    }

    /**
     * 初始化工作
     */
    private void init() {
        initIntentParam();
        initParam();
        webViewHolder = WebServiceImpl.getInstance().getWebPage();

        // Needed for the two @Subscribe payment handlers; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        // The 500 ms fades are used by hideErrorPage and shamRefreshPage on the error overlay.
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(500);

        mHiddenAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAnimation.setDuration(500);

        mAppWxPay = new WechatPayHandler();
        mNotice = new ProgressHolder();
    }

    /**
     * arguments传递过来的参数
     */
    private void initIntentParam() {
        Bundle args = getArguments();
        if (args != null) {
            // When arguments exist but hold no "web_fragment_config" parcelable, onCreate fails
            // with IllegalArgumentException.
            webconfig = (WebConfig) args.getParcelable("web_fragment_config");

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

        View view = inflater.inflate(R.layout.layout_web_base, container, false);

        mErrorLayout = (RelativeLayout) view.findViewById(R.id.web_base_error_page_rela);
        mProgressBar = (ProgressBar) view.findViewById(R.id.web_base_progress_bar_top);
        mProgressWheel = (ProgressWheel) view.findViewById(R.id.web_base_progress_wheel_center);
        mRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.web_base_swipe_layout);
        // Puts the page's view inside the swipe layout, so the pull gesture is measured against
        // the web content.
        mRefreshLayout.addView(webViewHolder.getWebViewInstance(getContext()));

        initControlsParam();
        initRefreshLayout();
        // The web client is installed before any loadUrl below, so the first load already reports
        // progress and errors.
        initWeb();

        // Rewrites webconfig.url itself, so both the listener's onWebReady and the first load get
        // the URL with the token.
        if (webconfig.autoAddAccessToken) {
            webconfig.url = UrlParams.appendAccessToken(webconfig.url);
        }

        subscribeEventBeforeWebReady();
        if (webViewCallback != null) {
            webViewCallback.onWebReady(webViewHolder, webconfig);
            // With the custom style the configured title is reported once here; onReceivedTitle
            // then ignores page titles.
            if (webconfig.titleStyle == WebConstants.TITLE_STYLE_CUSTOM) {
                webViewCallback.onWebTitleGet(webconfig.title);
            }
        }

        subscribeEventAfterWebReady();
        // The first load happens only when openUrlRightNow is set and the URL is not empty;
        // otherwise the caller must load later with loadUrl or reloadUrl.
        if (webViewHolder != null && webconfig != null && webconfig.openUrlRightNow) {
            if (!StringUtils.isEmpty(webconfig.url)) {
                progressActionOnFirstLoading();
                webViewHolder.loadUrl(webconfig.url);
            }
        }

        // The network check runs after the load starts, so when offline the error overlay covers
        // the page and blanks it.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorPage();
        }

        // Set last, so isFragmentReady reports true only after the view is built and the first
        // load is issued.
        isReady = true;

        return view;

    }

    public boolean isFragmentReady() {
        return isReady;
    }

    /**
     * 控件的一些参数
     */
    private void initControlsParam() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        // Applied again after every finished page in onWebPaperLoadFinished.
        mRefreshLayout.setEnabled(webconfig.isRefreshable());
    }

    /**
     * 处理refresh layout和其内嵌webview之间的滑动处理
     */
    private void initRefreshLayout() {
        // With the layout hidden the callback always claims the child can scroll up, so a pull
        // never triggers a refresh; otherwise a pull refreshes only when the page is scrolled to
        // the top (scrollY 0).
        if (webconfig.refreshLayoutHidden) {
            mRefreshLayout.setCanChildScrollUpCallback(new CustomSwipeToRefresh.CanScrollUpCallback() {
                @Override
                public boolean canChildScrollUp() {
                    return true;
                }
            });
        } else {
            mRefreshLayout.setCanChildScrollUpCallback(new CustomSwipeToRefresh.CanScrollUpCallback() {
                @Override
                public boolean canChildScrollUp() {
                    return webViewHolder.getWebScrollY() > 0;
                }
            });
        }
    }

    private void subscribeEventAfterWebReady() {

    }

    /**
     * 注册微信支付处理
     */
    private void subscribeEventBeforeWebReady() {
        // Puts mAppWxPay into PayEventRegistry before the listener's onWebReady is called.
        PayEventRegistry.setPayHandler(mAppWxPay);
    }

    /**
     * 启动pic 选取activity
     */
    private void startActivityForChoosePic(boolean isMulti) {
        // The picker is always limited to one picture with an empty preselection; isMulti only
        // picks the request code and so the form of the result.
        Intent imgGridPicIntent = new Intent(getActivity(), AddSinglePicGridActivity.class);
        imgGridPicIntent.putExtra("max_selected_pic_num", 1);
        ArrayList<String> selectedPicUris = new ArrayList<String>();
        imgGridPicIntent.putStringArrayListExtra("selected_pic_uris", selectedPicUris);
        startActivityForResult(imgGridPicIntent, isMulti ? REQUEST_CODE_MULTI_FILE_CHOOSE : REQUEST_CODE_FILE_CHOOSE);
    }

    @Keep
    protected void initWeb() {
        Log.e("web_debug", "initWeb: webViewHolder.setWebViewClient");
        webViewHolder.setWebViewClient(new WebClientCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebPage view, String url) {
                // Each intercepted URL is saved into webconfig.url before IntentLauncher decides;
                // its boolean is returned as the override decision.
                webconfig.url = url;
                return IntentLauncher.openSchemeIntent(view.getContext(), url, true);
            }

            @Override
            public void onPageStarted(WebPage view, String url, Bitmap favicon) {
                // Network images stay blocked while the page loads and are unblocked in
                // onPageFinished.
                view.setBlockNetworkImage(true);
                // Only one indicator is shown per refresh style; REFRESH_STYLE_NONE hides all
                // three.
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
            public void onPageFinished(WebPage view, String url) {
                view.setBlockNetworkImage(false);
                if (getContext() != null) {
                    // Hides the wheel and runs the finish handling 20 ms later on the main looper;
                    // when the fragment has no context nothing is posted.
                    Handler handler = new Handler(getContext().getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressWheel.setVisibility(View.GONE);
                            onWebPaperLoadFinished();
                        }
                    }, 20);
                }
            }

            @Override
            public void onReceivedError(WebPage view, int errorCode, String description, String failingUrl) {
                // Any load error shows the error overlay and blanks the page.
                WebBaseFragment.this.showErrorPage();
            }

        });
        Log.e("web_debug", "initWeb: webViewHolder.setWebViewChromeClient");
        // The fragment itself handles progress, title and file chooser callbacks.
        webViewHolder.setWebViewChromeClient(this);
        DownloadDialogHandler downloadHandler = new DownloadDialogHandler(getContext());
        webViewHolder.setDownloadListener(downloadHandler);
        webViewHolder.applyJSBridge();
    }

    @Override
    @Keep
    public void openFileChooser(String acceptType, String capture) {
        // The older chooser entry point uses the multi request code, so its result comes back
        // through onFileChooseResults.
        startActivityForChoosePic(true);
    }

    @Override
    @Keep
    public boolean onShowFileChooser() {
        Log.e("web_debug", "IWebChromeClient onShowFileChooser");
        // Uses the single request code and returns true to report the chooser as handled.
        startActivityForChoosePic(false);
        return true;
    }

    @Override
    public void onProgressChanged(WebPage view, int newProgress) {
        // Numeric progress is shown only in the progress bar style; the other styles ignore it.
        if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_PROGRESS_BAR) {
            mProgressBar.setProgress(newProgress);
        }

    }

    @Override
    public void onReceivedTitle(WebPage view, String title) {
        if (webViewCallback != null) {
            // TITLE_STYLE_PAGE forwards the page title, TITLE_STYLE_EMPTY forwards an empty
            // string, and custom or any other style forwards nothing.
            if (webconfig.titleStyle != WebConstants.TITLE_STYLE_CUSTOM) {
                if (webconfig.titleStyle == WebConstants.TITLE_STYLE_PAGE) {
                    webViewCallback.onWebTitleGet(title);
                } else if (webconfig.titleStyle == WebConstants.TITLE_STYLE_EMPTY) {
                    webViewCallback.onWebTitleGet("");
                }
            }
        }
    }

    @Override
    public boolean canGoBack() {
        // These navigation methods delegate to the page and throw IllegalStateException if it is
        // not yet created.
        checkWebViewAvailble();
        return webViewHolder.canGoBack();
    }

    @Override
    public void goBack() {
        checkWebViewAvailble();
        webViewHolder.goBack();
    }

    @Override
    public void reload() {
        checkWebViewAvailble();
        webViewHolder.reload();
    }

    @Override
    public void loadUrl(String url) {
        checkWebViewAvailble();
        webViewHolder.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewHolder != null) {
            if (mRefreshLayout != null) {
                // The web view is taken out of the layout before it is stopped and destroyed.
                mRefreshLayout.removeView(webViewHolder.getWebView());
            }
            webViewHolder.stopLoading();
            webViewHolder.destroy();
        }
        if (mAppWxPay != null) {
            mAppWxPay.register();
        }

        // Balances the registration in init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        if (webViewCallback != null) {
            webViewCallback.onWebPause(webViewHolder);
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();

        // Resets the reload-time progress to 0 on each resume.
        setWebReloadTime(0);

        if (webViewCallback != null) {
            webViewCallback.onWebResume(webViewHolder);
        }

        if (mAppWxPay != null) {
            mAppWxPay.onResume();
        }

        // Runs last in onResume, after the listener and the pay handler have resumed, so a stored
        // result reaches the page then.
        postWXAppPayResult();
    }

    /**
     * 检测webviewholder是否还存在
     */
    private void checkWebViewAvailble() {
        if (webViewHolder == null) {
            throw new IllegalStateException("WebFragment has not attach to Activity");
        }
    }

    private void loadBlankPage() {
        if (webViewHolder != null) {
            // Empties the current document with a javascript: URL instead of navigating to another
            // page.
            webViewHolder.loadUrl("javascript:document.body.innerHTML=\"\"");
        }
    }

    /**
     * 当需要显示错误页面时唤起错误页面
     */
    protected void showErrorPage() {
        loadBlankPage();

        if (mRefreshErrorPageListener == null) {
            // On tap: when online it hides the overlay and reloads the page's current URL; when
            // offline it blanks the page again and replays the fade.
            mRefreshErrorPageListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (WebBaseFragment.this.webViewHolder != null) {
                        if (NetworkUtils.isNetworkAvailable(WebBaseFragment.this.getActivity())) {
                            hideErrorPage();
                            String url = WebBaseFragment.this.webViewHolder.getUrl();
                            if (TextUtils.isEmpty(url) || "about:blank".equalsIgnoreCase(url)) {
                                url = WebBaseFragment.this.webViewHolder.getUrl();
                            }
                            WebBaseFragment.this.webViewHolder.loadUrl(url);
                        } else {
                            loadBlankPage();
                            shamRefreshPage();
                        }

                    }
                }
            };

            mErrorLayout.setOnClickListener(mRefreshErrorPageListener);
        }

        // The overlay is enabled as well as shown, so taps on it reach the retry listener.
        if (mErrorLayout != null) {
            mErrorLayout.setEnabled(true);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当需要隐藏错误页面时唤起隐藏错误页面
     */
    protected void hideErrorPage() {
        if (mErrorLayout != null) {
            mErrorLayout.setEnabled(false);
            mErrorLayout.startAnimation(mHiddenAnimation);
            // The fade-out starts and the view is set to GONE right away, and it is disabled so it
            // no longer takes taps.
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击错误层之后,刷新页面
     */
    private void shamRefreshPage() {
        // The overlay stays visible; only the fade animations are replayed as a response to the
        // tap while offline.
        mErrorLayout.startAnimation(mHiddenAnimation);
        mErrorLayout.startAnimation(mShowAnimation);
    }

    /**
     * 在web页面加载完成之后唤起的方法
     */
    private void onWebPaperLoadFinished() {
        // Every indicator is reset whatever the refresh style, and pull-to-refresh is enabled
        // again from the config, undoing the block set for the first load.
        mRefreshLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
        if (webconfig != null) {
            mRefreshLayout.setEnabled(webconfig.isRefreshable());

            if (webViewHolder != null) {
                // The token script runs only when loadAccessTokenUrl is set and the current page's
                // host matches the starting host.
                if (webconfig.loadAccessTokenUrl && isTokenHost(webViewHolder.getUrl())) {
                    webViewHolder.loadUrl(AccessTokenScript.buildScript());
                }
            }
        }
    }

    private boolean isTokenHost(String url) {
        if (url == null || tokenHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(tokenHost);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh() {
        if (webViewHolder != null) {
            if (webconfig != null) {
                // In wheel style the swipe spinner is stopped at once, since the wheel shows the
                // loading state.
                if (webconfig.refreshStyle == WebConstants.REFRESH_STYLE_PROGRESS_WHEEL) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
            webViewHolder.reload();
        }
    }

    /**
     * 在第一次加载网页的时候需要做一些操作
     */
    public void progressActionOnFirstLoading() {
        // Called just before the first load in onCreateView; later calls do nothing.
        if (isFirstRefreshBrowser) {
            isFirstRefreshBrowser = false;
            mRefreshLayout.setEnabled(false); // 第一次的刷新需要禁止下拉webview
        }
    }

    /**
     * 设置web页面刷新时间
     *
     * @param time 刷新的时间
     */
    public void setWebReloadTime(int time) {
        if (mNotice != null) {
            mNotice.setProgress(time);
        }
    }

    public boolean isWebFragmentReady() {
        // Always true, unlike isFragmentReady, which waits for onCreateView.
        return true;
    }

    /**
     * 添加获取lastpageurl方法
     *
     * @return the lastPageUrl
     */
    public String getLastPageUrl() {
        // Reads the page's current URL, which can differ from webconfig.url.
        return webViewHolder.getUrl();
    }

    /**
     * 直接替换当前的URL
     *
     * @param url 需要替换的链接
     */
    public void reloadUrl(String url) {
        // webconfig.url is updated first so it matches the page being loaded.
        webconfig.url = url;
        webViewHolder.loadUrl(webconfig.url);
    }

    /**
     * 处理微信APP支付回调消息
     *
     * @param event 微信支付回调消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppPayCallEvent(CallbackEvent event) {
        // Empty callback names are ignored, so a name already waiting is kept.
        if (StringUtils.isNotEmpty(event.getCallbackName())) {
            mWXAppPayCallback = event.getCallbackName();
        }
    }

    /**
     * 处理微信APP支付结果消息
     *
     * @param event 微信支付结果消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppPayResultEvent(AppPayResultEvent event) {
        int resultCode = event.getValue();
        // Result 0 maps to 0 and any other value to 1; both are only stored until
        // postWXAppPayResult runs on resume.
        int callResultCode = resultCode == 0 ? 0 : 1;
        mWXAppResultCode = resultCode;
        mWXAppCallResultCode = callResultCode;
    }

    private void postWXAppPayResult() {
        // Sends at most one call per stored callback name, then clears it; loadUrl throws
        // IllegalStateException if no page exists.
        if (StringUtils.isNotEmpty(mWXAppPayCallback)) {
            loadUrl(getWXPayResultCodeJs(mWXAppCallResultCode, mWXAppResultCode, mWXAppPayCallback, ""));
            mWXAppPayCallback = null;
        }
    }

    private String getWXPayResultCodeJs(int callResultCode, int resultCode, String callback, String msg) {
        // For callback "onPay" and codes 0 and 0 this gives "javascript:onPay({'code': 0,
        // 'retCode': 0, 'msg': ''});", with the callback name inserted as it is.
        return String.format("%s:%s({'code': %s, 'retCode': %s, 'msg': '%s'});", "javascript", callback, callResultCode, resultCode, msg);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state to VdsAgent after the framework call.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility hint to VdsAgent after the framework call.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
