/*
 * Hosts the shop revenue detail fragment below a custom action bar. The action bar has a back
 * button that finishes the activity, an info button that opens a help page through WebRouter, and
 * the screen title. The fragment is placed in the toolbar container under a fixed tag.
 */
package com.dornevik.wxd.cashier.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.webrouter.WebRouter;

public class ShopRevenueDetailsActivity extends BaseActivity {
    private ShopRevenueDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        detailFragment = ShopRevenueDetailFragment.newInstance();
        // replace puts a new fragment into the container on every onCreate, and the fixed tag lets
        // it be found again by name.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container,
                        detailFragment, "ShopRevenueDetailFragment").commit();
    }


    private void setupActionBar() {
        // Inflated with no parent, so its layout comes from the LayoutParams passed to addView
        // below.
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_img, null);

        ImageView singleMenuImg = (ImageView)view.findViewById(R.id.actionbar_single_menu_item_img);
        singleMenuImg.setImageResource(R.drawable.ic_action_info);
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The info button opens the help URL from resources in the shared web router, with this
        // activity as context.
        Button rightBtn = (Button)view.findViewById(R.id.actionbar_single_menu_item_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String url = getResources().getString(R.string.shop_revenue_detail_help_url);
                WebRouter.openUrl(ShopRevenueDetailsActivity.this, url);
            }
        });
        TextView title = (TextView)view.findViewById(R.id.actionbar_text);
        title.setText(R.string.shop_revenue_detail_title);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // mToolbar is an inherited field. It is set here from getActionBarToolbar before the
        // custom view is added to it, filling the toolbar in both directions.
        mToolbar = getActionBarToolbar();
        mToolbar.addView(view, layout);
    }

}
