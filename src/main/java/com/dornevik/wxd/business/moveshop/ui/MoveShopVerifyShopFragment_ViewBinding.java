/*
 * Connects MoveShopVerifyShopFragment's item-id field and its four step views to the views in
 * source. unbind clears both fields and throws if called twice.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;

public class MoveShopVerifyShopFragment_ViewBinding implements Unbinder {
    private MoveShopVerifyShopFragment target;

    public MoveShopVerifyShopFragment_ViewBinding(MoveShopVerifyShopFragment target, View source) {
        this.target = target;

        // Lookups throw if an id is missing from the fragment layout or if the view has another
        // class.
        target.editTextItemId = Utils.findRequiredViewAsType(source, R.id.et_item_id, "field 'editTextItemId'", EditText.class);
        // The list follows id order: copy text, copy dot, verify text, verify dot.
        target.stepViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.tv_copy_captcha, "field 'stepViews'"),
                Utils.findRequiredView(source, R.id.dot_copy_captcha, "field 'stepViews'"),
                Utils.findRequiredView(source, R.id.tv_verify_shop, "field 'stepViews'"),
                Utils.findRequiredView(source, R.id.dot_verify_moveshop, "field 'stepViews'"));
    }

    @Override
    public void unbind() {
        MoveShopVerifyShopFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextItemId = null;
        target.stepViews = null;
    }
}
