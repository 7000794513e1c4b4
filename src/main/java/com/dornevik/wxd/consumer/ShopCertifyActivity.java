/*
 * Hosts the real-name certification fragment used to activate a shop, under a toolbar with a back
 * button and a help item. A back press asks for confirmation while the fragment's certified flag
 * is false.
 */
package com.dornevik.wxd.consumer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.DialogUtils;

/**
 * 激活店铺页面：实名认证页面
 */
public class ShopCertifyActivity extends BaseActivity2 {

    private ShopCertifyFragment certifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // Kept in a field because onBackPressed reads its certified flag.
        certifyFragment = ShopCertifyFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, certifyFragment, "ShopCertifyFragment").commit();
    }

    private void setupActionBar() {
        toolbar = getToolbar();
        // The custom view puts the title and the help item in the same bar as the back button,
        // instead of using the toolbar's own title.
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(view);

        TextView titleText = (TextView) view.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.title_shop_certify);

        TextView helpText = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        helpText.setText(R.string.certify_help);
        helpText.setOnClickListener(new HelpClickListener(this));

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new ShopCertifyBackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // The back press only leads to a quit confirmation here; what happens after the dialog is
        // left to ConfirmQuitListener.
        if (!certifyFragment.certified) {
            DialogUtils.showConfirm(this, R.string.confirm_quit_certify_team, R.string.confirm, new ConfirmQuitListener(this));
        }
    }
}
