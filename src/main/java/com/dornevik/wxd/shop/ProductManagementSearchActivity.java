/*
 * Hosts a ProductSearchFragment below a toolbar that holds a custom back button, search field and
 * search button. Both the search button and the keyboard's editor action (through
 * SearchEditorActionListener2) forward the typed text to the fragment.
 */
package com.dornevik.wxd.shop;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class ProductManagementSearchActivity extends BaseActivity2 {

    private ProductSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        // The fragment is created and attached before any search input can arrive, so doSearch
        // normally finds it non-null.
        searchFragment = ProductSearchFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container,
                searchFragment).commit();
    }

    private void initActionBar() {
        toolbar = findToolbar();
        View customView = getLayoutInflater().inflate(R.layout.actionbar_product_management_search, null);

        // Match-parent params let the custom bar fill the toolbar's width and height.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        toolbar.addView(customView, layoutParams);

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                finish();
            }
        });

        final EditText editText = (EditText) customView.findViewById(R.id.actionbar_search_edit);
        // The listener gets the same EditText, so it can read the text the search button would
        // read.
        editText.setOnEditorActionListener(new SearchEditorActionListener2(this, editText));

        customView.findViewById(R.id.actionbar_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(editText);
            }
        });

    }

    private void doSearch(EditText editText) {
        if (searchFragment != null) {
            // Sends the raw typed text, including an empty string, along with the fixed arguments
            // 1 and true.
            searchFragment.search(editText.getText().toString(), 1,
                    true);
        }
    }
}
