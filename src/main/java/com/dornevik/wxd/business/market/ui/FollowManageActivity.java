/*
 * Screen that hosts FollowManageFragment in its fragment container under a toolbar titled for
 * follow management, whose back icon closes it.
 */
package com.dornevik.wxd.business.market.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class FollowManageActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_manage);
        // replace removes whatever fragment already sits in the container, so a recreated screen
        // shows one new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FollowManageFragment()).commit();
        initToolbar();
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.title_activity_follow_manage);
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
