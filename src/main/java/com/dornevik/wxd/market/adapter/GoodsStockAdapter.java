/*
 * Binds a list of goods to rows showing image, title, stock and distribution count, cost price,
 * highlighted profit, a free-delivery label and an add button. getView reuses rows through
 * StockViewHolder, clearing old content first, then fills each field from the item at that
 * position. Tapping the add button reports the row's kdtGoodsId to the registered
 * OnGoodsActionListener with action state 0. setItems must be called before the list asks for a
 * count, since getCount reads the list directly.
 */
package com.dornevik.wxd.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;

import java.util.List;

public class GoodsStockAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private List<FenXiaoNewGoodsItem> items;
    private String selectedGoodsId;
    private OnGoodsActionListener listener;

    public GoodsStockAdapter(final Activity activity, final Context context) {
        this.context = context;
        this.activity = activity;
    }

    public void setListener(OnGoodsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference, and this adapter does not notify the view itself, so
     * callers must refresh the list after changing it.
     */
    public void setItems(List<FenXiaoNewGoodsItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StockViewHolder viewHolder;
        // New rows inflate the layout and cache every child view in a holder stored as the tag.
        // Recycled rows read the holder back and are cleared, so fields from the previous item do
        // not linger while the new image loads.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_goods_stock_product_list_item, parent, false);
            viewHolder = new StockViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_name);
            viewHolder.stock = (TextView) convertView.findViewById(R.id.tv_repertory);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.profit = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_average_profit);
            viewHolder.recommendBadge = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_recommend);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img);
            viewHolder.appreciate = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_product_appreciate);
            viewHolder.recommendText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_product_recommend);
            viewHolder.freeDelivery = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_product_freedelivery);
            viewHolder.halfDivider = convertView.findViewById(R.id.half_hor_line);
            viewHolder.normalDivider = convertView.findViewById(R.id.normal_hor_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StockViewHolder) convertView.getTag();
            resetViewHolder(viewHolder);
        }

        FenXiaoNewGoodsItem item = items.get(position);
        //set name
        viewHolder.name.setText(item.title);
        //set repertory
        int fx = item.fxCount;
        String stock = item.stockNum + "";
        // Stock above 999 is shown as 999+: for example 1500 becomes 999+ while 42 stays 42.
        if (Long.valueOf(stock) > 999) {
            stock = "999+";
        }

        // The format string receives the stock text and the distribution count fx, in that order.
        viewHolder.stock.setText(String.format(context.getString(R.string.goods_stock_product_list_repertory_distribution_info), stock, fx));

        //load image
        int suffixIndex = item.imageUrl.lastIndexOf("!");
        String baseImageUrl = suffixIndex >= 0 ? item.imageUrl.substring(0, suffixIndex) : item.imageUrl;
        ImageLoader.
                getInstance().
                createRequest(parent.getContext())
                .placeholder(R.drawable.goods_empty)
                .load(baseImageUrl
                        + "!200x200.jpg")
                .into(viewHolder.image)
                .start();

        if (item.isAdded) {
            viewHolder.addButton.setImageResource(R.drawable.goods_stock_product_list_added);
        } else {
            viewHolder.addButton.setImageResource(R.drawable.goods_stock_product_list_add);
        }

        //对价格对\盈利处理
        setFormattedText(context, item.fxPrice + "", viewHolder.price, R.string.goods_stock_product_list_cost_price);
        setHighlightedPrice(context, item.profit.maxValue + "", R.string.goods_stock_product_list_profit, viewHolder.profit);
        // The click listener captures this call's position and is replaced on each bind, so a
        // recycled row reports the item it currently shows.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                notifyGoodsClick(position);
            }
        });

        if (item.isFreeDelivery) {
            viewHolder.freeDelivery.setVisibility(View.VISIBLE);
        } else {
            viewHolder.freeDelivery.setVisibility(View.GONE);
        }

        // Only the last row gets the full-width divider; every other row shows the half divider.
        if (position == this.items.size() - 1) {
            viewHolder.halfDivider.setVisibility(View.GONE);
            viewHolder.normalDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.halfDivider.setVisibility(View.VISIBLE);
            viewHolder.normalDivider.setVisibility(View.GONE);
        }
        return convertView;
    }



    /**
     * Stores the tapped goods id as text in selectedGoodsId before notifying; with no listener
     * set, the tap only updates that field.
     */
    private void notifyGoodsClick(int pos) {
        selectedGoodsId = items.get(pos).kdtGoodsId + "";
        if (listener != null) {
            listener.onGoodsAction(selectedGoodsId, 0);
        }
    }

    private void setFormattedText(Context context, String price, TextView costPrice, int resId) {
        String costPriceStr = String.format(context.getString(resId), price);
        costPrice.setText(costPriceStr);
    }

    /**
     * Colors the formatted text from the ￥ sign up to, but not including, the first slash. For a
     * formatted string such as X￥3.00/Y, ￥ sits at index 1 and / at index 6, so characters 1 to 5
     * are colored.
     */
    private void setHighlightedPrice(Context context, String price, int resId, TextView profit) {

        String profitStr = String.format(context.getString(resId), price);
        int start = profitStr.indexOf("/");
        int end = profitStr.indexOf("￥");
        SpannableString span = new SpannableString(profitStr);
        ForegroundColorSpan spansColor = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_primary_color));
        span.setSpan(spansColor, end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        profit.setText(span);
    }

    /**
     * Only the image and the four text fields are reset here. The free-delivery and divider
     * visibility and the add button icon are set again on every bind instead.
     */
    private void resetViewHolder(StockViewHolder viewHolder) {
        viewHolder.image.setImageResource(R.drawable.goods_empty);
        viewHolder.name.setText("");
        viewHolder.stock.setText("");
        viewHolder.price.setText("");
        viewHolder.profit.setText("");
    }

    static class StockViewHolder {
        ImageView image;
        TextView name;
        TextView stock;
        TextView price;
        TextView profit;
        ImageView recommendBadge;
        ImageView addButton;
        TextView appreciate;
        TextView recommendText;
        TextView freeDelivery;
        View halfDivider;
        View normalDivider;
    }

    /**
     * Receives the goods id as a string and an action code; this adapter always sends 0.
     */
    public interface OnGoodsActionListener {
        void onGoodsAction(String kdtGoodsId, int actionState);
    }
}
