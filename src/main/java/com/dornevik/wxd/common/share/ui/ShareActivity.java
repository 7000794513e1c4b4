/*
 * Plain share sheet: BaseShareActivity's behaviour with the activity_share layout.
 */
package com.dornevik.wxd.common.share.ui;

import com.dornevik.wxd.R;

public class ShareActivity extends BaseShareActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_share;
    }
}
