/*
 * Shows the goods to move in a RecyclerView, one row per MoveShopGoodsModel. onCreateViewHolder
 * and onBindViewHolder route to createItemViewHolder and bindItemViewHolder. The holder's
 * bindGoods then fills the row and keeps its goods. Button clicks hand that goods to the
 * OnItemActionListener set through setListener, if one is set.
 */
package com.dornevik.wxd.business.moveshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.moveshop.entity.MoveShopGoodsModel;
import com.dornevik.wxd.medium.utils.MoneyUtils;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class MoveShopViewItemsAdapter extends MoveShopItemsBaseAdapter {

    private LayoutInflater inflater;
    private OnItemActionListener listener;
    private List<MoveShopGoodsModel> goodsList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because every holder comes from createItemViewHolder.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MoveShopViewItemsAdapter(List<MoveShopGoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public MoveShopViewItemsAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // createItemView comes from the base adapter. The returned view is wrapped in a holder
        // that binds its child views at once.
        View itemView = createItemView(parent, viewType);
        return new ViewHolder(itemView);
    }

    @Override
    public View inflateItemView(ViewGroup parent, int viewType) {
        // The inflater is created once, from the context of the first parent seen, and is reused
        // for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Passing false leaves attaching the row to RecyclerView, while the parent's layout params
        // still apply.
        return inflater.inflate(R.layout.item_move_shop_items, parent, false);
    }

    public void bindItemViewHolder(MoveShopViewItemsAdapter.ViewHolder holder, int position) {
        // The base adapter's binding runs before the row is filled from goodsList.
        super.onBindViewHolder(holder, position);
        holder.bindGoods(goodsList.get(position));
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView reads this id only when stable ids are enabled.
        return goodsList.get(position).id;
    }


    /**
     * This is an inner class, so onClick reads the adapter's current listener. A listener set
     * after rows exist still gets their clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_item)
        YzImgView imageItem;
        @BindView(R.id.tv_title)
        TextView textViewTitle;
        @BindView(R.id.tv_price)
        TextView textViewPrice;
        @BindView(R.id.btn_delete)
        Button btnDelete;
        @BindView(R.id.btn_move_into_ware)
        Button btnMoveIntoWare;

        MoveShopGoodsModel goods;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindGoods(MoveShopGoodsModel goods) {
            this.goods = goods;
            // Expects images to hold at least one entry, and only the first is shown.
            String image = goods.images[0];
            String title = goods.title;
            // price is divided by 100 before formatting: for example, 1999 is passed on as 19.99
            // and gets the ¥ prefix.
            String price = "¥ " + MoneyUtils.format(((double) goods.price) / 100);

            imageItem.load(image);
            textViewTitle.setText(title);
            textViewPrice.setText(price);

            btnDelete.setOnClickListener(this);
            btnMoveIntoWare.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (listener != null) {
                // Any click that is not on btnDelete counts as move-into-ware. Only the two
                // buttons are given this listener.
                if (view == btnDelete) {
                    listener.onDeleteClick(goods);
                } else {
                    listener.onMoveIntoWareClick(goods);
                }
            }
        }

    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onDeleteClick(MoveShopGoodsModel goods);

        void onMoveIntoWareClick(MoveShopGoodsModel goods);
    }
}
