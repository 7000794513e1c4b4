/*
 * Hosts one goods-filter fragment under a toolbar, chosen by a type value. On recreation the type
 * comes from saved state, and otherwise from the ACTION_BAR_TITLE_TYPE extra. Type 1 selects the
 * union filter, and DistributionGoodsWebActivity's codes 161 and 163 select the distribution
 * filter. Any non-empty filter map from the intent is passed to the fragment as arguments.
 */
package com.dornevik.wxd.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.ui.union.UnionFilterFragment;

import java.util.HashMap;

/**
 * 货源筛选
 */
public class GoodsFilterActivity extends BaseActivity {

    public static final String ACTION_BAR_TITLE_TYPE = "ACTION_BAR_TITLE_TYPE";
    /**
     * 筛选条件
     */
    public static final String FILTER_CONDITION = "filter_condition";
    /**
     * Stays 0 when neither saved state nor the extra provides a value, and then no fragment is
     * created.
     */
    private int titleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        restoreFilterFragment(savedInstanceState);
        initToolbar();
    }

    private void restoreFilterFragment(Bundle savedInstanceState) {
        BaseFragment fragment = null;
        if (savedInstanceState != null) {
            titleType = savedInstanceState.getInt(ACTION_BAR_TITLE_TYPE);
        } else if (getIntent() != null && getIntent().hasExtra(ACTION_BAR_TITLE_TYPE)) {
            titleType = getIntent().getIntExtra(ACTION_BAR_TITLE_TYPE, 161);
        }
        // Any type other than 1, 161 or 163, including 162, leaves fragment null, so nothing is
        // added to the container.
        if (titleType == 1) {
            fragment = UnionFilterFragment.newInstance();
        } else if (titleType == DistributionGoodsWebActivity.REQUEST_CODE_ACTION_NORMAL) {
            fragment = DistributionFilterFragment.newInstance();
        } else if (titleType == DistributionGoodsWebActivity.REQUEST_CODE_ACTION_BUY_GOODS) {
            fragment = DistributionFilterFragment.newInstance();
        }

        HashMap<String, String> filterMap = null;
        Intent intent = getIntent();
        // The filter map is always read from the launching intent, including after recreation.
        filterMap = (HashMap<String, String>) intent.getSerializableExtra(FILTER_CONDITION);
        if (fragment != null && filterMap != null && !filterMap.isEmpty()) {
            Bundle arg = new Bundle();
            arg.putSerializable(FILTER_CONDITION, filterMap);
            fragment.setArguments(arg);
        }

        // After recreation the FragmentManager restores the tagged fragment itself, so this tag
        // check keeps a second copy from replacing it.
        if (fragment != null && getSupportFragmentManager().findFragmentByTag("GoodsFilterFragment") == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.activity_toolbar_fragment_container, fragment, "GoodsFilterFragment");
            ft.commit();
        }
    }

    private void initToolbar() {
        mToolbar = this.getActionBarToolbar();
        mToolbar.setTitle(R.string.goods_filter_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED so the caller leaves its current filters unchanged.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that restoreFilterFragment picks the same fragment type when the activity is
        // recreated.
        outState.putInt(ACTION_BAR_TITLE_TYPE, titleType);
    }
}
