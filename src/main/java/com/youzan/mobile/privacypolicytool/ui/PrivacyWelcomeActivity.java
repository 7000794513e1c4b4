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

  public View _$_findCachedViewById(int i) {
    if (this.viewCache4 == null) {
      this.viewCache4 = new HashMap();
    }
    View view = (View) this.viewCache4.get(Integer.valueOf(i));
    if (view != null) {
      return view;
    }
    View findViewById = findViewById(i);
    this.viewCache4.put(Integer.valueOf(i), findViewById);
    return findViewById;
  }

  public void _$_clearFindViewByIdCache() {
    if (this.viewCache4 != null) {
      this.viewCache4.clear();
    }
  }
  private HashMap viewCache4;
}
