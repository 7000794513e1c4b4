/*
 * Order search screen: a toolbar with a back button, a search field and a search button, above a
 * CommonTradesListFragment started in search mode. The keyboard's search action and the button
 * both pass the field's text to the fragment's search and hide the keyboard. An OK result for
 * request code 1 reruns the search and makes the activity finish with RESULT_OK.
 */
package com.dornevik.wxd.order.ui;

import android.app.ActionBar;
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
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.order.R;

public class OrderManagementSearchActivity extends BaseActivity {

    private CommonTradesListFragment tradesFragment;
    private EditText searchEdit;
    private InputMethodManager inputMethodManager;
    /**
     * 为 true 时，finish 的时候返回 RESULT_OK
     */
    private boolean hasResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar21();

        tradesFragment = CommonTradesListFragment.newInstance();
        Bundle arg = new Bundle();
        // The search-mode flag is set in the arguments before the fragment is attached.
        arg.putBoolean("EXTRA_IS_SEARCH", true);
        tradesFragment.setArguments(arg);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, tradesFragment).commit();
    }

    private void initToolbar21() {
        mToolbar = getActionBarToolbar();
        final View customActionView = getLayoutInflater().inflate(R.layout.actionbar_product_management_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(customActionView, params);
        customActionView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        searchEdit = (EditText) customActionView.findViewById(R.id.actionbar_search_edit);
        searchEdit.setHint(getString(R.string.order_search_hint));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed by returning true; other
                // actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchEdit);
                    return true;
                }
                return false;
            }
        });

        View searchButton = customActionView
                .findViewById(R.id.actionbar_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                performSearch(searchEdit);
            }
        });

    }

    private void performSearch(EditText et) {
        // Does nothing while there is no fragment. The text is read through the GrowingIO agent
        // call before being passed on.
        if (tradesFragment != null) {
            tradesFragment.search(VdsAgent.trackEditTextSilent(et).toString());
            inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request code 1 reruns the current query so the list is refreshed, and
        // marks that this screen should report RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            performSearch(searchEdit);
            hasResult = true;
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after such a result; otherwise the default result is left in
        // place.
        if (hasResult) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Goes through finish so the back key also sets the result.
        finish();
    }
}
