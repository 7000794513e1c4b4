/*
 * Binds a list of goods items to waterfall grid cells, each showing a square image, a title, a
 * formatted price and a profit line with a colored part, plus a corner icon that shows whether the
 * item is added. getView inflates the cell layout only when no recycled view is given and keeps
 * the subviews in a ViewHolder stored as the view's tag. Recycled cells are first cleared by
 * resetHolder and then rebound. A tap on the corner icon is passed to the OnAddClickListener, with
 * the item's kdtGoodsId as a string.
 */
package com.dornevik.wxd.market.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.widget.waterfall.ScaleImageView;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;

import java.util.List;

/**
 * 图片墙商品列表适配器
 */
public class GoodsStockAdapter2 extends BaseAdapter{
    /**
     * Held by reference from the constructor, not copied, so getCount and getView always read the
     * caller's current list.
     */
    private List<FenXiaoNewGoodsItem> items;
    /**
     * Must be set through setClickListener before the user can tap a corner icon, because onClick
     * calls it with no null check.
     */
    private OnAddClickListener clickListener;

    public GoodsStockAdapter2(List<FenXiaoNewGoodsItem> items) {
        this.items = items;
    }

    public void setClickListener(OnAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // The layout is inflated with attachToRoot false because the AdapterView adds the returned
        // view to the parent itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_goods_stock_waterfall_list_item, parent,false);
            holder = new ViewHolder();
            holder.image = (ScaleImageView) convertView.findViewById(R.id.fragment_goods_stock_waterfall_list_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.fragment_goods_stock_waterfall_list_item_name);
            holder.suggestedPrice = (TextView) convertView.findViewById(R.id.fragment_goods_stock_waterfall_list_item_suggested_price);
            holder.profit = (TextView) convertView.findViewById(R.id.fragment_goods_stock_waterfall_list_item_profit);
            holder.rightBottomImage = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_waterfall_list_item_right_bottom_img);
            holder.selectedImage = (ImageView) convertView
                    .findViewById(R.id.fragment_goods_stock_waterfall_list_item_selected_img);
            holder.maskView = convertView.findViewById(R.id.fragment_goods_stock_waterfall_list_item_mask_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clearing the holder first keeps a recycled cell from showing the previous item's
            // image and text while the new image loads.
            resetHolder(holder);
        }

        final FenXiaoNewGoodsItem goodsItem = items.get(position);
        if (goodsItem.isAdded) {
            holder.rightBottomImage.setImageResource(R.drawable.goods_stock_product_list_added);
        } else {
            holder.rightBottomImage.setImageResource(R.drawable.goods_stock_product_list_add);
        }

        // A new listener is set on every bind, replacing the old one, so the click always refers
        // to the item captured for this position.
        holder.rightBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickListener.onAddClick(String.valueOf(goodsItem.kdtGoodsId));
            }
        });
        int width = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen where dip2px returns 24 for 8.0, the width is 1080 / 2
        // - 24 * 3 = 468 px.
        int imageWidth = width / 2 - DensityUtils.dip2px(parent.getContext(), 8.0F) * 3;
        // Width and height are set to the same value, so the image area is square.
        holder.image.setImageWidth(imageWidth);
        holder.image.setImageHeight(imageWidth);
        // 截掉图片地址中最后一个 "!" 及其后的部分
        int bangIndex = goodsItem.imageUrl.lastIndexOf("!");
        // For "a.jpg!small", bangIndex is 5 and "a.jpg" is loaded; with no "!", lastIndexOf
        // returns -1 and the full URL is used.
        ImageLoader.getInstance().createRequest(context)
                .load(bangIndex >= 0 ? goodsItem.imageUrl.substring(0, bangIndex) : goodsItem.imageUrl)
                .into(holder.image)
                .start();
        holder.name.setText(goodsItem.title);
        holder.suggestedPrice.setText(String.format(context.getString(R.string.goods_stock_product_list_cost_price), goodsItem
                .fxPrice));
        // The colored span runs from the fullwidth yen sign up to, but not including, the first
        // "/". The formatted profit string must therefore contain both characters, with the yen
        // sign first.
        final String str = String.format(context.getString(R.string.goods_stock_product_list_profit), goodsItem.profit.maxValue);
        int start = str.indexOf("\uffe5");
        int end = str.indexOf("/");
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.theme_primary_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.profit.setText(sp);
        return convertView;
    }

    /**
     * rightBottomImage is not reset here because getView always sets its image and listener;
     * selectedImage and maskView are only hidden here and getView does not change them.
     */
    private void resetHolder(ViewHolder holder) {
        holder.image.setImageResource(R.drawable.goods_empty);
        holder.name.setText("");
        holder.suggestedPrice.setText("");
        holder.profit.setText("");
        holder.selectedImage.setVisibility(View.GONE);
        holder.maskView.setVisibility(View.GONE);
    }

    /**
     * Caches subview references so a recycled cell needs no findViewById lookups.
     */
    class ViewHolder {
        ScaleImageView image;
        TextView name;
        TextView suggestedPrice;
        TextView profit;
        ImageView rightBottomImage;

        ImageView selectedImage;
        View maskView;
    }

    /**
     * Receives the tapped item's goods id as a string.
     */
    public interface OnAddClickListener{
        void onAddClick(String goodsId);
    }
}
