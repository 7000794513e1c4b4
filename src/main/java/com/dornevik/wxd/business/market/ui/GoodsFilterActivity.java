/*
 * Hosts a goods filter screen whose fragment is chosen by a title-type value read from saved state
 * or from the launching intent. Any filter conditions in the intent are handed to that fragment as
 * arguments. The toolbar back button cancels and finishes. The title type is saved so that a
 * recreated activity picks the same fragment.
 */
package com.dornevik.wxd.business.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.union.ui.UnionFilterFragmentFactory;

import java.util.HashMap;

public class GoodsFilterActivity extends BaseActivity2 {

    /**
     * Stays 0 when neither saved state nor the intent provides it, and then no fragment is
     * created.
     */
    private int titleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initFragment(savedInstanceState);

        initToolbar();
    }

    private void initFragment(Bundle savedInstanceState) {
        // After recreation, the saved value takes precedence over the intent extra.
        if (savedInstanceState != null) {
            titleType = savedInstanceState.getInt("ACTION_BAR_TITLE_TYPE");
        } else {
            if (getIntent() != null && getIntent().hasExtra("ACTION_BAR_TITLE_TYPE")) {
                titleType = getIntent().getIntExtra("ACTION_BAR_TITLE_TYPE", 161);
            }
        }

        BaseFragment fragment = null;
        // Value 1 selects the union filter fragment, while 161 and 163 both select the goods
        // filter fragment; any other value leaves fragment null.
        if (titleType == 1) {
            fragment = UnionFilterFragmentFactory.create();
        } else if (titleType == 161) {
            fragment = GoodsFilterFragmentFactory.create();
        } else if (titleType == 163) {
            fragment = GoodsFilterFragmentFactory.create();
        }

        //设置传入的过滤条件
        HashMap<String, Object> filterConditions = (HashMap<String, Object>) getIntent().getSerializableExtra("filter_condition");
        // Arguments are set only for a non-empty map and an existing fragment, so an empty map
        // gives the fragment no arguments at all.
        if (filterConditions != null && !filterConditions.isEmpty() && fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("filter_condition", filterConditions);
            fragment.setArguments(bundle);
        }

        if (fragment != null) {
            // Uses replace rather than add, so a recreated activity ends up with one fresh
            // fragment in the container under this tag.
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.activity_toolbar_fragment_container, fragment, "GoodsFilterFragment");
            ft.commit();
        }
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.goods_filter_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reports cancellation to the caller before closing, so no filter result is
                // returned.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that initFragment reads first on recreation.
        outState.putInt("ACTION_BAR_TITLE_TYPE", titleType);
    }
}
