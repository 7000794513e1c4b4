/*
 * Forwards each check-state change of the join-in page's compound button to
 * JoinInFragment.onPrivacyCheckedChanged, after first reporting the change to the VdsAgent
 * analytics hook, so the fragment alone decides what a change means.
 */
package com.dornevik.wxd.account.ui;

import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 入驻页面选中框点击事件监听器
 */
final class JoinInCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final JoinInFragment mJoinInFragment;

    JoinInCheckedListener(JoinInFragment joinInFragment) {
        mJoinInFragment = joinInFragment;
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        mJoinInFragment.onPrivacyCheckedChanged(buttonView, isChecked);
    }
}
