/*
 * Hosts a three-step mobile-change flow in one fragment container: a preview of the current
 * number, SMS verification of that number, then entry of the new number. currentFragment records
 * the step on screen and is compared by identity with the three step fields. Each step's fragment
 * calls doNextStep to advance. Back from a later step asks for confirmation and then returns to
 * the preview. After recreation, the fragment the manager restored is adopted, so the step
 * survives a configuration change.
 */
package com.dornevik.wxd.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dornevik.wxd.account.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.ConfirmDialog;

public class AccountMobileUpdateActivity extends BaseActivity {
    /**
     * Identity with one of the three step fields decides the step in both doNextStep and
     * onBackPressed.
     */
    private Fragment currentFragment;
    private AccountMobileUpdateFragment mobileUpdateFragment;
    private AccountMobileUpdateVerifyFragment verifyFragment;
    private AccountMobileUpdateNewMobileFragment newMobileFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // A fresh start has no saved state, so the lookup is skipped and restored stays null.
        Fragment restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.activity_toolbar_fragment_container);
        if (restored instanceof AccountMobileUpdateVerifyFragment) {
            verifyFragment = (AccountMobileUpdateVerifyFragment) restored;
        } else if (restored instanceof AccountMobileUpdateNewMobileFragment) {
            newMobileFragment = (AccountMobileUpdateNewMobileFragment) restored;
        } else if (restored instanceof AccountMobileUpdateFragment) {
            mobileUpdateFragment = (AccountMobileUpdateFragment) restored;
        }
        // When a later step was restored, a new preview fragment is created here but not added; it
        // is only shown if the user confirms going back.
        if (mobileUpdateFragment == null) {
            mobileUpdateFragment = AccountMobileUpdateFragment.newInstance();
        }
        // Adding only when nothing was restored avoids placing a second fragment over the one the
        // manager has already re-attached.
        if (restored == null) {
            currentFragment = mobileUpdateFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.activity_toolbar_fragment_container, currentFragment).commit();
        } else {
            currentFragment = restored;
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.account_mobile_update_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the preview step leaves the activity directly; any other step needs confirmation.
        if (currentFragment != mobileUpdateFragment){
            ConfirmDialog.confirm(this)
                    .setTitle(R.string.account_mobile_update_quit_confirm)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // A confirmed quit throws away progress in the later steps and
                            // replaces the container with the preview.
                            currentFragment = mobileUpdateFragment;
                            showFragment(currentFragment);
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves preview to verify, then verify to new mobile, reusing cached step fragments. From the
     * new-mobile step, or any other current fragment, it does nothing.
     */
    public void doNextStep(){
        if (currentFragment == mobileUpdateFragment){
            if (verifyFragment == null) {
                verifyFragment = AccountMobileUpdateVerifyFragment.newInstance();
            }
            currentFragment = verifyFragment;
            mToolbar.setTitle(R.string.account_mobile_update_verify_title);
            showFragment(currentFragment);
        } else if (currentFragment == verifyFragment){
            if (newMobileFragment == null) {
                newMobileFragment = AccountMobileUpdateNewMobileFragment.newInstance();
            }
            currentFragment = newMobileFragment;
            mToolbar.setTitle(R.string.account_mobile_update_password_title);
            showFragment(currentFragment);
        } else if (currentFragment == newMobileFragment) {

        }
    }

    /**
     * replace removes whatever fragment is in the container. Nothing is added to the back stack,
     * so onBackPressed alone decides how back moves between steps.
     */
    private void showFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment)
                .commit();

    }

}
