/*
 * Hosts AccountSettingsChangePasswordFragment under a toolbar titled for password change, with a
 * back icon that finishes the activity. onCreate always commits a new fragment instance with
 * replace, so after recreation the restored fragment is swapped for a fresh one.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.mine.R;

/**
 * @desc 修改密码
 */
public class AccountSettingsChangePasswordActivity extends BaseActivity {

    private AccountSettingsChangePasswordFragment changePasswordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();
        changePasswordFragment = AccountSettingsChangePasswordFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Tagged by class name so the fragment can be found with findFragmentByTag.
        ft.replace(R.id.activity_toolbar_fragment_container, changePasswordFragment, "AccountSettingsChangePasswordFragment");
        ft.commit();
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.account_settings_change_password_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
