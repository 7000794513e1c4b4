/*
 * Hosts ShopManageFragment under a custom toolbar with a title, a view action that opens the shop
 * home page in ShopInfoActivity, and a back button. Unlike the decoration screens, this activity
 * does not run the picture flow itself. It forwards request 1 to the fragment's pick handler and
 * requests 3 and 4 to its crop handler, passing the raw intent and result code. Key presses are
 * offered to the fragment first.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

public class ShopManageActivity extends BaseActivity2 {

    private ShopManageFragment manageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // A new fragment is committed on every onCreate; manageFragment is the instance that the
        // key and result handlers use.
        manageFragment = ShopManageFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, manageFragment,
                        "ShopManageFragment").commit();
    }

    final void openShopHomePage() {
        YouzanWeb.create(this).addUrl(SessionManager.getShopHomePageUrl()).setShowToolbar(false)
                .startActivity(ShopInfoActivity.class);
    }

    private void setupActionBar() {
        toolbar = initToolbar();

        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.title_activity_shop_manage);

        TextView actionView = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        actionView.setText(R.string.shop_view_text);
        actionView.setOnClickListener(new ShopManageViewListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new ShopManageBackListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the fragment claims the key, super is not called, so the activity's default
        // handling is skipped.
        if (manageFragment.interceptKeyDown()) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Here super runs before the forwarding below, whereas the other screens call it last.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 1:
                // The null check skips forwarding if the field was never set.
                if (manageFragment != null) {
                    manageFragment.onPickImageResult(imageReturnedIntent, resultCode);
                }
                break;
            // Requests 3 and 4 share the crop handler; any other request code is ignored.
            case 3:
            case 4:
                if (manageFragment != null) {
                    manageFragment.onCropImageResult(imageReturnedIntent, resultCode);
                }
                break;
        }
    }

}
