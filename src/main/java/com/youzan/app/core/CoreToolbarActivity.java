/*
 * Base activity that calls the subclass hook getActionBarToolbar right after setContentView(int)
 * inflates a layout, and ignores the value the hook returns.
 */
package com.youzan.app.core;

import android.support.v7.widget.Toolbar;

/**
 * 需要 Toolbar 时继承该基类，
 */
public abstract class CoreToolbarActivity extends CoreActivity {
    protected Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getActionBarToolbar();
    }

    protected abstract Toolbar getActionBarToolbar();

}
