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
        // replace rather than add, so the container holds a single welcome fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new PrivacyWelcomePadFragment())
                .commit();
    }

    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) _$_findViewCache.clear();
    }

    public View _$_findCachedViewById(int id) {
        // Created lazily on the first lookup so activities that never look up views skip the map.
        if (_$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A null result is stored too, yet is looked up again on every call because the null check
        // cannot tell it from a miss.
        if (view == null) {
            view = this.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
