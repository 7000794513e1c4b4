/*
 * Edits the shop name. onCreate lays out the toolbar-fragment screen, builds a custom toolbar and
 * adds ShopSettingsNameFragment, which holds the text input. The save item reads the input from
 * that fragment: empty input shows a toast, an unchanged name just closes, and anything else goes
 * to saveShopName. On server success the new name is stored in ShopManager and returned to the
 * caller under "extra_shop_name" with result code 1.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.api.ShopApi;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.youzan.net.ErrorInfo;

/**
 * 修改店铺信息
 */
public class ShopSettingsNameActivity extends BaseActivity2 {

    /**
     * 标题栏
     */
    private void initToolbar() {
        // Called from onCreate before nameFragment is assigned; the save listener reads
        // nameFragment only when tapped, and by then onCreate has set it.
        titleBar = getTitleBar();
        View toolbar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        titleBar.addView(toolbar);
        
        TextView titleView = (TextView) toolbar.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.shop_settings_name_title);

        TextView rightView = (TextView) toolbar.findViewById(R.id.actionbar_single_menu_item_text);
        rightView.setText(R.string.save);
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Hides the keyboard on every save tap, whichever branch follows.
                KeyboardUtils.hideSoftInput(ShopSettingsNameActivity.this);

                String name = nameFragment.getInputName();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show(ShopSettingsNameActivity.this, R.string.shop_settings_name_empty_msg);
                } else if (ShopManager.getInstance().getShopName().equals(name)) {
                    finish();
                } else {
                    saveShopName(nameFragment.getInputName());
                }
            }
        });

        toolbar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }
    /** 修改店铺名称 */
    private ShopSettingsNameFragment nameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        nameFragment = ShopSettingsNameFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, nameFragment, "ShopSettingsNameFragment")
                .commit();
    }

    /**
     * 保存网店名称
     * 
     * @param name 网店名称
     */
    private void saveShopName(final String name) {
        ShopApi.getInstance().updateShopName(this, name, new ApiCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data, int step) {
                hideProgress();
                // The cache is updated only after the server succeeds, so a failed request leaves
                // the old name in ShopManager.
                ShopManager.getInstance().setShopName(name);
                Intent intent = new Intent();
                intent.putExtra("extra_shop_name", name);
                // Result code 1 rather than RESULT_OK (which is -1), so callers must test for 1 to
                // pick up the new name.
                setResult(1, intent);
                finish();
            }

            @Override
            public boolean onError(ApiError error) {
                // On error only the progress is hidden; the screen stays open with the typed name.
                hideProgress();
                return false;
            }

            @Override
            public void onStart(ErrorInfo errorInfo) {
                showProgress();
            }
        });
    }
}
