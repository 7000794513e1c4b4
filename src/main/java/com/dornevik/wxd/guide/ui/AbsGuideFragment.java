package com.dornevik.wxd.guide.ui;

import com.dornevik.wxd.common.base.ui.BaseFragment;

/**
 * Base class for Guide page fragments.
 */
public abstract class AbsGuideFragment extends BaseFragment {
    /**
     * Called each time this page becomes selected, so it must restart the page's entry animation
     * from a hidden state.
     */
    public abstract void reset();
}
