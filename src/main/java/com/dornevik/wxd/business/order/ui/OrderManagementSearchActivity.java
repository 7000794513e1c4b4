/*
 * Hosts an order search screen: the toolbar gets a text field, a search button and a back button,
 * and the body holds an OrderSearchFragment created with the EXTRA_IS_SEARCH flag. The keyboard's
 * search action and the search button both pass the field's text to the fragment through doSearch,
 * which also hides the soft keyboard. When a result arrives for request code 1 with RESULT_OK, the
 * search is run again and resultChanged is set. finish then reports RESULT_OK to this activity's
 * caller, and the back key goes through the same finish.
 */
package com.dornevik.wxd.business.order.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class OrderManagementSearchActivity extends BaseActivity2 {

    private OrderSearchFragment searchFragment;
    private EditText searchEdit;
    private InputMethodManager inputMethodManager;
    private boolean resultChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        // The arguments are set before the transaction commits, so the fragment can read the
        // search flag when it is created.
        searchFragment = OrderSearchFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_SEARCH", true);
        searchFragment.setArguments(bundle);
        // Cached for doSearch, which is only reached from user actions after onCreate has
        // finished, so it is set by the time it is used.
        inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, searchFragment).commit();
    }

    private void initActionBar() {
        toolbar = findToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_product_management_search, null);
        // The custom bar view is added with MATCH_PARENT in both directions so it fills the
        // toolbar.
        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(actionBarView, layoutParams);
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        searchEdit = (EditText) actionBarView.findViewById(R.id.actionbar_search_edit);
        searchEdit.setHint(getString(R.string.order_search_hint));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the keyboard's search action is consumed; any other editor action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(searchEdit);
                    ret = true;
                }

                return ret;
            }
        });
        actionBarView.findViewById(R.id.actionbar_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                doSearch(searchEdit);
            }
        });

    }

    private void doSearch(EditText searchEdit) {
        if (searchFragment != null) {
            // An empty field is still passed on as an empty string; any filtering of blank queries
            // is left to the fragment.
            searchFragment.search(searchEdit.getText().toString());
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1 with RESULT_OK runs the current query again to refresh the
        // list and marks the change for finish.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            doSearch(searchEdit);
            resultChanged = true;
        }
    }

    @Override
    public void finish() {
        // When nothing changed the result is left alone, so the caller gets the default
        // RESULT_CANCELED unless something else set it.
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so that leaving with the back key also reports resultChanged.
        finish();
    }
}
