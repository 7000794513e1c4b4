/*
 * Shows the shop list in one ShopListFragment and decides what back means by where the screen was
 * opened from. The isFromJoinInOrLogin flag comes from the launching intent or, after recreation,
 * from saved state, and it sets both the toolbar title and the back path. A receiver for
 * "ACTION_FINISH_SHOP_LIST" is registered on the application's broadcast manager in onCreate and
 * unregistered in onDestroy.
 */
package com.dornevik.wxd.login;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.ActivityHelper;

public class ShopListActivity extends BaseActivity2 {

    /**
     * True when opened from registration or login; it picks the toolbar title and whether back is
     * passed to the fragment's login handling.
     */
    private boolean isFromJoinInOrLogin;
    private ShopListFragment shopListFragment;
    private final BroadcastReceiver finishReceiver = new ShopListFinishReceiver(this);

    /**
     * 读取intent 带过来的参数
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps its flag;
        // onSaveInstanceState stores it under "EXTRA_IS_FROM", a different key from the intent
        // extra. A missing intent leaves the flag false.
        if (savedInstanceState != null) {
            isFromJoinInOrLogin = savedInstanceState.getBoolean("EXTRA_IS_FROM");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                isFromJoinInOrLogin = intent.getBooleanExtra("is_from_join_in_or_login", false);
            }
        }
    }

    /**
     * Toolbar 相关设置
     */
    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(isFromJoinInOrLogin ? R.string.shop_list_title_from_login
                : R.string.shop_list_title_from_tab);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new ShopListBackClickListener(this));
    }

    private void goToTabMain() {
        Intent intent = new Intent(this, TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is sent as false along with CLEAR_TOP, and this screen then finishes so it
        // does not remain on the back stack.
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // The flag must be read before initToolbar, which uses it to choose the title.
        readIntentExtras(savedInstanceState);
        initToolbar();
        WXDApplication app = WXDApplication.getInstance();
        app.getBroadcastManager().registerReceiver(finishReceiver,
                new IntentFilter("ACTION_FINISH_SHOP_LIST"));

        shopListFragment = ShopListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, shopListFragment).commit();
        // track
        ActivityHelper.track(this, 3);
        ActivityHelper.track(this, 4);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            handleBack();
            handled = true;
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    /**
     * 处理back 事件
     */
    final void handleBack() {
        // Opened from the tab screen, the fragment goes back one level when it can; otherwise, or
        // with no fragment, the app returns to TabMainActivity. Opened from login, only the
        // fragment handles back, and with no fragment nothing happens.
        if (!isFromJoinInOrLogin) {
            if (shopListFragment != null) {
                if (shopListFragment.canGoBack()) {
                    shopListFragment.goBack();
                } else {
                    goToTabMain();
                }
            } else {
                goToTabMain();
            }
        } else {
            if (shopListFragment != null) {
                shopListFragment.handleBackFromLogin();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXTRA_IS_FROM", isFromJoinInOrLogin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WXDApplication app = WXDApplication.getInstance();
        app.getBroadcastManager().unregisterReceiver(finishReceiver);
    }
}
