/*
 * Shows a list of distribution products with their stock, price and profit, and lets the user pick
 * at most one of them. getView fills a fresh or recycled row from the goods list and ticks the
 * checkbox of the selected product. toggleSelection switches the selection by product id and
 * redraws the list, and getSelectedItem returns the picked product.
 */
package com.dornevik.wxd.chat.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsStockAdapter extends BaseAdapter {

    private Context context;
    private List<FenXiaoNewGoodsItem> goods;
    /**
     * Set to true by the constructor, so the checkbox branch in getView runs for every row.
     */
    private boolean showCheckBox = false;
    /**
     * Holds the string form of the selected product's kdtGoodsId; toggleSelection keeps it to at
     * most one entry.
     */
    private Set<String> selectedIds;

    /**
     * The product whose id is in selectedIds, or null when nothing is selected.
     */
    private FenXiaoNewGoodsItem selectedItem;

    public GoodsStockAdapter(Context context) {
        this.context = context;
        showCheckBox = true;
        selectedIds = new HashSet<>();
    }

    public void setGoods(List<FenXiaoNewGoodsItem> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // setGoods must be called before the list is shown, since the list is read here directly.
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.fragment_goods_stock_product_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_check_box);
            holder.image = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_name);
            holder.repertoryText = (TextView) convertView.findViewById(R.id.tv_repertory);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.profitText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_average_profit);
            holder.recommendImage = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_recommend);
            holder.rightBottomImage = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img);
            holder.appreciateText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_product_appreciate);
            holder.recommendText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_product_recommend);
            holder.freeDeliveryText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_product_freedelivery);
            holder.halfLine = convertView.findViewById(R.id.half_hor_line);
            holder.normalLine = convertView.findViewById(R.id.normal_hor_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the image and texts so a recycled row shows the placeholder image, not the
            // previous product's, until the new picture loads.
            resetViewHolder(holder);
        }

        FenXiaoNewGoodsItem good = goods.get(position);
        holder.nameText.setText(good.title);

        int fxcount = good.fxCount;
        String stockNumStr = good.stockNum + "";
        // Stock above 999 is capped in the label: 1200 shows as "999+", while 999 shows as "999".
        if (Long.valueOf(stockNumStr) > 999) {
            stockNumStr = "999+";
        }
        holder.repertoryText.setText(String.format(context.getString(R.string.goods_stock_product_list_repertory_distribution_info), stockNumStr, fxcount));
        ImageLoader.getInstance().createRequest(context)
                .load((good.imageUrl.lastIndexOf("!") < 0 ? good.imageUrl : good.imageUrl.substring(0, good.imageUrl.lastIndexOf("!"))) + "!200x200.jpg")
                .into(holder.image)
                .start();
        String costPriceString = good.fxPrice + "";
        setPriceText(context, costPriceString, holder.priceText, R.string.goods_stock_product_list_cost_price);
        String profitPriceString = good.profit.maxValue + "";
        setProfitText(context, profitPriceString, R.string.goods_stock_product_list_profit, holder.profitText);
        if (good.isFreeDelivery) {
            holder.freeDeliveryText.setVisibility(View.VISIBLE);
        } else {
            holder.freeDeliveryText.setVisibility(View.GONE);
        }


        // The last row shows the full-width divider and every other row shows the half divider.
        if (position == goods.size() - 1) {
            holder.halfLine.setVisibility(View.GONE);
            holder.normalLine.setVisibility(View.VISIBLE);

        } else {
            holder.halfLine.setVisibility(View.VISIBLE);
            holder.normalLine.setVisibility(View.GONE);
        }

        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.rightBottomImage.setVisibility(View.GONE);
            holder.rightBottomImage.setOnClickListener(null);
            setRightBottomClickable(holder, false);

            // Selection is matched by kdtGoodsId rather than by position, so the tick follows the
            // product if the list is reordered.
            if (selectedIds.contains(String.valueOf(good.kdtGoodsId))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }

    /**
     * Sets clickability and also hides the image on every call.
     */
    private void setRightBottomClickable(ViewHolder holder, boolean isClickable) {
        holder.rightBottomImage.setClickable(isClickable);
        holder.rightBottomImage.setVisibility(View.GONE);
    }

    private void setPriceText(Context context, String priceText, TextView textView, int priceTextStringId) {
        final String text = String.format(context.getString(priceTextStringId), priceText);
        textView.setText(text);
    }

    private void setProfitText(Context context, String priceText, int priceTextStringId, TextView textView) {
        final String text = String.format(context.getString(priceTextStringId), priceText);
        // The coloured span runs from the first '￥' up to the first '/', so the formatted string
        // must contain '￥' before '/' or setSpan throws.
        int start = text.indexOf("/");
        int end = text.indexOf("￥");
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_primary_color)), end, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    static class ViewHolder {
        AppCompatCheckBox checkBox;
        ImageView image;
        TextView nameText;
        TextView repertoryText;
        TextView priceText;
        TextView profitText;
        ImageView recommendImage;
        ImageView rightBottomImage;
        TextView appreciateText;
        TextView recommendText;
        TextView freeDeliveryText;
        View halfLine;
        View normalLine;
    }

    private void resetViewHolder(ViewHolder holder) {
        holder.image.setImageResource(R.drawable.goods_empty);
        holder.nameText.setText("");
        holder.repertoryText.setText("");
        holder.priceText.setText("");
        holder.profitText.setText("");
    }

    /**
     * Tapping the selected product deselects it, and tapping another replaces the selection, e.g.
     * A then B leaves only B selected. The list is then redrawn so the checkboxes update.
     */
    public void toggleSelection(int position) {
        FenXiaoNewGoodsItem good = goods.get(position);
        String kdtGoodsId = String.valueOf(good.kdtGoodsId);
        if (selectedIds.contains(kdtGoodsId)) {
            selectedIds.remove(kdtGoodsId);
            selectedItem = null;
        } else {
            selectedIds.clear();
            selectedIds.add(kdtGoodsId);
            selectedItem = good;
        }
        notifyDataSetChanged();
    }

    //返回商品
    public FenXiaoNewGoodsItem getSelectedItem() {
        return selectedItem;
    }
}
