/*
 * Hosts ShopManageFragment under a toolbar with a back button and a view-shop text button.
 * View-shop opens the shop URL from ShopManager in ShopInfoActivity with the share menu and
 * loading indicator turned off, and logs an analytics event. Activity results are passed to the
 * fragment by request code: 3 and 4 go to its info handler and 1 to its QR code handler. While the
 * fragment is in edit mode, key presses are answered with false and not passed to the default
 * handling.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.global.analytics.AnalyticsUtils;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

public class ShopManageActivity extends BaseActivity2 {
    private ShopManageFragment manageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();

        manageFragment = ShopManageFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added under a tag so it can be found again by that name.
        transaction.replace(R.id.activity_toolbar_fragment_container, manageFragment, "ShopManageFragment").commit();
    }

    /**
     * Non-static inner class, so it keeps a reference to this activity in order to call
     * openShopView.
     */
    class ViewShopClick implements View.OnClickListener {

        @Override

        public void onClick(View v) {
            openShopView();
        }
    }

    /**
     * 打开店铺预览H5
     */
    private void openShopView() {
        YouzanWeb.create(this)
                .setShowShareMenu(false)
                .setUrl(ShopManager.getInstance().getShopUrl())
                .setShowLoading(false)
                .start(ShopInfoActivity.class);

        AnalyticsUtils.trackEvent("home.shop_manage.view_shop");
    }

    private void initActionBar() {
        toolbar = initToolbar();
        View actionBarView = this.getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarView);
        TextView titleTV = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        titleTV.setText(R.string.title_activity_shop_manage);
        TextView viewText = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        viewText.setText(R.string.shop_view_text);
        viewText.setOnClickListener(new ViewShopClick());
        View btn = actionBarView.findViewById(R.id.actionbar_back_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // manageFragment is assigned in onCreate. While editing, every key, not only back, returns
        // false here.
        if (manageFragment.isEditMode()) {
            // 如果正在编辑模式，不操作
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
            case 4:
                // Info results are forwarded only when data is present. QR code results are
                // forwarded even with null data, leaving that case to the fragment.
                if (manageFragment != null && data != null) {
                    manageFragment.handleInfoResult(data, resultCode);
                }
                break;
            case 1:
                if (manageFragment != null) {
                    manageFragment.handleQrCodeResult(data, resultCode);
                }
                break;
            default:
                break;
        }
    }
}
