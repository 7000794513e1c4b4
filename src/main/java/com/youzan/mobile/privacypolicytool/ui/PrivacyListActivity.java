/*
 * Hosts PrivacyListFragment under a navigation bar and fills a header text and the bar's styling
 * from PrivacyPolicyManager's shared app name and policy data. After inflating the layout, it
 * reads the policy data three separate times. Each field is applied only when both the field and
 * the bar are non-null. Views are looked up through a per-activity cache keyed by id.
 */
package com.youzan.mobile.privacypolicytool.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager;
import com.dornevik.wxd.R;
import com.youzan.mobile.privacypolicytool.data.PrivacyPolicyInfo;

import java.util.Arrays;
import java.util.HashMap;

public final class PrivacyListActivity extends BackableActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This call must come before the fragment transaction and the view lookups, because it
    // inflates fragment_container and sets up the navigation bar.
    setContentView(R.layout.privacy_sdk_activity_privacy_list);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, new PrivacyListFragment())
        .commit();
    if (getNavigationBar() != null) {
      getNavigationBar().setTitle(getString(R.string.privacy_sdk_privacy));
    }

    TextView tvTopContent = (TextView) findCachedViewById(R.id.tv_top_content);
    String format =
        getString(R.string.privacy_sdk_privacy_top_content);
    // The app name fills both placeholders of the format string.
    Object[] args = { PrivacyPolicyManager.INSTANCE.getAppName(), PrivacyPolicyManager.INSTANCE.getAppName() };
    String content = String.format(format, Arrays.copyOf(args, args.length));
    tvTopContent.setText(content);
    PrivacyPolicyInfo policyInfo = PrivacyPolicyManager.INSTANCE.getPolicyData();
    if (policyInfo != null) {
      // The Integer returned by getId is used as a color int for the bar background.
      Integer colorValue = policyInfo.getId();
      if (colorValue != null) {
        int color = colorValue.intValue();
        if (getNavigationBar() != null) {
          getNavigationBar().setBackgroundColor(color);
        }
      }
    }

    PrivacyPolicyInfo titlePolicyInfo = PrivacyPolicyManager.INSTANCE.getPolicyData();
    if (titlePolicyInfo != null) {
      // The string from getSummary is passed to the bar as the title text color.
      String color = titlePolicyInfo.getSummary();
      if (color != null) {
        if (getNavigationBar() != null) {
          getNavigationBar().setTitleTextColor(color);
        }
      }
    }
    PrivacyPolicyInfo iconPolicyInfo = PrivacyPolicyManager.INSTANCE.getPolicyData();
    if (iconPolicyInfo != null) {
      Drawable drawable = iconPolicyInfo.getSummaryIcon();
      if (drawable != null) {
        if (getNavigationBar() != null) {
          getNavigationBar().setBackItemIcon(drawable);
        }
      }
    }
  }

  /**
   * Returns the cached view when one is present. A null lookup result is stored too, but because
   * get then returns null, that id is searched again on the next call.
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

  /**
   * Empties the cache so later lookups go back to findViewById.
   */
  public void clearFindViewByIdCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  private HashMap viewCache;
}
