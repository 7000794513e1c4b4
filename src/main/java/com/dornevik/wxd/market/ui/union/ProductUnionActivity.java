/*
 * Hosts the union product list screen. It puts a ProductUnionFragment into the toolbar layout's
 * container, gives it an edit callback whose five methods are all empty, and builds a custom
 * action bar with a title and a back button.
 */
package com.dornevik.wxd.market.ui.union;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.market.R;

public class ProductUnionActivity extends BaseActivity {

    private void setupActionBar() {
        // The inflated view is added into the toolbar itself, so its back button and title replace
        // the toolbar's usual navigation area.
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);

        ((TextView) view.findViewById(R.id.actionbar_text))
                .setText(R.string.market_recommend_goods);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The back button does the same thing as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        ProductUnionFragment productShareFragment = ProductUnionFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, productShareFragment)
                .commit();
        // The callback is set right after the commit; the fragment's setter also pushes the
        // callback into its adapter once the view exists, so either order leaves the adapter
        // holding it.
        productShareFragment.setProductEditCallBack(new ProductEditCallback() {
            @Override
            public void onDataChanged() {
            }

            @Override
            public void onSelectAllChanged(boolean isSelectAll) {
            }

            @Override
            public void onEditModeChanged(boolean isEdit) {
            }

            @Override
            public void onCanEditChanged(boolean canEdit) {
            }

            @Override
            public void onSelectionChanged(boolean selectEmpty) {
            }
        });

        // The action bar is built after the fragment transaction is committed.
        setupActionBar();
    }

}
