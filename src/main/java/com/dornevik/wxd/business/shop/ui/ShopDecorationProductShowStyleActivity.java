/*
 * Hosts ShopDecorationProductShowStyleFragment for the template passed as "template_item" and
 * returns the fragment's chosen goods style to the caller. The toolbar back button and the
 * hardware back key both set RESULT_OK with the style in "goods_style_extra" and then finish, so
 * either way of going back reports a style.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.entity.ShopTemplateItem;

public class ShopDecorationProductShowStyleActivity extends BaseActivity2  {

    private ShopDecorationProductShowStyleFragment fragment;

    private ShopTemplateItem templateItem;

    /**
     * Uses the shared back-title-menu layout but fills in only the title and the back button.
     */
    private void setupToolbar() {
        toolbar = initToolbar();
        View singleMenuBackView =
                getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(singleMenuBackView);
        TextView titleTextView = (TextView) singleMenuBackView.findViewById(R.id.actionbar_text);
        titleTextView.setText(R.string.shop_decoration_product_show_style);

        singleMenuBackView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Produces the same result as the back-key path in onKeyDown; keep the two in step
                // when changing the extra.
                Intent i = new Intent();
                i.putExtra("goods_style_extra", fragment.getGoodsStyle());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();
        templateItem = getIntent().<ShopTemplateItem>getParcelableExtra("template_item");
        fragment = ShopDecorationProductShowStyleFragment.newInstance();
        // Without a template the fragment gets no arguments.
        if (templateItem != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("template_item", templateItem);
            fragment.setArguments(arguments);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment,
                        "ShopDecorationProductShowStyleFragment")
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturned = true;
        // Back is handled entirely here and returns true without calling super, so the default
        // back behaviour does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.putExtra("goods_style_extra", fragment.getGoodsStyle());
            setResult(RESULT_OK, i);
            finish();
        } else {
            // All other keys fall through to the default handling.
            isReturned = super.onKeyDown(keyCode, event);
        }
        return isReturned;
    }
}
