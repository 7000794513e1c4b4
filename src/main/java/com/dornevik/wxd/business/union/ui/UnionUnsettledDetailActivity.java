/*
 * Shows unsettled union commission in two tabs, unsettled and invalid, switched by a radio group
 * placed in the toolbar. The header amount comes from the show_account extra, and an empty value
 * leaves the layout's own text. Each tab lazily creates its own UnionDetailFragment and finds it
 * again by tag on later selections. Switching tabs toggles the two content containers instead of
 * removing fragments.
 */
package com.dornevik.wxd.business.union.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.medium.utils.StringUtils;

public class UnionUnsettledDetailActivity extends BaseActivity2 {

    private View actionBarView;

    private View unsettledContainer;
    private TextView settledTxt;
    private View invalidContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_unsettled_detail);
        // Must run before the radio group lookup below, because it inflates actionBarView.
        initActionBar();
        unsettledContainer = findViewById(R.id.unsettled_container);
        settledTxt = (TextView) findViewById(R.id.consumer_settled_txt);
        String showAmount = getIntent().getStringExtra("show_account");
        if (!StringUtils.isEmpty(showAmount)) {
            settledTxt.setText("￥" + showAmount);
        }

        invalidContainer = findViewById(R.id.invalid_content);
        RadioGroup radioGroup = (RadioGroup) actionBarView.findViewById(R.id.switch_title);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                switch (checkedId) {
                    case R.id.radio_btn_unsettled:
                        showTab(0);
                        break;
                    case R.id.radio_btn_invalid:
                        showTab(1);
                        break;
                }
            }
        });
        // Checking the first button fires the listener, so showTab(0) runs during onCreate and the
        // unsettled tab is the default.
        radioGroup.check(R.id.radio_btn_unsettled);
    }

    private void initActionBar() {
        toolbar = getToolbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_share_unsettled, null);
        // The custom header fills the toolbar and holds the back button and the tab switch.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(actionBarView, params);

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void showTab(int which) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (which == 0) {
            // The tag doubles as the settled_type argument. Finding an existing fragment avoids
            // adding a second copy when the tab is reselected or the activity is recreated.
            UnionDetailFragment detailFragment = (UnionDetailFragment) fragmentManager.findFragmentByTag("settlement");
            if (null == detailFragment) {
                detailFragment = UnionDetailFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("settled_type", "settlement");
                detailFragment.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.unsettled_content, detailFragment, "settlement");
                transaction.commit();
            }
            // Each fragment sits in its own container, so switching only flips visibility and the
            // other tab's fragment keeps its state.
            unsettledContainer.setVisibility(View.VISIBLE);
            invalidContainer.setVisibility(View.GONE);
        } else {
            UnionDetailFragment detailFragment = (UnionDetailFragment) fragmentManager.findFragmentByTag("invalid");
            if (null == detailFragment) {
                detailFragment = UnionDetailFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("settled_type", "invalid");
                detailFragment.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.invalid_content, detailFragment, "invalid");
                transaction.commit();
            }
            unsettledContainer.setVisibility(View.GONE);
            invalidContainer.setVisibility(View.VISIBLE);
        }
    }
}
