/*
 * Shows a settled or unsettled amount and picks a detail fragment from two Intent extras.
 * "settled_type" (default 1) chooses the settled or unsettled labels. "detail_type" (default 1)
 * chooses between a union commission list (16) and a shop income list (1). Each fragment receives
 * a "settled_type" string argument in its own vocabulary, and any other detail type shows the
 * header without a fragment.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.union.ui.UnionDetailFragment;
import com.dornevik.wxd.medium.utils.StringUtils;

public class RevenueAndCommissionDetailActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_commssion_detail);
        // setupToolbar must run before the branches below, because they set the title on the
        // toolbar it assigns.
        setupToolbar();
        Intent intent = getIntent();

        TextView typeView = (TextView) findViewById(R.id.account_type);
        final TextView showAccountSettledView = (TextView) findViewById(R.id.consumer_settled_txt);

        String showAccount = intent.getStringExtra("show_account");
        // The amount is shown as received, prefixed with a yuan sign; an empty or missing
        // "show_account" leaves the layout's default text.
        if (!StringUtils.isEmpty(showAccount)) {
            showAccountSettledView.setText("￥" + showAccount);
        }
        Fragment mFragment = null;
        String mFragmentTag = "";

        int settledType = 1;
        // Any value other than 1 counts as unsettled and is normalized to 0, so a settled_type of
        // 2 gives settledType 0.
        if (intent.getIntExtra("settled_type", 1) == 1) {
            typeView.setText(R.string.consumer_settled);
            settledType = 1;
        } else {
            typeView.setText(R.string.consumer_unsettled);
            settledType = 0;
        }

        int detailType = intent.getIntExtra("detail_type", 1);
        if (detailType == 16) {
            mFragment = UnionDetailFragment.newInstance();
            toolbar.setTitle(R.string.consumer_commission_detail);
            String type = "";
            // The union list takes "finish" for settled and "settlement" for unsettled.
            if (settledType == 1) {
                type = "finish";
            } else {
                type = "settlement";
            }
            Bundle bundle = new Bundle();
            bundle.putString("settled_type", type);
            mFragment.setArguments(bundle);
            mFragmentTag = "UnionCommissionDetailFragment";
        } else if (detailType == 1) {
            mFragment = ShopUnliquidatedIncomeFragment.newInstance();
            if (settledType == 1) {
                toolbar.setTitle(R.string.consumer_settled);
            } else {
                toolbar.setTitle(R.string.consumer_unsettled);
            }
            String type = "";
            // The shop income list takes trade states instead: settled becomes
            // "TRADE_BUYER_SIGNED" and unsettled becomes "TRADE_UNSETTLE_FOR_WXD".
            if (settledType == 1) {
                type = "TRADE_BUYER_SIGNED";
            } else {
                type = "TRADE_UNSETTLE_FOR_WXD";
            }

            Bundle bundle = new Bundle();
            bundle.putString("settled_type", type);
            mFragment.setArguments(bundle);
            mFragmentTag = "ShopUnliquidatedIncomeFragment";
        }

        // mFragment stays null for unrecognized detail types, so nothing is placed in
        // R.id.content.
        if (mFragment != null) {
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, mFragment, mFragmentTag);
            fragmentTransaction.commit();
        }


    }

    private void setupToolbar() {
        toolbar = initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

}
