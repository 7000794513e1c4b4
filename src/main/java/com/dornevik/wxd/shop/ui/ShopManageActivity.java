/*
 * Hosts ShopManageFragment under a custom toolbar and forwards key presses and activity results to
 * it. The toolbar's right-hand text opens the current shop's page through the "/shop/info" route,
 * and the back button finishes the activity. Activity results are routed to the fragment by
 * request code.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class ShopManageActivity extends BaseActivity {

    private ShopManageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupActionBar();

        // The fragment reference is kept because onKeyDown and onActivityResult call into it.
        fragment = ShopManageFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment, "ShopManageFragment")
                .commit();
    }

    private void openShopInfo() {
        AnalyticsTracker.reportButtonClick("home.shop_manage.view_shop");
        // Builds the page from the session's shop url, with refresh and automatic access-token
        // appending both turned off.
        Bundle shopInfoArguments = WebRouter.putWebConfig(new Bundle(),
                WebConfig.forUrl(ShopSession.getInstance().getShopUrl()).setCanRefresh(false)
                        .setAutoAddAccessToken(false));
        ARouter.getInstance()
                .build("/shop/info")
                .with(shopInfoArguments)
                .navigation(this);
    }

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();

        View actionBarView = getLayoutInflater()
                .inflate(R.layout.actionbar_back_text_single_menu_btn, null);

        mToolbar.addView(actionBarView);

        // 标题
        TextView actionTitle = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        actionTitle.setText(R.string.title_activity_shop_manage);

        // 右菜单
        TextView viewShop = (TextView) actionBarView.findViewById(R.id
                .actionbar_single_menu_item_text);
        viewShop.setText(R.string.shop_view_text);
        viewShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopInfo();
            }
        });

        // 返回按钮
        View backBtn = actionBarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment reports an upload in progress, every key, back included, is swallowed
        // by returning false without calling super.
        if (fragment.isUploading()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 goes to onLogoPickResult. Codes 3 and 4 go to onLogoCropResult only when
        // data is non-null. Any other code is passed to the fragment's own onActivityResult.
        switch (requestCode) {
            case 1:
                if (fragment != null) {
                    fragment.onLogoPickResult(data, resultCode);
                }
                break;
            case 3:
            case 4:
                if (fragment != null && data != null) {
                    fragment.onLogoCropResult(data, resultCode);
                }
                break;
            default:
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
