/*
 * Connects BindingShopActivity's view fields to the views in source and routes the btn_view_items
 * click to its onClick. unbind undoes both and may run only once.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;
import com.youzan.yzimg.YzImgView;

public class BindingShopActivity_ViewBinding implements Unbinder {
    private BindingShopActivity target;

    private View viewItemsButton;

    public BindingShopActivity_ViewBinding(final BindingShopActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from source or if the view has another
        // class.
        target.wxdLogo = Utils.findRequiredViewAsType(source, R.id.iv_wxd, "field 'wxdLogo'", YzImgView.class);
        target.taobaoLogo = Utils.findRequiredViewAsType(source, R.id.iv_taobao, "field 'taobaoLogo'", YzImgView.class);
        target.textViewWxdTitle = Utils.findRequiredViewAsType(source, R.id.tv_wxd, "field 'textViewWxdTitle'", TextView.class);
        target.textViewTaobaoTitle = Utils.findRequiredViewAsType(source, R.id.tv_taobao, "field 'textViewTaobaoTitle'", TextView.class);
        target.btnFetch = Utils.findRequiredViewAsType(source, R.id.btn_fetch, "field 'btnFetch'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_view_items, "method 'onClick'");
        // Kept so that unbind can remove the click listener.
        viewItemsButton = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable task posted to the
        // view has run, so a double tap opens one items screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindingShopActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wxdLogo = null;
        target.taobaoLogo = null;
        target.textViewWxdTitle = null;
        target.textViewTaobaoTitle = null;
        target.btnFetch = null;

        // Clearing the listener stops the button from referring to the activity after unbinding.
        viewItemsButton.setOnClickListener(null);
        viewItemsButton = null;
    }
}
