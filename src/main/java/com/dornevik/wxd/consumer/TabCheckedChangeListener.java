package com.dornevik.wxd.consumer;

import android.widget.RadioGroup;

import com.dornevik.wxd.R;

/**
 * The unsettled / invalid tabs of ShareUnsettledDetailActivity: the unsettled button shows tab 0,
 * the other one tab 1.
 */
class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final ShareUnsettledDetailActivity activity;

    TabCheckedChangeListener(ShareUnsettledDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.switchTab(checkedId == R.id.radio_btn_unsettled ? 0 : 1);
    }
}
