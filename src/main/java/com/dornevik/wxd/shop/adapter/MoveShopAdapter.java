/*
 * Adapts goods for a move-shop list on top of SelectableAdapter. onCreateViewHolder wraps the base
 * class's createItemView result in a MoveShopViewHolder, and createContentView, overridden here,
 * inflates the row layout. Binding runs the base class's binding first and then fills the row from
 * the model. Each row's delete and move buttons report the bound item to one shared
 * OnMoveShopListener.
 */
package com.dornevik.wxd.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.moveshop.entity.MoveShopGoodsModel;
import com.dornevik.wxd.shop.moveshop.event.SelectableAdapter;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class MoveShopAdapter extends SelectableAdapter {

    private List<MoveShopGoodsModel> goods;
    private LayoutInflater inflater;

    private OnMoveShopListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindViewHolder((MoveShopViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MoveShopAdapter(List<MoveShopGoodsModel> goods) {
        this.goods = goods;
    }

    public MoveShopViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = createItemView(parent, type);
        return new MoveShopViewHolder(view);
    }

    public void bindViewHolder(MoveShopViewHolder holder, int position) {
        // The base class binds first, then the row's own data is filled in.
        super.onBindViewHolder(holder, position);
        holder.bind(goods.get(position));
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the goods rather than positions, so an id stays with its item when the
        // list changes.
        return goods.get(position).id;
    }

    @Override
    public View createContentView(ViewGroup parent, int type) {
        // The inflater is created once from the first parent's context and then reused.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.item_move_shop_items, parent, false);
    }

    public class MoveShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        YzImgView image;
        TextView title;
        TextView price;
        Button deleteButton;
        Button moveButton;

        /**
         * The model last bound to this row; onClick reports it.
         */
        MoveShopGoodsModel goods;

        public MoveShopViewHolder(View itemView) {
            super(itemView);
            image = (YzImgView) itemView.findViewById(R.id.iv_item);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            moveButton = (Button) itemView.findViewById(R.id.btn_move_into_ware);
        }

        public void bind(MoveShopGoodsModel item) {
            goods = item;
            // Each item needs at least one image, or indexing an empty array throws.
            String imageUrl = item.images[0];
            String titleText = item.title;
            // Multiplying by 1.0 keeps the division in floating point, so a price of 1999 becomes
            // 19.99 before formatPrice.
            String priceText = "¥ " + NumberUtils.formatPrice(item.price * 1.0 / 100);

            image.setImageUri(imageUrl);
            title.setText(titleText);
            price.setText(priceText);

            deleteButton.setOnClickListener(this);
            moveButton.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Without a listener clicks do nothing, and any click that is not on the delete button
            // is treated as a move.
            if (listener != null) {
                if (v == deleteButton) {
                    listener.onDelete(goods);
                } else {
                    listener.onTransfer(goods);
                }
            }
        }
    }

    public void setListener(OnMoveShopListener listener) {
        this.listener = listener;
    }

    public interface OnMoveShopListener {
        void onDelete(MoveShopGoodsModel goods);
        void onTransfer(MoveShopGoodsModel goods);
    }
}
