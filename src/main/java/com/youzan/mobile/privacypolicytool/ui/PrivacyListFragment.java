/*
 * Shows a vertical RecyclerView of PrivacyListAdapter rows with a drawable divider, plus a text
 * view that opens a fixed policy link in PrivacyWebViewActivity. The layout is inflated in
 * onCreateView and wired in onStart. View lookups go through a cache keyed by id that is emptied
 * in onDestroyView, so a recreated view hierarchy never gets views from the old one. The remaining
 * lifecycle overrides forward visibility and pause or resume state to VdsAgent.
 */
package com.youzan.mobile.privacypolicytool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.youzan.mobile.privacypolicytool.ui.adapter.PrivacyListAdapter;

import java.util.HashMap;

/**
 * 展示隐私政策的列表
 */
@Instrumented
public class PrivacyListFragment extends Fragment {

  @Override public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.privacy_sdk_fragment_privacy_list, container,
            false);
    return rootView;
  }

  @Override public void onStart() {
    super.onStart();
    // Runs on every onStart rather than once, after onCreateView has produced the view that
    // getView returns.
    setupViews();
  }

  /**
   * setup views
   */
  public final void setupViews() {
    Context context = getContext();
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
    ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
    // The lookup goes through getView, so it yields null if this runs before onCreateView or after
    // onDestroyView.
    RecyclerView mRecyclerView = (RecyclerView) findCachedViewById(R.id.privacy_list_view);
    mRecyclerView.setLayoutManager(layoutManager);
    RecyclerView mRecyclerView2 = (RecyclerView) findCachedViewById(R.id.privacy_list_view);
    mRecyclerView2.setAdapter(new PrivacyListAdapter(getContext()));
    Drawable drawable = getContext().getResources().getDrawable(R.drawable.privacy_sdk_decoration_shape);
    // The default divider is replaced with the fragment's own shape drawable.
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(drawable);
    ((RecyclerView) findCachedViewById(R.id.privacy_list_view)).addItemDecoration(
        dividerItemDecoration);
    ((TextView) findCachedViewById(R.id.text_privacy)).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public final void onClick(View view) {
        // Reports the click to VdsAgent before handling it.
        VdsAgent.onClick(this, view);
        PrivacyListFragment.this.openPrivacyPage("https://rules.example/intro/rule/detail?alias=132atyi19&pageType=rules");
      }
    });
  }

  /**
   * The extra key matches PrivacyWebViewActivity.INTENT_EXTRA_URL, which that activity reads
   * before falling back to the intent data.
   */
  public final void openPrivacyPage(String link) {
    Intent intent = new Intent(getActivity(), PrivacyWebViewActivity.class);
    intent.putExtra("webview_link_url", link);
    startActivity(intent);
  }

  /**
   * When the fragment has no view yet, this returns null without caching anything. A null found in
   * a live view is stored, but that id is searched again next time because get returns null.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view == null) {
      View root = getView();
      if (root != null) {
        view = root.findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
      } else {
        view = null;
      }
    }
    return view;
  }

  public void clearCachedViews() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }
  private HashMap viewCache;

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clearing here keeps views of the destroyed hierarchy from being returned once onCreateView
    // builds a new one.
    clearCachedViews();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    VdsAgent.onFragmentHiddenChanged(this, hidden);
  }

  @Override public void onPause() {
    super.onPause();
    VdsAgent.onFragmentPause(this);
  }

  @Override public void onResume() {
    super.onResume();
    VdsAgent.onFragmentResume(this);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
  }
}
