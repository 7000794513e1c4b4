/*
 * Shows a product search screen by putting a custom search bar into the toolbar and placing one
 * ProductManagementSearchFragment in the layout's container. A query reaches the fragment in two
 * ways: the keyboard's search action, or the search button. Both call performSearch, which asks
 * the fragment for page 1 with reset on, so each new query replaces the previous results instead
 * of adding to them. The bar's back button finishes the activity.
 */
package com.dornevik.wxd.goods.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.goods.R;

public class ProductManagementSearchActivity extends BaseActivity {

    private ProductManagementSearchFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // The reference is kept so performSearch can forward queries to this fragment. Using
        // replace on the container leaves only this fragment in it.
        mFragment = ProductManagementSearchFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        mFragment)
                .commit();

    }

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        // The view is inflated with a null parent, so no layout params come from a parent. The
        // explicit MATCH_PARENT params passed to addView make the bar fill the toolbar in both
        // directions.
        View actionbarSearch = getLayoutInflater().inflate(
                R.layout.actionbar_product_management_search, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(actionbarSearch, layoutParams);
        actionbarSearch.findViewById(R.id.actionbar_back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ProductManagementSearchActivity.this.finish();
                    }
                });
        final EditText searchEdit = (EditText) actionbarSearch
                .findViewById(R.id.actionbar_search_edit);
        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId,
                            KeyEvent event) {
                        // Only IME_ACTION_SEARCH starts a search and is reported as handled. Other
                        // editor actions return false, so the editor's default handling still runs
                        // for them.
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            performSearch(searchEdit);
                            handled = true;
                        }
                        return handled;
                    }
                });
        actionbarSearch.findViewById(R.id.actionbar_search_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        performSearch(searchEdit);
                    }
                });
    }

    /**
     * Both search triggers end here. The null check skips the call if the fragment has not been
     * assigned yet.
     */
    private void performSearch(EditText actionbarSearch) {
        if (mFragment != null) {
            mFragment.search(VdsAgent.trackEditTextSilent(actionbarSearch).toString(), 1, true);
        }
    }

}
