/*
 * Hosts a ProductUnionFragment in the toolbar-fragment layout and places a custom header with a
 * title and a back button in the toolbar. The fragment is given a GoodsActionListener whose
 * callbacks all do nothing. The header is built after the fragment transaction is committed.
 */
package com.dornevik.wxd.business.union.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.goods.ui.GoodsActionListener;

/*
* 商品联盟
*/
public class ProductUnionActivity extends BaseActivity2{

    /**
     * Adds an inflated header view to the toolbar instead of using the toolbar's own title. The
     * back button goes through onBackPressed, so normal back handling applies.
     */
    private void setupActionBar() {
        toolbar = findToolbar();
        // Inflated with a null parent, so layout params from the XML root are not applied until
        // addView attaches the header.
        View headView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(headView);
        TextView headText = ((TextView) headView.findViewById(R.id.actionbar_text));
        headText.setText(R.string.product_management_title_1);
        headView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // A new fragment is created and committed on each onCreate, including after recreation,
        // replacing whatever the container holds.
        ProductUnionFragment mShopProductUnionFragment = ProductUnionFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, mShopProductUnionFragment).commit();
        // The listener is set right after commit, which is asynchronous, so the fragment receives
        // it before it is attached.
        mShopProductUnionFragment.setGoodsActionListener(new GoodsActionListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onAdded(boolean success) {
            }

            @Override
            public void onRemoved(boolean success) {

            }

            @Override
            public void onShelved(boolean success) {

            }

            @Override
            public void onUnshelved(boolean success) {

            }
        });
        setupActionBar();
    }
}
