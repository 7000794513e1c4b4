package com.dornevik.wxd.common.base.ui;

import android.os.Bundle;

/**
 * Fragment 基类：视图建好后调用一次 {@link #initData()}；第一次对用户可见时调用一次
 * {@link #onFirstVisible()}（用于 ViewPager 中的懒加载）。
 */
public abstract class AbsFragment extends BaseFragment {

    private boolean viewReady = false;
    private boolean firstVisibleDone = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        initData();
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    private void checkFirstVisible() {
        if (viewReady && !firstVisibleDone && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstVisible();
        }
    }

    protected void initData() {
    }

    protected void onFirstVisible() {
    }
}
