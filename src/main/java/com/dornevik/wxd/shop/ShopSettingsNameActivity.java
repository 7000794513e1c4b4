/*
 * Edits the shop name. It hosts ShopNameFragment under a custom toolbar with a save action and a
 * back button, and the listeners of both receive this activity. launch starts it for a result with
 * request code 2, which is the code ShopSettingsActivity matches before it updates the displayed
 * name.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.request.NameSave;

import java.util.HashMap;

public class ShopSettingsNameActivity extends BaseActivity2 {
    ShopNameFragment nameFragment;

    /**
     * Needs an Activity rather than a plain Context because startActivityForResult returns the
     * result to that caller; request code 2 is the one ShopSettingsActivity checks.
     */
    public static void launch(final Activity context) {
        Intent intent = new Intent(context, ShopSettingsNameActivity.class);
        context.startActivityForResult(intent, 2);
    }

    private void setupActionBar() {
        toolbar = initToolbar();

        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.shop_settings_name_title);

        TextView saveButton = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new NameSaveListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new NameBackListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // The fragment is created and committed fresh on every onCreate.
        nameFragment = ShopNameFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, nameFragment,
                        "ShopSettingsNameFragment").commit();
    }

    private void saveShopName(final String name) {
        nameFragment.getLoadingView().setVisibility(View.VISIBLE);

        NameSave nameSave = new NameSave(this);
        nameSave.setCallback(new NameSaveCallback(this, name));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("team_name", name);
        nameSave.send(params);
    }
}
