/*
 * Shows a settled or unsettled amount header, and below it one list fragment chosen by the intent:
 * the shop revenue list or the union commission list. The intent's settled_type is first reduced
 * to 1 for settled or 0 for anything else. That flag sets the header label and selects the string
 * passed as the chosen fragment's settled_type argument. The back arrow only finishes the
 * activity.
 */
package com.dornevik.wxd.cashier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.ui.union.UnionCommissionDetailFragment;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.StringUtils;

public class RevenueAndCommissionDetailActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate: the amount text, the settled flag and which list to
     * show.
     */
    public static final String SHOW_ACCOUNT = "show_account";
    public static final String SETTLED_TYPE = "settled_type";
    public static final String DETAIL_TYPE = "detail_type";
    public static final int SETTLED_INCOME = 1;
    /**
     * The settled and detail constants share the values 1 and 16, so REVENUE_DETAIL equals
     * SETTLED_INCOME and COMMISSION_DETAIL equals UNSETTLED_INCOME; each still has to be put under
     * its own extra key.
     */
    public static final int UNSETTLED_INCOME = 1<<4;
    public static final int REVENUE_DETAIL = SETTLED_INCOME;
    public static final int COMMISSION_DETAIL = 1<<4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_commssion_detail);

        initToolbar();

        Intent intent = getIntent();
        String showText = intent.getStringExtra(SHOW_ACCOUNT);
        TextView typeText = (TextView) findViewById(R.id.account_type);
        TextView moneyText = (TextView) findViewById(R.id.consumer_settled_txt);
        Fragment targetFragment = null;
        String targetFragmentTag = "";
        // With no amount text the money view keeps whatever the layout gives it.
        if (!StringUtils.isEmpty(showText)) {
            moneyText.setText("\uffe5" + showText);
        }
        // A missing extra defaults to settled, and any value other than 1, not only 16, counts as
        // unsettled. Example: settled_type 16 gives settledType 0 and the unsettled label.
        int settledType = intent.getIntExtra(SETTLED_TYPE, SETTLED_INCOME);
        if (settledType == SETTLED_INCOME) {
            typeText.setText(R.string.consumer_settled);
            settledType = 1;
        } else {
            typeText.setText(R.string.consumer_unsettled);
            settledType = 0;
        }

        int detailType = intent.getIntExtra(DETAIL_TYPE, REVENUE_DETAIL);
        // An unknown detail type leaves targetFragment null and shows no list.
        if (detailType == REVENUE_DETAIL) {
            targetFragment = ShopUnliquidatedIncomeFragment.newInstance();
            targetFragmentTag = "ShopUnliquidatedIncomeFragment";
            if (settledType != 0) {
                mToolbar.setTitle(R.string.consumer_settled);
            } else {
                mToolbar.setTitle(R.string.consumer_unsettled);
            }
            // Example: a settled revenue view passes TRADE_BUYER_SIGNED, an unsettled one
            // TRADE_UNSETTLE_FOR_WXD.
            String settledTypeValue = settledType != 0 ? "TRADE_BUYER_SIGNED" : "TRADE_UNSETTLE_FOR_WXD";
            Bundle data = new Bundle();
            data.putString("settled_type",settledTypeValue);
            targetFragment.setArguments(data);
        } else if(detailType == COMMISSION_DETAIL) {
            targetFragment = UnionCommissionDetailFragment.newInstance();
            targetFragmentTag = "UnionCommissionDetailFragment";
            mToolbar.setTitle(R.string.consumer_commission_detail);
            // The commission list gets finish for settled and settlement for unsettled, a
            // different set of values from the revenue list, and its title stays the same whatever
            // the flag.
            String settledTypeValue = settledType != 0 ? "finish" : "settlement";
            Bundle data = new Bundle();
            data.putString("settled_type",settledTypeValue);
            targetFragment.setArguments(data);
        }

        if (targetFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container, so a recreated activity swaps
            // in a fresh list rather than stacking a second one.
            fragmentTransaction.replace(R.id.content, targetFragment, targetFragmentTag);
            fragmentTransaction.commit();
        }
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
