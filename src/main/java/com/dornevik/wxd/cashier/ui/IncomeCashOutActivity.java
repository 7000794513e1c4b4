/*
 * Hosts the shop revenue screen in one fragment container under a toolbar. It also records whether
 * it was opened from a push notification, so that going back can reopen the main screen. For shop
 * or union sessions, toolbar setup switches straight to ShopRevenueFragment; other sessions leave
 * the container empty. switchFragment keeps one instance per fragment class, found by tag, and
 * shows it while hiding the previous one.
 */
package com.dornevik.wxd.cashier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.NotificationHelper;

public class IncomeCashOutActivity extends BaseActivity {

    /**
     * The fragment shown last by switchFragment; it is hidden before the next one is shown.
     */
    private Fragment currentFragment = null;
    /**
     * True when the launch intent carried a from_push extra, whatever its value; carried across
     * recreation through onSaveInstanceState.
     */
    private boolean fromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else if (getIntent().hasExtra("from_push")) {
            fromPush = true;
        }

        NotificationHelper.cancelNotification(this, 9);
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();

        if (ShopSession.getInstance().isShop() || ShopSession.getInstance().isUnion()) {
            showRevenueFragment();
        }
    }

    private void showRevenueFragment() {
        mToolbar.setTitle(R.string.consumer_shop_revenue);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        switchFragment(ShopRevenueFragment.class, null);
    }

    public void switchFragment(Class<? extends Fragment> fragClass, Bundle extras) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The simple class name is the tag, so a second call for the same class reuses the
        // fragment already in the manager instead of creating another, and any non-empty extras
        // are merged into its existing arguments.
        String tag = fragClass.getSimpleName();
        Fragment newFrag = fragmentManager.findFragmentByTag(tag);
        if (newFrag == null) {
            try {
                newFrag = fragClass.newInstance();
                newFrag.setArguments(extras);
            } catch (InstantiationException ignored) {
                ThrowableExtension.printStackTrace(ignored);
            } catch (IllegalAccessException ignored) {
                ThrowableExtension.printStackTrace(ignored);
            }
        }
        if (extras != null && !extras.isEmpty()) {
            newFrag.getArguments().putAll(extras);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // Only a fragment not yet in the manager is added; a reused one is just shown again.
        if (!newFrag.isAdded()) {
            transaction.add(R.id.activity_toolbar_fragment_container, newFrag, tag);
        }

        transaction.show(newFrag);
        currentFragment = newFrag;
        // Allowing state loss lets a switch made after state was saved go through instead of
        // throwing, at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_push", fromPush);
    }

    @Override
    public void onBackPressed() {
        // From a push the main screen is opened first, then this activity finishes in either case;
        // super.onBackPressed is not called.
        if (fromPush) {
            navigateToMain();
        }
        finish();
    }

    /**
     * Opens the /app/main route with FLAG_ACTIVITY_CLEAR_TOP, clearing the activities above an
     * existing main activity in the task, and passes create_tab_main as false.
     */
    private void navigateToMain() {
        // 进入首页
        ARouter.getInstance().build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("create_tab_main", false)
                .navigation(this);
    }
}
