/*
 * Inflates the welcome layout and places a PrivacyWelcomeFragment in its fragment_container, under
 * the navigation bar and slide transitions of BackableActivity.
 */
package com.youzan.mobile.privacypolicytool.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.R;

import java.util.HashMap;

public final class PrivacyWelcomeActivity extends BackableActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.privacy_sdk_activity_privacy_welcome);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, new PrivacyWelcomeFragment())
        .commit();
  }

  /**
   * Caches lookups by id against the activity's views. A null result is stored but searched again
   * on the next call, and only clearFindViewByIdCache empties the cache.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view != null) {
      return view;
    }
    View findViewById = findViewById(id);
    this.viewCache.put(Integer.valueOf(id), findViewById);
    return findViewById;
  }

  public void clearFindViewByIdCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }
  private HashMap viewCache;
}
