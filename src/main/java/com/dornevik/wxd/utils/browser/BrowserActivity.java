/*
 * Generic in-app web browser screen driven by a Builder that travels in the launching intent.
 * onCreate reads the Builder, calling finish() when it is missing, and gives subclasses hooks
 * through onInitialize, configureClient, setupToolbar and setupBottomBar. It wires the WebView
 * into a JsBridge with a JavaScript interface, a WebViewClient and a WebChromeClient, then loads
 * the Builder's URL. The Builder's flags decide whether pull-to-refresh, back-key history
 * navigation and the toolbar close icon and title are used. Pause, resume and destroy are
 * forwarded to the WebView.
 */
package com.dornevik.wxd.utils.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity;
import com.dornevik.wxd.utils.LogUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.browser.jsbridge.JsBridgeAction;
import com.dornevik.wxd.utils.browser.jsbridge.JsBridgeHandler;

import java.lang.ref.WeakReference;

/**
 * Provide web browser.
 */
public class BrowserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setupWebView only when the layout provides a WebView; loadInitialUrl checks it
     * for null before loading.
     */
    private JsBridge webClient;
    private SwipeRefreshLayout refreshLayout;
    private Builder builder;
    ProgressBar progressBar;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    private View errorPageView;
    private boolean firstLoad = true;

    private WebView webView;

    private RelativeLayout bottomNaviLayout;

    private View dividerLine;

    /**
     * Subclass hook for adding actions to the JsBridge. It runs last in setupWebView, after the
     * JavaScript interface and both clients are set.
     */
    protected void configureClient(final JsBridge client) {
    }


    /**
     * Called after the Builder is read and before any view is looked up, so overrides cannot use
     * the views yet.
     */
    protected void onInitialize(final Activity activity) {
    }

    /**
     * The default adds a close icon handled by ToolbarBackListener, and only when the Builder
     * enables the toolbar. Subclasses that override this method replace that behaviour entirely.
     */
    protected void setupToolbar(final Toolbar toolbar) {
        if (builder.isToolbarEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
            toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        }
    }

    protected void setupBottomBar(final RelativeLayout naviBar,final View line){

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_base);
        initAnimations();
        readBuilder();
        onInitialize(this);
        initViews();
        loadInitialUrl();
    }

    /**
     * Both fades last 500 ms and are used by showErrorPage and hideErrorPage.
     */
    protected void initAnimations() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(500L);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500L);
    }

    private void readBuilder() {
        // The key must match the one createIntent writes.
        builder = getIntent().getParcelableExtra("intent_sign_builder");

        if (builder == null) {
            finish();
        }
    }

    private void setupWebView(final WebView webView) {
        if (webView != null) {
            // Registered for context menus; onCreateContextMenu only defers to the superclass.
            registerForContextMenu(webView);

            // Pages see the JavaScript interface under the name androidJS, backed by a
            // JsBridgeHandler.
            webClient = new JsBridge(this, webView)
                    .addJavascriptInterface(new JsInterfaceInjector(this, this, "androidJS",
                            new JsBridgeHandler(this)))
                    .setWebViewClient(new WebViewClientImpl(this, this))
                    .setWebChromeClient(new WebViewChromeClient(this));

            configureClient(webClient);
        }
    }

    private void initViews() {
        bottomNaviLayout = (RelativeLayout) findViewById(R.id.rela_browser_bottom_navi_base);
        dividerLine = findViewById(R.id.activity_browser_base_line);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar_base);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_base);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        // Pull-to-refresh follows the Builder's flag here, but disableRefreshOnce turns it off for
        // the first load, and onPageLoaded sets it back from the flag.
        refreshLayout.setEnabled(builder.isRefreshEnabled());

        setupBottomBar(bottomNaviLayout,dividerLine);

        webView = (WebView) findViewById(R.id.webview_browser_base);
        setupWebView(webView);

        toolbar = findToolbar();
        setupToolbar(toolbar);
    }

    public void loadInitialUrl() {
        // Loads only when there is a JsBridge and a non-empty URL. Otherwise the refresh spinner
        // is stopped, refresh follows the Builder flag, and an empty URL is logged.
        if (webClient != null && !StringUtils.isEmpty(builder.getUrl())) {
            loadUrl2(webClient, builder.getUrl());
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(builder.isRefreshEnabled());
            if (StringUtils.isEmpty(builder.getUrl())) {
                LogUtils.log("BrowserActivity", "URL IS EMPTY !!!");
            }
        }
    }

    public void loadUrl2(final JsBridge client, final String url) {
        disableRefreshOnce();
        getWebView().loadUrl(url);
    }

    private void disableRefreshOnce() {
        // For example, the first loadUrl2 call disables the swipe layout and clears firstLoad; a
        // second call finds firstLoad false and changes nothing.
        if (firstLoad) {
            firstLoad = false;
            refreshLayout.setEnabled(false);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Updates the title, refresh state and progress bar after a page has loaded.
     */
    private void onPageLoaded(final WebView webView) {
        if (builder.isToolbarEnabled()) {
            if (StringUtils.isNotEmpty(webView.getTitle())) {
                toolbar.setTitle(webView.getTitle());
            } else {
                toolbar.setTitle("");
            }
        }
        // Restores the refresh setting that disableRefreshOnce turned off for the first load.
        refreshLayout.setEnabled(builder.isRefreshEnabled());
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        if (getWebView() != null) {
            getWebView().reload();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean consumed;
        // Back walks the WebView history only when the Builder allows it and there is an earlier
        // page. Otherwise the key goes to BaseActivity's handling.
        if (builder.isBackEnabled() && keyCode == KeyEvent.KEYCODE_BACK
                && getWebView().canGoBack()) {
            getWebView().goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the WebView from the swipe layout first means destroy is called on a view that
        // is no longer in the view tree.
        if (getWebView() != null) {
            if (refreshLayout != null) {
                refreshLayout.removeView(getWebView());
            }
            getWebView().stopLoading();
            getWebView().destroy();
        }
        errorPageView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the WebView pause and resume its own work, such as
        // animations, along with the activity.
        if (getWebView() != null) {
            getWebView().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getWebView() != null) {
            getWebView().onPause();
        }
    }

    /**
     * Shows the load-failure page with its retry action.
     */
    protected void showErrorPage() {
        LogUtils.log("Browser", "onReceivedError:404");
        // The error view is looked up and wired once, then cached until hideErrorPage clears it.
        // setOnClickListener(null) still marks the view clickable, so taps on the error page are
        // consumed instead of reaching views beneath it.
        if (errorPageView == null) {
            errorPageView = findViewById(R.id.rela_browser_error_page_base);
            findViewById(R.id.tv_web_page_load_failed).setOnClickListener(new ErrorRetryListener(this));
            errorPageView.setOnClickListener(null);
        }

        if (webClient != null) {
        }
        errorPageView.startAnimation(showAnimation);
        errorPageView.setVisibility(View.VISIBLE);
    }

    protected void hideErrorPage() {
        if (errorPageView != null) {
            errorPageView.startAnimation(hideAnimation);
            errorPageView.setVisibility(View.GONE);
        }
        // Dropping the cached reference makes the next showErrorPage look the view up and wire the
        // retry listener again.
        errorPageView = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
    }

    /**
     * Options for {@link BrowserActivity}, passed to it as a parcelable intent extra.
     */
    public static class Builder implements Parcelable {

        private boolean refreshEnabled;
        private boolean backEnabled;
        private boolean toolbarEnabled;
        private String title;
        private String url;
        /**
         * Held weakly so a Builder that is kept around does not keep the caller alive. It is not
         * written to the parcel, so a Builder read back from an intent has no context.
         */
        private WeakReference<Context> contextRef;
        private Parcelable extraParcelable;

        private Class<? extends JsBridgeAction> targetClass;

        /**
         * Parcelable requires this public static CREATOR field; Android uses it to recreate the
         * Builder from the intent extra.
         */
        public static final Creator<Builder> CREATOR = new BuilderCreator();

        public Builder(final Context caller) {
            contextRef = new WeakReference<Context>(caller);
            initDefaults();
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: refresh, back, title, url,
         * toolbar, extra parcelable, target class. Any mismatch shifts every later value.
         */
        protected Builder(final Parcel in) {
            refreshEnabled = in.readByte() != 0;
            backEnabled = in.readByte() != 0;
            title = in.readString();
            url = in.readString();
            toolbarEnabled = in.readByte() != 0;
            extraParcelable = in.readParcelable(BrowserActivity.class.getClassLoader());
            targetClass = (Class<? extends JsBridgeAction>) in.readSerializable();
        }

        /**
         * Every flag defaults to true, so a Builder given only a URL shows refresh, back
         * navigation and the toolbar.
         */
        private void initDefaults() {
            backEnabled = true;
            toolbarEnabled = true;
            refreshEnabled = true;
        }

        public Builder setTitleRes(final int resId) {
            if (getContext() != null) {
                this.title = getContext().getString(resId);
            }
            return this;
        }

        public Builder setUrl(final String url) {
            this.url = UrlUtils.formatUrl(url);
            return this;
        }

        public Builder setUrlRes(final int resId) {
            if (getContext() != null) {
                this.url = UrlUtils.formatUrl(getContext().getString(resId));
            }
            return this;
        }

        private Context getContext() {
            return contextRef != null ? contextRef.get() : null;
        }

        private boolean isRefreshEnabled() {
            return refreshEnabled;
        }

        private boolean isBackEnabled() {
            return backEnabled;
        }

        private String getUrl() {
            return url;
        }

        private boolean isToolbarEnabled() {
            return toolbarEnabled;
        }

        /**
         * Does nothing if the caller has been collected. After a successful start the context
         * reference is dropped, so a second start on the same Builder does nothing.
         */
        public void start(final Class<? extends BrowserActivity> activityClz) {
            if (getContext() != null) {
                getContext().startActivity(createIntent(activityClz));
                contextRef = null;
            }
        }

        public Intent createIntent(final Class<? extends BrowserActivity> activityClz) {
            final Intent intent = new Intent(getContext(), activityClz);
            Bundle extras = new Bundle();
            extras.putParcelable("intent_sign_builder", this);
            intent.putExtras(extras);
            return intent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Each boolean is written as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (refreshEnabled ? 1 : 0));
            dest.writeByte((byte) (backEnabled ? 1 : 0));
            dest.writeString(title);
            dest.writeString(url);
            dest.writeByte((byte) (toolbarEnabled ? 1 : 0));
            dest.writeParcelable(extraParcelable, 0);
            dest.writeSerializable(targetClass);
        }
    }

}
