/*
 * Hosts a web page inside a fragment with pull-to-refresh, a progress bar and a fading error page.
 * Settings arrive as a parcelable Builder that Builder.attachTo puts into the fragment arguments.
 * onCreate reads that builder back and creates the fade animations; onCreateView then inflates the
 * layout, wires the views, builds a JsBridge around the web view and loads the builder's URL. The
 * builder must be attached before onCreateView runs, because initViews and loadCurrentUrl read it
 * without a null check. The pause, resume and destroy callbacks are passed on to the web view.
 */
package com.dornevik.wxd.utils.browser;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseFragment;
import com.dornevik.wxd.utils.LogUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.browser.jsbridge.JsActionHandler;
import com.dornevik.wxd.utils.browser.jsbridge.JsBridgeAction;

import java.lang.ref.WeakReference;

public class BrowserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Hidden by onPageFinished once a page has loaded.
     */
    ProgressBar progressBar;
    private Builder builder;
    private WebView webView;
    private JsBridge jsBridge;
    private View errorPage;
    private View rootView;
    private View dividerLine;
    /**
     * Stays true until the first loadUrl3 call, so only that first load turns swipe refresh off.
     */
    private boolean firstLoad = true;
    private RelativeLayout bottomNaviLayout;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Both last 500 ms and are used only on the error page: fadeIn when it is shown, fadeOut when
     * it is hidden.
     */
    private AlphaAnimation fadeIn, fadeOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the builder and the animations exist before onCreateView needs them.
        init();
    }

    private void init() {
        readArguments();
        initAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browser_base, container, false);
        initViews();
        loadCurrentUrl();
        return rootView;
    }

    /**
     * Hook for subclasses to add their own setup to the bridge. initJsBridge calls it once, after
     * the interface and both clients are attached, each time the view is created.
     */
    protected void onJsBridgeReady(JsBridge jsBridge) {
    }


    private void initViews() {
        bottomNaviLayout = (RelativeLayout) rootView.findViewById(R.id.rela_browser_bottom_navi_base);
        dividerLine = rootView.findViewById(R.id.activity_browser_base_line);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_progress_bar_base);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout_base);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        // The starting swipe state comes from the builder; loadUrl3 and onPageFinished change it
        // later.
        swipeLayout.setEnabled(builder.isSwipeEnabled());
        webView = (WebView) rootView.findViewById(R.id.webview_browser_base);
        initJsBridge(webView);
    }

    protected void initAnimations() {
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
    }


    private void readArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            builder = argument.getParcelable("fragment_sign_builder");
        }

    }

    private void initJsBridge(WebView webView) {
        if (webView != null) {
            // Lets a long press on the web view open a context menu.
            registerForContextMenu(webView);
            // Exposes AndroidJsInterface to page scripts under the name "androidJS". The web
            // client and chrome client receive this fragment so they can call back into it.
            jsBridge = new JsBridge(getActivity(), webView)
                    .addJsInterface(new AndroidJsInterface(this, getActivity(), "androidJS", new JsActionHandler(getActivity())))
                    .setWebClient(new WebClient(this, getActivity()))
                    .setChromeClient(new ChromeClient(this));
            onJsBridgeReady(jsBridge);
        }

    }


    public void loadCurrentUrl() {
        // Loads only when the bridge exists and the URL is non-empty. Otherwise it stops the
        // refresh spinner, restores the builder's swipe setting and logs if the URL is the cause.
        if (jsBridge != null && !StringUtils.isEmpty(builder.getUrl())) {
            loadUrl3(builder.getUrl());
        } else {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(builder.isSwipeEnabled());
            if (StringUtils.isEmpty(builder.getUrl())) {
                LogUtils.log("BrowserActivity", "URL IS EMPTY !!!");
            }
        }
    }

    public void loadUrl3(String url) {
        // The first call turns swipe refresh off while the page is loading; later calls leave it
        // as it is.
        disableSwipeRefresh();
        // The URL is always loaded; jsEnabled only decides whether JavaScript runs on the page.
        if (builder != null) {
            // Set before loadUrl so the setting is already in effect for the page being loaded.
            getWebView().getSettings().setJavaScriptEnabled(builder.getJsEnabled());
            getWebView().loadUrl(url);
        }
    }

    private void disableSwipeRefresh() {
        if (firstLoad) {
            firstLoad = false;
            swipeLayout.setEnabled(false);
        }
    }

    private void onPageFinished(WebView view) {
        // Puts back the builder's swipe setting that disableSwipeRefresh turned off, and stops the
        // pull-to-refresh spinner.
        swipeLayout.setEnabled(builder.isSwipeEnabled());
        swipeLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    protected String getUrl() {
        return builder.getUrl();
    }


    /**
     * Parcelable settings for the fragment, stored in its arguments under "fragment_sign_builder".
     * A new builder has swipe, refresh and JavaScript all enabled.
     */
    public static class Builder implements Parcelable {
        public static final Creator<Builder> CREATOR = new BuilderCreator2();
        private boolean swipeEnabled;
        private boolean refreshable;
        private boolean jsEnabled;
        private String url;
        private Parcelable extra;
        private Class <? extends JsBridgeAction> pageClass;
        /**
         * Held weakly. writeToParcel does not write it, so it is null in a builder rebuilt from a
         * Parcel.
         */
        private WeakReference<Context> contextRef;

        public Builder(Context context) {
            this.contextRef = new WeakReference<Context>(context);
            initDefaults();
        }

        protected Builder(Parcel in) {
            // The fields are read in the same order writeToParcel writes them: swipeEnabled,
            // refreshable, url, extra, jsEnabled, pageClass. A change to one method needs the same
            // change to the other.
            swipeEnabled = in.readByte() != 0;
            refreshable = in.readByte() != 0;
            url = in.readString();
            // Uses the app class loader, so an extra whose class belongs to the app can be found.
            extra = in.readParcelable(BrowserFragment.class.getClassLoader());
            jsEnabled = in.readByte() != 0;
            pageClass = (Class<? extends JsBridgeAction>) in.readSerializable();
        }

        private void initDefaults() {
            this.refreshable = true;
            this.swipeEnabled = true;
            this.jsEnabled = true;
        }

        public boolean getJsEnabled() {
            return jsEnabled;
        }

        public Builder setJsEnabled(boolean jsEnabled) {
            this.jsEnabled = jsEnabled;
            return this;
        }

        public Builder setUrl(String url) {
            // The URL is stored as returned by UrlUtils.formatUrl, not as passed in.
            this.url = UrlUtils.formatUrl(url);
            return this;
        }


        private boolean isSwipeEnabled() {
            return this.swipeEnabled;
        }


        private String getUrl() {
            return url;
        }


        public Fragment attachTo(BrowserFragment activity) {
            // Replaces any earlier arguments with a new bundle that holds only this builder, under
            // the key that readArguments looks up. It returns the same fragment so calls can be
            // chained.
            Bundle bundle = new Bundle();
            bundle.putParcelable("fragment_sign_builder", this);
            activity.setArguments(bundle);
            return activity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean is written as one byte, 1 for true and 0 for false, and the constructor
            // reads non-zero as true.
            dest.writeByte(swipeEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(refreshable ? (byte) 1 : (byte) 0);
            dest.writeString(url);
            dest.writeParcelable(extra, 0);
            dest.writeByte(jsEnabled ? (byte) 1 : (byte) 0);
            dest.writeSerializable(pageClass);
        }
    }

    @Override
    public void onRefresh() {
        if (getWebView() != null) {
            // Reloads whatever page the web view is showing, which may not be the builder's URL.
            getWebView().reload();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getWebView() != null) {
            if(swipeLayout!=null){
                // Takes the web view out of the swipe layout before stopping and destroying it.
                swipeLayout.removeView(getWebView());
            }
            getWebView().stopLoading();
            getWebView().destroy();
        }
        errorPage = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getWebView() != null) {
            // Resumes the web view with the fragment, matching the onPause call below.
            getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getWebView() != null) {
            getWebView().onPause();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    protected void showErrorPage() {
        LogUtils.log("Browser", "onReceivedError:404");
        // The error view is looked up and given its listeners only once each time it is shown;
        // hideErrorPage clears the field so the next call does this again.
        if (errorPage == null) {
            errorPage = rootView.findViewById(R.id.rela_browser_error_page_base);
            rootView.findViewById(R.id.tv_web_page_load_failed).setOnClickListener(new ErrorRetryListener2(this));
            // A null listener still makes the view clickable, so taps on the error page do not
            // reach the views underneath.
            errorPage.setOnClickListener(null);
        }
        if (jsBridge != null) {
        }

        errorPage.startAnimation(fadeIn);
        errorPage.setVisibility(View.VISIBLE);
    }


    protected void hideErrorPage() {
        if (errorPage != null) {
            errorPage.startAnimation(fadeOut);
            errorPage.setVisibility(View.GONE);
        }
        // Cleared even when no error page was shown, which forces showErrorPage to look the view
        // up again.
        errorPage = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
}
