/*
 * Hosts ShopDecorationProductShowStyleFragment under a toolbar titled with the product show style
 * and passes the "template_item" extra on as the fragment's arguments. Leaving through the toolbar
 * back button or the hardware back key finishes with RESULT_OK. Either way, it returns the
 * fragment's selected style name under "goods_style_extra", which ShopDecorationFragment shows as
 * its style label.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;

public class ShopDecorationProductShowStyleActivity extends BaseActivity{

    private ShopDecorationProductShowStyleFragment styleFragment;

    private ShopTemplateItem templateItem;

    /**
     * setupActionBar runs before styleFragment is assigned. The click listener reads that field
     * only when tapped, and by then onCreate has already created the fragment.
     */
    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);

        TextView titleTextView = (TextView) view.findViewById(R.id.actionbar_text);
        titleTextView.setText(R.string.shop_decoration_product_show_style);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent();
                i.putExtra("goods_style_extra", styleFragment.getSelectedStyleName());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        templateItem = getIntent().getParcelableExtra("template_item");

        styleFragment = ShopDecorationProductShowStyleFragment.newInstance();

        // Without the extra, the fragment gets no arguments, yet its onCreateView reads the
        // template's featureId and so expects them.
        if (templateItem != null) {
            final Bundle args = new Bundle();
            args.putParcelable("template_item", templateItem);
            styleFragment.setArguments(args);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, styleFragment, "ShopDecorationProductShowStyleFragment")
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling cannot finish the activity
        // without the style result; any other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.putExtra("goods_style_extra", styleFragment.getSelectedStyleName());
            setResult(RESULT_OK, i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
