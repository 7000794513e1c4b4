/*
 * Pad welcome screen that loads the welcome layout and puts a PrivacyWelcomePadFragment into its
 * fragment_container. It also keeps a lazily created map that caches view lookups by id.
 */
package com.youzan.mobile.privacypolicytool.ui.pad;

import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.R;
import com.youzan.mobile.privacypolicytool.ui.BackableActivity;

import java.util.HashMap;

public final class PrivacyWelcomePadActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_sdk_activity_privacy_welcome);
        // Runs on every onCreate, so after recreation a fresh fragment replaces any fragment
        // restored into the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new PrivacyWelcomePadFragment())
                .commit();
    }

    private HashMap viewCache;

    /**
     * Needed after the content view changes, since cached views belong to the old hierarchy.
     */
    public void clearFindViewByIdCache() {
        if (viewCache != null) viewCache.clear();
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null lookup is stored but reads back as null, so ids missing from the layout are
        // searched again on every call.
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
