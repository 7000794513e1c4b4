/*
 * Hosts one of two goods-filter fragments in a toolbar layout, chosen by an integer title type
 * taken from saved state or the launching intent, and forwards any filter conditions from the
 * intent to it as arguments. The title type is written back in onSaveInstanceState so a recreated
 * activity picks the same branch.
 */
package com.dornevik.wxd.goods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.BaseFragment;

import java.util.HashMap;

//To filter goods in goods stock
public class GoodsFilterActivity extends BaseActivity2 {

    /**
     * Selects the fragment: 1 gives the system-goods filter and 0 the product filter; it stays 0
     * when neither saved state nor the intent supplies a value.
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
        BaseFragment fragment = null;
        if (savedInstanceState != null) {
            titleType = savedInstanceState.getInt("ACTION_BAR_TITLE_TYPE");
            // After recreation the fragment manager has already restored the tagged fragment, so
            // returning here keeps a second copy from being added on top of it.
            if (getSupportFragmentManager().findFragmentByTag("GoodsFilterFragment") != null) {
                return;
            }
        } else if (getIntent() != null && getIntent().hasExtra("ACTION_BAR_TITLE_TYPE")) {
            titleType = getIntent().getIntExtra("ACTION_BAR_TITLE_TYPE", 0);
        }

        if (titleType == 1) {
            fragment = SystemGoodsFilterFragment.newInstance();
        } else if (titleType == 0) {
            fragment = ProductFilterFragment.newInstance();
        }

        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("filter_condition");
        // Arguments are set only for a non-empty map; an absent or empty map leaves the fragment
        // with no arguments.
        if (hashMap != null && !hashMap.isEmpty()) {
            Bundle bundleHashMap = new Bundle();
            bundleHashMap.putSerializable("filter_condition", hashMap);
            fragment.setArguments(bundleHashMap);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_toolbar_fragment_container, fragment, "GoodsFilterFragment");
        fragmentTransaction.commit();
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.goods_filter_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsFilterActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("ACTION_BAR_TITLE_TYPE", titleType);
    }
}
