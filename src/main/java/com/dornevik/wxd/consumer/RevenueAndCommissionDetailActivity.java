/*
 * Shows either a revenue detail list or a commission detail list, chosen by intent extras. A
 * "detail_type" of 1 picks the shop income fragment and 16 picks the share commission fragment. A
 * "settled_type" of 1 means settled and any other value means unsettled, and each fragment
 * receives its own status string for that choice. The "show_account" amount is shown with a
 * fullwidth yuan sign. Any other detail type leaves the content area empty and the toolbar without
 * a title.
 */
package com.dornevik.wxd.consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.ShopUnliquidatedIncomeFragment;
import com.dornevik.wxd.utils.StringUtils;

public class RevenueAndCommissionDetailActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_commssion_detail);

        // Must run before the branches below, because they set the title on the toolbar obtained
        // here.
        setupToolbar();

        Intent intent = getIntent();
        String showAccount = intent.getStringExtra("show_account");

        TextView accountType = (TextView) findViewById(R.id.account_type);
        TextView settledText = (TextView) findViewById(R.id.consumer_settled_txt);

        if (!StringUtils.isEmpty(showAccount)) {
            settledText.setText("\uffe5" + showAccount);
        }

        // A missing extra defaults to 1, so the screen then shows the settled state.
        int settledType = intent.getIntExtra("settled_type", 1);
        boolean settled;

        if (settledType == 1) {
            accountType.setText(R.string.consumer_settled);
            settled = true;
        } else {
            accountType.setText(R.string.consumer_unsettled);
            settled = false;
        }

        // 1: revenue detail, 16: commission detail
        int detailType = intent.getIntExtra("detail_type", 1);

        String tag = "";
        Fragment fragment = null;
        if (detailType == 1) {
            tag = "ShopUnliquidatedIncomeFragment";
            fragment = ShopUnliquidatedIncomeFragment.newInstance();
            toolbar.setTitle(R.string.consumer_revenue_detail);

            // Example: with detail_type 1 and settled_type 2, the income fragment receives
            // "TRADE_UNSETTLE_FOR_WXD".
            String type;
            if (settled) {
                type = "TRADE_BUYER_SIGNED";
            } else {
                type = "TRADE_UNSETTLE_FOR_WXD";
            }

            Bundle args = new Bundle();
            args.putString("settled_type", type);
            fragment.setArguments(args);
        } else if (detailType == 16) {
            tag = "ShareCommissionDetailFragment";
            fragment = ShareCommissionDetailFragment.newInstance();
            toolbar.setTitle(R.string.consumer_commission_detail);

            // The commission fragment uses different values for the same choice: "finish" when
            // settled and "settlement" when unsettled.
            String type;
            if (settled) {
                type = "finish";
            } else {
                type = "settlement";
            }
            Bundle args = new Bundle();
            args.putString("settled_type", type);
            fragment.setArguments(args);
        }

        // The fragment is still null when detail_type is neither 1 nor 16, and then no transaction
        // is made.
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, fragment, tag);
            ft.commit();
        }
    }

    private void setupToolbar() {
        toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this));
    }
}
