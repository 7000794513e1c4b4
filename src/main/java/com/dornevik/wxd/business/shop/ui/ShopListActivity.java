/*
 * Hosts a ShopListFragment built from a shop list that comes from saved state or the intent, under
 * a toolbar whose title depends on whether the user arrived from the login flow. Both the toolbar
 * back button and the hardware back key go through handleBack. Outside the login flow, handleBack
 * first leaves the fragment's edit mode and otherwise returns to the main tab screen; in the login
 * flow the fragment handles back itself. The activity is registered on the event bus from onCreate
 * to onDestroy and closes on a finish_shoplist event.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.main.event.MainEvent;
import com.dornevik.wxd.business.shop.entity.ShopList;
import com.dornevik.wxd.medium.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopListActivity extends BaseActivity2 {

    private boolean isFromLogin;
    private ShopList shopList;
    private ShopListFragment listFragment;

    /**
     * restore intent数据
     *
     * @param state    bundle
     */
    private void restoreState(Bundle state) {
        // Saved state takes priority and uses the key written by onSaveInstanceState, which
        // differs from the intent extra key. Only a fresh start reads the intent.
        if (state != null) {
            isFromLogin = state.getBoolean("EXTRA_IS_FROM");
            shopList = (ShopList) state.getSerializable("shop_list");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                isFromLogin = intent.getBooleanExtra("is_from_join_in_or_login", false);
                shopList = (ShopList) intent.getSerializableExtra("shop_list");
            }
        }
    }

    private void initActionBar() {
        toolbar = initToolbar();
        // The title depends on isFromLogin, so restoreState must run before this.
        toolbar.setTitle(isFromLogin ? R.string.shop_list_title_from_login : R.string.shop_list_title_from_tab);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void returnToTabMain() {
        Intent backIntent = new Intent(this, TabMainActivity.class);
        // CLEAR_TOP brings back an existing main tab activity and removes the activities above it;
        // create_tab_main is passed as false. This screen is finished in every case.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("create_tab_main", false);
        startActivity(backIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        restoreState(savedInstanceState);
        initActionBar();
        // Registered here and unregistered in onDestroy. These two calls must stay paired.
        EventBus.getDefault().register(this);

        listFragment = ShopListFragment.newInstance(shopList);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, listFragment)
                .commit();

        ActivityUtils.sendAction(this, 3);
        ActivityUtils.sendAction(this, 4);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed, so the default finish never runs and handleBack
            // alone decides.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理返回
     */
    private void handleBack() {
        if (!isFromLogin) {
            if (listFragment != null) {
                if (listFragment.isEditMode()) {
                    listFragment.exitEditMode();
                } else {
                    returnToTabMain();
                }
            } else {
                returnToTabMain();
            }
        } else {
            if (listFragment != null) {
                listFragment.onBack();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXTRA_IS_FROM", isFromLogin);
        // The list is saved only when present. Otherwise a restore reads null from the bundle.
        if (shopList != null) {
            outState.putSerializable("shop_list", shopList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Events of other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MainEvent event) {
        if (event.type == "finish_shoplist") {
            finish();
        }
    }
}
