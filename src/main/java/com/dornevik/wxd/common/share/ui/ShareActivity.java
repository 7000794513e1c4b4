package com.dornevik.wxd.common.share.ui;

import com.dornevik.wxd.common.Resources2;

/**
 * Plain share screen; all its behaviour comes from BaseShareActivity.
 */
public class ShareActivity extends BaseShareActivity {

    @Override
    public int bindLayout() {
        return Resources2.Layout2.activity_share;
    }
}
