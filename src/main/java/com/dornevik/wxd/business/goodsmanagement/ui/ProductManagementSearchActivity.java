/*
 * Hosts a ProductSearchFragment under a toolbar that carries a custom search bar; the keyboard's
 * search action and the search button both pass the typed keyword to that fragment.
 */
package com.dornevik.wxd.business.goodsmanagement.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;

/**
 * 商品管理-搜索商品页， 搜索框在actionbar
 */
public class ProductManagementSearchActivity extends BaseActivity {

    private ProductSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();
        // A new fragment is created on each onCreate and put in the container with replace, so
        // searchFragment always refers to the instance shown.
        searchFragment = ProductSearchFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_toolbar_fragment_container, searchFragment)
                .commit();
    }

    /**
     * Inflates the search bar with no parent, hence the lint suppression, and adds it to the
     * toolbar filling its width and height.
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        toolbar = getToolbar();
        View customView = getLayoutInflater().inflate(R.layout.actionbar_product_management_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customView, params);
        View backBtn = customView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText searchInput = (EditText) customView.findViewById(R.id.actionbar_search_edit);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false and are left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchInput);
                    return true;
                }
                return false;
            }
        });
        View searchBtn = customView.findViewById(R.id.actionbar_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(searchInput);
            }
        });
    }

    /**
     * Sends the raw text, which may be empty, to the fragment with arguments 1 and true; nothing
     * happens while the fragment is null.
     */
    private void performSearch(EditText searchInput) {
        if (searchFragment != null) {
            String keyword = searchInput.getText().toString();
            searchFragment.search(keyword, 1, true);
        }
    }
}
