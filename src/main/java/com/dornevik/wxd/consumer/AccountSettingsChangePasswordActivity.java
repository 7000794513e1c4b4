/*
 * Hosts ChangePasswordFragment below a toolbar whose back navigation is handled by
 * ChangePasswordBackClickListener.
 */
package com.dornevik.wxd.consumer;

import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class AccountSettingsChangePasswordActivity extends BaseActivity2 {
    private ChangePasswordFragment changePasswordFragment;

    private void initActionBar() {
        toolbar = this.getToolbar();
        toolbar.setTitle(R.string.account_settings_change_password_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new ChangePasswordBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        changePasswordFragment = ChangePasswordFragment.newInstance();
        // Tagged so it can be found by name; replace leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, changePasswordFragment, "AccountSettingsChangePasswordFragment")
                .commit();
    }
}
