/*
 * Shows share income that has not been settled, using two tabs in a radio group inside a custom
 * action bar view: unsettled and invalid. switchTab gives each tab its own
 * UnionCommissionDetailFragment. The fragment is tagged and given "settlement" or "invalid" as its
 * settled_type, and sits in its own container. Switching tabs only swaps which container is
 * visible, so a tab's fragment is created once and kept. The "show_account" amount appears with a
 * fullwidth yuan sign.
 */
package com.dornevik.wxd.consumer;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.cashier.ui.union.UnionCommissionDetailFragment;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.StringUtils;

/**
 * 分享收益未结算明细页面
 */
public class ShareUnsettledDetailActivity extends BaseActivity {

    private View unsettledContainer;
    private TextView settledText;
    private View invalidContent;
    private View actionBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_unsettled_detail);

        // Must come before the radio group lookup, because actionBarView is only assigned inside
        // setupActionBar.
        setupActionBar();
        unsettledContainer = findViewById(R.id.unsettled_container);
        settledText = (TextView) findViewById(R.id.consumer_settled_txt);
        String showAccount = getIntent().getStringExtra("show_account");
        if (!StringUtils.isEmpty(showAccount)) {
            settledText.setText("\uffe5" + showAccount);
        }
        invalidContent = findViewById(R.id.invalid_content);

        RadioGroup saleCycle = (RadioGroup) actionBarView.findViewById(R.id.switch_title);
        saleCycle.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
        // The selection is made after the listener is attached, so a change of checked button here
        // goes through the same listener as a tap.
        saleCycle.check(R.id.radio_btn_unsettled);
    }


    private void setupActionBar() {
        Toolbar toolbar = getActionBarToolbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_share_unsettled, null);
        // Match-parent params let the inflated view take the toolbar's full area instead of its
        // default wrap size.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(actionBarView, lp);
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new ActionBarBackClickListener(this));
    }


    /**
     * Index 0 selects the unsettled tab; any other index selects the invalid tab.
     */
    void switchTab(int tabIndex) {
        FragmentManager fm = getSupportFragmentManager();
        if (tabIndex == 0) {
            // The lookup by tag means returning to a tab reuses the fragment already added,
            // instead of replacing it and reloading its list.
            UnionCommissionDetailFragment unsettleFragment = (UnionCommissionDetailFragment) fm.findFragmentByTag("settlement");
            if (unsettleFragment == null) {
                unsettleFragment = UnionCommissionDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("settled_type", "settlement");
                unsettleFragment.setArguments(bundle);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.unsettled_content, unsettleFragment, "settlement");
                ft.commit();
            }
            // The unsettled area is shown and the invalid one hidden; the invalid branch below
            // does the reverse, so exactly one area is visible.
            unsettledContainer.setVisibility(View.VISIBLE);
            invalidContent.setVisibility(View.GONE);
            return;
        } else {
            UnionCommissionDetailFragment invalidFragment = (UnionCommissionDetailFragment) fm.findFragmentByTag("invalid");
            if (invalidFragment == null) {
                invalidFragment = UnionCommissionDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("settled_type", "invalid");
                invalidFragment.setArguments(bundle);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.invalid_content, invalidFragment, "invalid");
                ft.commit();
            }
            unsettledContainer.setVisibility(View.GONE);
            invalidContent.setVisibility(View.VISIBLE);
        }
    }
}
