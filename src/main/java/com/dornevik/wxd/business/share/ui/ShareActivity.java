/*
 * A share screen that adds nothing to ShareBaseActivity except choosing the activity_share layout.
 */
package com.dornevik.wxd.business.share.ui;

import com.dornevik.wxd.R;

public class ShareActivity extends ShareBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }
}
