/*
 * Wires a MoveShopViewItemsAdapter.ViewHolder to its item view. The constructor fills the holder's
 * five view fields by id, and unbind clears them again. ButterKnife.bind in the holder's
 * constructor creates this binding.
 */
package com.dornevik.wxd.business.moveshop.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;
import com.youzan.yzimg.YzImgView;

public class MoveShopViewItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MoveShopViewItemsAdapter.ViewHolder target;

    public MoveShopViewItemsAdapter$ViewHolder_ViewBinding(MoveShopViewItemsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the item layout or if the view has another
        // class. The quoted string names the field in that error.
        target.imageItem = Utils.findRequiredViewAsType(source, R.id.iv_item, "field 'imageItem'", YzImgView.class);
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textViewTitle'", TextView.class);
        target.textViewPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'textViewPrice'", TextView.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
        target.btnMoveIntoWare = Utils.findRequiredViewAsType(source, R.id.btn_move_into_ware, "field 'btnMoveIntoWare'", Button.class);
    }

    @Override
    public void unbind() {
        MoveShopViewItemsAdapter.ViewHolder target = this.target;
        // A second unbind throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageItem = null;
        target.textViewTitle = null;
        target.textViewPrice = null;
        target.btnDelete = null;
        target.btnMoveIntoWare = null;
    }
}
