/*
 * Shows the shop list in a fragment under a toolbar, with back handling that depends on how the
 * screen was reached. onCreate restores the from-join-in-or-login flag and the ShopList from saved
 * state or from the launching intent, titles the toolbar by that flag, registers on the default
 * EventBus, and places a ShopListFragment built from the list. Back from both the toolbar and the
 * key goes through handleBack. The activity also finishes on a matching FinishEvent and
 * unregisters from the bus in onDestroy.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.response.ShopList;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopListActivity extends BaseActivity {

    public static final String EXTRA_SHOP_LIST = "shop_list";
    public final static String IS_FROM_JOIN_IN_OR_LOGIN = "is_from_join_in_or_login";// 是否来自加入店铺或者登录页
    public final static String ACTION_FINISH = "ACTION_FINISH_SHOP_LIST";
    private boolean fromJoinInOrLogin = false;//是否来自加入店铺或者登录页
    private ShopListFragment listFragment;
    private ShopList shopList;

    /**
     * Saved state takes precedence over the intent, so a recreated activity keeps the values
     * written by onSaveInstanceState; the saved flag uses the key EXTRA_IS_FROM, not the intent
     * key. A null intent leaves the defaults of false and a null list.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromJoinInOrLogin = savedInstanceState.getBoolean("EXTRA_IS_FROM");
            shopList = (ShopList) savedInstanceState.getSerializable(EXTRA_SHOP_LIST);
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                fromJoinInOrLogin = intent.getBooleanExtra(IS_FROM_JOIN_IN_OR_LOGIN, false);
                shopList = (ShopList) intent.getSerializableExtra(EXTRA_SHOP_LIST);
            }
        }
    }

    private void initToolbar24() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(
                fromJoinInOrLogin ? R.string.shop_list_title_from_login : R.string.shop_list_title_from_tab);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                handleBack();
            }
        });
    }

    /**
     * Both closing paths of handleBack go through here, so ShopModule is told the list closed
     * before the activity finishes.
     */
    private void finishShopList() {
        ShopModule.onShopListClosed(ShopListActivity.this);
        ShopListActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        restoreState(savedInstanceState);

        initToolbar24();

        // Registered here and unregistered in onDestroy, so the subscription matches the
        // activity's lifetime.
        EventBus.getDefault().register(this);

        listFragment = ShopListFragment.newInstance(shopList);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, listFragment)
                .commit();

        // Clears two notifications by their numeric ids on every creation, including recreation
        // after a configuration change.
        NotificationHelper.cancelNotification(this, 3);
        NotificationHelper.cancelNotification(this, 4);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rt;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                rt = true;
                break;
            default:
                rt = super.onKeyDown(keyCode, event);
                break;
        }
        return rt;
    }

    /**
     * When not reached from join-in or login: if the fragment reports no enterprises, back enters
     * the personal shop instead of closing; otherwise the list closes. When reached from join-in
     * or login, back only asks the fragment to confirm logout and never closes directly, and with
     * no fragment it does nothing.
     */
    private void handleBack() {
        if (!fromJoinInOrLogin) {
            if (null != listFragment) {
                if (listFragment.hasNoEnterprises()) {
                    listFragment.enterPersonalShop();
                } else {
                    finishShopList();
                }
            } else {
                finishShopList();
            }
        } else {
            if (null != listFragment) {
                listFragment.confirmLogout();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXTRA_IS_FROM", fromJoinInOrLogin);
        if (null != shopList) {
            outState.putSerializable(EXTRA_SHOP_LIST, shopList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        if (event.text == "finish_shoplist") {
            ShopListActivity.this.finish();
        }
    }
}
