package com.dornevik.wxd;

import android.widget.RadioGroup;

import com.dornevik.wxd.market.ui.TabGoodsCompactFragment;
import com.dornevik.wxd.message.ui.TabTrendsFragment;
import com.dornevik.wxd.mine.fragment.TabConsumerFragment;
import com.dornevik.wxd.mine.ui.TabEnterpriseFragment;
import com.dornevik.wxd.overview.ui.TabShopFragment;

/**
 * Shows the fragment of the tab that was checked; the market tab gets the market arguments.
 */
class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final TabMainActivity activity;

    TabCheckedChangeListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_tab_shop) {
            activity.switchFragment(TabShopFragment.class, null);
        } else if (checkedId == R.id.rb_tab_market) {
            activity.switchFragment(TabGoodsCompactFragment.class, activity.marketArgs);
        } else if (checkedId == R.id.rb_tab_trends) {
            activity.switchFragment(TabTrendsFragment.class, null);
        } else if (checkedId == R.id.rb_tab_enterprise) {
            activity.switchFragment(TabEnterpriseFragment.class, null);
        } else if (checkedId == R.id.rb_tab_mine) {
            activity.switchFragment(TabConsumerFragment.class, null);
        }
    }
}
