/*
 * Shows the unsettled share amount passed in "show_account" and switches between two tabs, each
 * holding a UnionCommissionDetailFragment: status "settlement" for the unsettled tab and "invalid"
 * for the other. setupActionBar puts a custom view with a back button and the tab radio group into
 * the toolbar. It has to run before the radio group is looked up. Checking the unsettled radio
 * button at the end fires the listener, which creates and shows the first tab.
 */
package com.dornevik.wxd.cashier.ui.union;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.StringUtils;

public class UnionUnsettledDetailActivity extends BaseActivity {
    private View unsettledContainer;
    private TextView settledText;
    private View invalidContent;
    private View actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_unsettled_detail);
        // Has to come before the radio-group lookup, because it assigns actionBarView.
        setupActionBar();

        unsettledContainer = findViewById(R.id.unsettled_container);
        settledText = (TextView)findViewById(R.id.consumer_settled_txt);
        String unsettledStr = getIntent().getStringExtra("show_account");
        if (!StringUtils.isEmpty(unsettledStr)) {
            // With an empty extra, the text from the layout stays in place.
            settledText.setText("￥" + unsettledStr);
        }

        invalidContent = findViewById(R.id.invalid_content);

        // The tab switch sits in the custom action-bar view, not in the content layout.
        RadioGroup radioGroup = (RadioGroup) actionBarView.findViewById(R.id.switch_title);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_btn_unsettled) {
                    switchTab(0);
                } else if (checkedId == R.id.radio_btn_invalid) {
                    switchTab(1);

                }
            }
        });

        // Triggers the listener, so the unsettled tab is built through the same path as a user
        // tap.
        radioGroup.check(R.id.radio_btn_unsettled);

    }

    private void setupActionBar() {
        // mToolbar is inherited from BaseActivity; the custom view is added to it below.
        mToolbar = getActionBarToolbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_share_unsettled, null);
        // The custom view fills the whole toolbar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(actionBarView, layoutParams);
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void switchTab(int type) {
        FragmentManager manager = getSupportFragmentManager();

        if (type == 0){
            // Looked up by tag, so a fragment already added, whether earlier or restored by the
            // FragmentManager, is reused and does not load again when its tab is reselected.
            UnionCommissionDetailFragment settled = (UnionCommissionDetailFragment)manager.findFragmentByTag("settlement");
            if (settled == null) {
                settled = UnionCommissionDetailFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("settled_type", "settlement");
                settled.setArguments(args);

                FragmentTransaction transaction = manager.beginTransaction();
                // Added once and never removed, so a switch back shows the earlier list with its
                // loaded pages.
                transaction.replace(R.id.unsettled_content, settled, "settlement");
                transaction.commit();
            }

            // Switching tabs only toggles the two containers' visibility; both fragments stay
            // attached.
            unsettledContainer.setVisibility(View.VISIBLE);
            invalidContent.setVisibility(View.GONE);
        } else {
            UnionCommissionDetailFragment invalid = (UnionCommissionDetailFragment)manager.findFragmentByTag("invalid");
            if (invalid == null) {
                invalid = UnionCommissionDetailFragment.newInstance();

                Bundle args = new Bundle();
                // This tag and the "settled_type" value both equal "invalid", so the lookup above
                // finds this instance next time.
                args.putString("settled_type", "invalid");
                invalid.setArguments(args);

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.invalid_content, invalid, "invalid");
                transaction.commit();
            }

            unsettledContainer.setVisibility(View.GONE);
            invalidContent.setVisibility(View.VISIBLE);
        }
    }

}
