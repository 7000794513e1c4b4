/*
 * Hosts ProductShowStyleFragment under a custom toolbar with a title, a view action and a back
 * button, and the listeners of both receive this activity. openShopHomePage opens the session's
 * shop home page URL in ShopInfoActivity with the web toolbar hidden.
 */
package com.dornevik.wxd.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

public class ShopDecorationProductShowStyleActivity extends BaseActivity2 {

    private ProductShowStyleFragment styleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // The fragment is created and committed fresh on every onCreate, with no lookup by tag.
        styleFragment = ProductShowStyleFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, styleFragment,
                        "ShopDecorationProductShowStyleFragment").commit();
    }

    private void setupActionBar() {
        toolbar = initToolbar();

        // The view is inflated with no parent and then added to the toolbar, so the toolbar
        // applies its own layout parameters to it.
        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.shop_decoration_product_show_style);

        TextView actionView = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        actionView.setText(R.string.shop_view_text);
        actionView.setOnClickListener(new ShowStyleViewListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new ShowStyleBackListener(this));
    }

    final void openShopHomePage() {
        YouzanWeb.create(this).addUrl(SessionManager.getShopHomePageUrl()).setShowToolbar(false)
                .startActivity(ShopInfoActivity.class);
    }

}
