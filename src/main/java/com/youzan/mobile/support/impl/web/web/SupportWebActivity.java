/*
 * Shows one web page in a full-screen activity whose toolbar title follows the page. A caller
 * starts it through openWeb or Launcher.launch, which put the URL under EXTRA_URL, plus any extra
 * bundle, into the intent. onCreate inflates the layout, which also binds the toolbar as the
 * action bar, then asks the registry for a WebContainer and hands the URL and extras to the page
 * fragment it returns. Back presses step through the page history before they close the activity.
 */
package com.youzan.mobile.support.impl.web.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.youzan.mobile.support.impl.web.R;
import com.youzan.mobile.registry.SupportRegistry;
import com.youzan.mobile.webview.client.WebContainer;
import com.youzan.mobile.webview.client.WebPageFragment;
import com.youzan.mobile.webview.client.WebViewCallbackAdapter;

import java.util.HashMap;

public final class SupportWebActivity extends AppCompatActivity {

    /**
     * Static entry point; the Launcher constructor is private, so this field is its only instance.
     */
    public static final Launcher Companion = new Launcher();
    private Toolbar toolbar;

    public static final String EXTRA_URL = "web_url";
    private WebPageFragment webDelegate;

    /**
     * Map from view id to view for findCachedViewById; it stays null until the first lookup.
     */
    private HashMap viewCache;

    /**
     * Starts this activity; nothing happens when context or url is null.
     */
    public static final void openWeb(Context context, String url, Bundle bundle) {
        Companion.launch(context, url, bundle);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here rather than in onCreate means every layout set on this activity gets its
        // toolbar bound before any title is set.
        initToolbar();
    }

    /**
     * Looks the toolbar up only while the field is null; if the layout has no view with that id,
     * the field stays null and a later call tries again.
     */
    protected final void initToolbar() {
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) findViewById(R.id.ebiz_support_web_default_toolbar_actionbar);
            if (this.toolbar != null) {
                setSupportActionBar(this.toolbar);
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Without an action bar the title is dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    public final void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ebiz_support_default_web_activity);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // The extras still hold the URL under EXTRA_URL, so the fragment receives it both as url
        // and inside the bundle.
        loadWebFragment(url, getIntent().getExtras());
    }

    private final void loadWebFragment(String url, Bundle bundle) {
        // When no WebContainer is registered, webDelegate stays null, the container stays empty
        // and back presses close the activity at once.
        WebContainer webContainer = SupportRegistry.companion.get(WebContainer.class);
        this.webDelegate = webContainer != null ? webContainer.getFragment() : null;
        WebPageFragment webPageFragment = this.webDelegate;
        if (webPageFragment != null) {
            // openPage runs before showFragment so that the fragment being shown already carries
            // this URL and bundle.
            webPageFragment.openPage(url, bundle);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            webPageFragment.showFragment(supportFragmentManager, R.id.ebiz_support_default_web_container);
            // Each page title change is copied into the action bar title.
            webPageFragment.setCallback(new WebViewCallbackAdapter() {
                @Override
                public void onTitleChanged(String title) {
                    SupportWebActivity.this.setTitle(title);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back in web history while there is any; only when the page cannot go back does back
        // close the activity.
        WebPageFragment webPageFragment = this.webDelegate;
        if (webPageFragment == null || !webPageFragment.canGoBack()) {
            super.onBackPressed();
            return;
        }
        WebPageFragment webPageFragment2 = this.webDelegate;
        if (webPageFragment2 != null) {
            webPageFragment2.goBack();
        }
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns a view by id and remembers each result; a missing view is stored as null, so the
     * next call misses the cache and searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void launch(Context context, String url, Bundle bundle) {
            if (context != null && url != null) {
                Intent intent = new Intent(context, SupportWebActivity.class);
                intent.putExtra(SupportWebActivity.EXTRA_URL, url);
                // The bundle's values are added after the URL, so a bundle with its own web_url
                // key replaces the url argument.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                context.startActivity(intent);
            }
        }
    }
}
