package com.dornevik.wxd.utils.browser;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * A web screen for the URL put in its extras with createBundle, shown by the app's web fragment
 * under a toolbar. Subclasses set the toolbar up, add JS bridge actions, and turn pull-to-refresh
 * and back-through-history on in onBrowserReady, before the page is loaded.
 */
public abstract class BrowserActivity2 extends BaseWebActivity {
    static final String EXTRA_URL = "webview_link_url";

    protected Toolbar toolbar;
    private boolean refreshEnabled = false;
    private boolean backEnabled = false;

    public static Bundle createBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        return bundle;
    }

    protected abstract void configureClient(JsBridge client);

    protected abstract void onBrowserReady(BrowserActivity2 activity);

    protected void setupToolbar(Toolbar toolbar) {
    }

    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * With back enabled, the back key steps back in the page history before it leaves the screen.
     */
    protected void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        toolbar = getActionBarToolbar();
        setupToolbar(toolbar);
        configureClient(new JsBridge());
        onBrowserReady(this);
        String url = getIntent().getStringExtra(EXTRA_URL);
        startWebFragment(WebConfig.forUrl(url).setCanRefresh(refreshEnabled), R.id.activity_toolbar_fragment_container);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
