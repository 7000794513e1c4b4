/*
 * Screen that hosts FollowManageFragment in its fragment container and sets up a toolbar whose
 * back icon closes it. It also holds the field list sent with each followed-supplier list request.
 */
package com.dornevik.wxd.message.ui;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.message.R;

public class FollowManageActivity extends BaseActivity {
    /**
     * Comma-separated field names, passed as the fields parameter by both FollowManageFragment and
     * FollowSearchActivity.
     */
    public static final String DEFAULT_FIELDS = "supplier_id,name,homepage,session_page,thumb_logo,homepage_contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_follow_manage);
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragment_container,
                        new FollowManageFragment()
                )
                .commit();

        setupToolbar();
    }

    private void setupToolbar() {
        // mToolbar is a field inherited from BaseActivity and is set here from
        // getActionBarToolbar.
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.title_activity_follow_manage);
        mToolbar.setNavigationIcon(R.mipmap.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO agent before closing the screen.
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }
}
