/*
 * Hosts the shop name editor under a toolbar with back and save actions. Save hides the keyboard,
 * reads the trimmed name from ShopSettingsNameFragment and then either rejects an empty value,
 * finishes when the name is unchanged, or sends it to the server. On success the name is written
 * to ShopSession and returned to the caller under EXTRA_SHOP_NAME with result code
 * RESULT_CODE_UPDATE_NAME.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;

public class ShopSettingsNameActivity extends BaseActivity {
    /**
     * Result extra holding the saved name; set only after the update call delivers data.
     */
    public static final String EXTRA_SHOP_NAME = "extra_shop_name";
    /**
     * Result code set only after a rename; finishing with an unchanged name or via back leaves the
     * default result.
     */
    public static final int RESULT_CODE_UPDATE_NAME = 1;

    private ShopSettingsNameFragment nameFragment;

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        View actionbarCustomView = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(actionbarCustomView);

        TextView title = (TextView) actionbarCustomView.findViewById(
                R.id.actionbar_text);
        title.setText(R.string.shop_settings_name_title);

        // 保存
        TextView saveText = (TextView) actionbarCustomView.findViewById(
                R.id.actionbar_single_menu_item_text);
        saveText.setText(R.string.save);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 收起键盘
                KeyboardUtils.hideSoftInput(ShopSettingsNameActivity.this);
                // 更新店铺名称
                final String newShopName = nameFragment.getName();
                if (!StringUtils.isEmpty(newShopName)) {
                    // An unchanged name closes the screen with no request and no result set.
                    if (ShopSession.getInstance().getShopName().equals(newShopName)) {
                        finish();
                    } else {
                        saveShopName(nameFragment.getName());
                    }
                } else {
                    ToastUtils.show(ShopSettingsNameActivity.this, R.string.shop_settings_name_empty_msg);
                }

            }
        });

        // 返回
        View backBtn = actionbarCustomView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();
        // Kept in a field because the save handler reads the entered name from it.
        nameFragment = ShopSettingsNameFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, nameFragment,
                        "ShopSettingsNameFragment")
                .commit();
    }

    /**
     * 保存店铺名称
     *
     * @param shopName 店铺名称
     */
    private void saveShopName(final String shopName) {
        // onConnect shows the progress bar; onData and handleResponse both dismiss it, and only
        // onData updates the session and finishes. The Boolean payload is not read, so any
        // delivered data is treated as success.
        ShopApi.getInstance().updateTeamName(this, shopName, new ApiCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean, int code) {
                dismissProgressBar();
                // The session is updated before finishing so screens reading ShopSession see the
                // new name.
                ShopSession.getInstance().setShopName(shopName);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SHOP_NAME, shopName);
                setResult(RESULT_CODE_UPDATE_NAME, intent);
                finish();
            }

            @Override
            public void onConnect(ApiError e) {
                showProgressBar();
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                dismissProgressBar();
                return false;
            }
        });
    }
}
