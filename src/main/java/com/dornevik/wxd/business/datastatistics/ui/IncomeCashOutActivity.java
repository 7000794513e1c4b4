/*
 * Shows the shop revenue fragment under a toolbar with a back arrow, but only when ShopManager
 * reports revenue or cash-out as enabled; otherwise the toolbar stays bare and no fragment is
 * added. fromPush records whether the screen was opened from a notification, and it survives
 * recreation through the saved state. When it is set, back navigation opens TabMainActivity before
 * finishing. onCreate also clears a notification through ActivityUtils.
 */
package com.dornevik.wxd.business.datastatistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.shop.ui.ShopRevenueFragment;
import com.dornevik.wxd.medium.utils.ActivityUtils;

public class IncomeCashOutActivity extends BaseActivity2 {

    private Fragment currentFragment = null;
    /**
     * True when the screen was launched from a push notification; decides where back navigation
     * leads.
     */
    private boolean fromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();
        // A restored value wins over the intent. A fresh launch only checks whether the extra
        // exists, so any value it carries, even false, counts as true.
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else {
            if (getIntent().hasExtra("from_push")) {
                fromPush = true;
            }
        }

        ActivityUtils.clearNotification(IncomeCashOutActivity.this, 9);
    }

    private void setupActionBar() {
        toolbar = initToolbar();
        if (ShopManager.getInstance().isRevenueEnabled() || ShopManager.getInstance().isCashOutEnabled()) {
            setupToolbar();
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.consumer_shop_revenue);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // The arrow goes through onBackPressed, so it takes the same push-aware path as the system
        // back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        showFragment(ShopRevenueFragment.class, null);
    }

    /**
     * 处理Home按钮点击
     */
    void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Reuses the fragment found under its simple-class-name tag and merges non-empty arguments
     * into it. It then hides currentFragment and adds the target only if it is not yet added.
     */
    public void showFragment(Class<? extends Fragment> newFragmentClaz,
            Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();

        String fragmentTag = newFragmentClaz.getSimpleName();

        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            try {
                fragment = newFragmentClaz.newInstance();
                fragment.setArguments(bundle);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (bundle != null && !bundle.isEmpty()) {
            fragment.getArguments().putAll(bundle);
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.activity_toolbar_fragment_container, fragment,
                    fragmentTag);
        }
        ft.show(fragment);
        currentFragment = fragment;
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps fromPush across recreation; onCreate reads it back under the same key.
        outState.putBoolean("from_push", fromPush);
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a notification may have nothing below it, so the main screen is
        // started first.
        if (fromPush) {
            // 如果是推送，点击返回要返回主界面
            openMainActivity();
        }
        // finish runs in both cases.
        finish();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, TabMainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing TabMainActivity forward and drops the
        // activities above it instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
    }
}
