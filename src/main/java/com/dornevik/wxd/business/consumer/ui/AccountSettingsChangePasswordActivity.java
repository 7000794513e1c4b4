/*
 * Hosts AccountChangePasswordFragment in the shared toolbar-plus-container layout, with a toolbar
 * title and a back arrow that finishes. onCreate sets the layout, builds the toolbar, then
 * replaces the container with a new fragment.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class AccountSettingsChangePasswordActivity extends BaseActivity2 {

    private AccountChangePasswordFragment fragment;

    private void initToolbar() {
        toolbar = findToolbar();

        toolbar.setTitle(R.string.account_settings_change_password_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        /**
         * Init content section
         */
        fragment = AccountChangePasswordFragment.newInstance();
        // Runs on every onCreate, including after recreation, so a new fragment replaces any
        // fragment the system restored into the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "AccountSettingsChangePasswordFragment").commit();
    }
}
