/*
 * Screen listing shop templates, hosting ShopTemplateFragment under a toolbar with back and a
 * view-shop action that opens the shop's own URL in the in-app web route.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * 店铺-店铺装修-模板列表
 */
public class ShopTemplateActivity extends BaseActivity {
    /**
     * Request code ShopTemplateFragment uses when opening the decoration screen and checks in
     * onActivityResult before reloading templates.
     */
    public static final int REQUEST_SHOP_DECORATION = 0x10;
    private ShopTemplateFragment templateFragment;

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        View actionbarCustomView = getLayoutInflater().inflate(
                    R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(actionbarCustomView);

        TextView title = (TextView) actionbarCustomView.findViewById(
                R.id.actionbar_text);
        title.setText(R.string.shop_decoration_title);

        View backBtn = actionbarCustomView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 查看
        TextView shopViewText = (TextView) actionbarCustomView.findViewById(
                    R.id.actionbar_single_menu_item_text);
        shopViewText.setText(R.string.shop_view_text);
        shopViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopInfo();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();
        // Added by replace into the layout's container with the tag "ShopTemplateFragment".
        templateFragment = ShopTemplateFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, templateFragment,
                        "ShopTemplateFragment")
                .commit();
    }

    /**
     * 查看店铺信息
     */
    private void openShopInfo() {
        // The shop URL comes from ShopSession; refresh is turned off, the access token is not
        // appended automatically, and WebRouter packs the config into the Bundle before routing to
        // /shop/info.
        Bundle bundle = WebRouter.putWebConfig(new Bundle(),
                WebConfig.forUrl(ShopSession.getInstance().getShopUrl())
                        .setCanRefresh(false)
                        .setAutoAddAccessToken(false));
        ARouter.getInstance().build("/shop/info").with(bundle).navigation(this);
    }
}
