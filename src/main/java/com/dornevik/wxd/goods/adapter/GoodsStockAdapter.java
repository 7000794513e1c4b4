/*
 * Lists distribution goods with image, name, price and stock, and lets the user pick at most one
 * of them. The list arrives through setGoods, and getView rebuilds each row from its item. The
 * stock count is capped for display, sold-out and unusable goods get their own markers, and the
 * checkbox shows whether the item's kdtGoodsId is in the selected set. toggleSelection keeps that
 * set to a single id and remembers the matching item, which getSelectedItem returns.
 */
package com.dornevik.wxd.goods.adapter;

import android.app.Activity;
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

import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.StringUtil;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsStockAdapter extends BaseAdapter {
    private List<FenXiaoGoodsItem> goods;
    /**
     * Set to true by the constructor and never changed afterwards, so every row shows its
     * checkbox.
     */
    private boolean checkable = false;
    /**
     * Holds at most one kdtGoodsId, because toggleSelection clears the set before adding an id.
     */
    private Set<String> selectedIds;
    /**
     * The item behind the single selected id, or null when nothing is selected.
     */
    private FenXiaoGoodsItem selectedItem;

    private Context context;

    public GoodsStockAdapter(final Activity activity, Context context) {
        this.context = context;
        checkable = true;
        selectedIds = new HashSet<>();
    }

    /**
     * Only stores the list, so the caller must call notifyDataSetChanged itself. It must run
     * before the list asks for getCount, which reads goods without a null check.
     */
    public void setGoods(List<FenXiaoGoodsItem> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsStockViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shop_product_list_item, parent, false);
            viewHolder = new GoodsStockViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_name);
            viewHolder.repertory = (TextView) convertView.findViewById(R.id.tv_repertory);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.recommend = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_recommend);
            viewHolder.rightBottomImage = (ImageView) convertView
                    .findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img);
            viewHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.product_edit_check_box);

            viewHolder.saleOutImage = (ImageView) convertView.findViewById(R.id.img_sale_out);

            viewHolder.halfHorLine = convertView.findViewById(R.id.half_hor_line);
            viewHolder.normalHorLine = convertView.findViewById(R.id.normal_hor_line);

            viewHolder.unuseText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_unuse_text);
            viewHolder.unuseView = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_unuse_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsStockViewHolder) convertView.getTag();
            // A recycled row is blanked first, so the previous goods' image and texts do not show
            // while the new values are bound and the image loads.
            resetViewHolder(viewHolder);
        }

        FenXiaoGoodsItem fenXiaoGoodsItem = goods.get(position);
        setPriceText(context, fenXiaoGoodsItem.price+"", viewHolder.price, R.string.product_management_price);
        viewHolder.name.setText(fenXiaoGoodsItem.name);
        // In checkable mode the checkbox replaces the bottom-right image, which is also hidden,
        // loses its listener and is made unclickable.
        if (checkable) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.rightBottomImage.setVisibility(View.GONE);
            viewHolder.rightBottomImage.setOnClickListener(null);
            setCheckable(viewHolder, false);

            // The checked state comes only from the selected id set, so it stays correct when rows
            // are recycled.
            if (selectedIds.contains(fenXiaoGoodsItem.kdtGoodsId)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }
        // 加载 200x200 的缩略图
        ImageLoader.getInstance().with(context).load(fenXiaoGoodsItem.image + "!200x200.jpg").into(viewHolder.image).start();

        viewHolder.recommend.setVisibility(View.GONE);


        // Stock is shown as text: above 999 it reads "999+", e.g. 1500 shows "999+". At zero or
        // below the sold-out image appears and the number is kept, e.g. 0 shows "0".
        String repertory = fenXiaoGoodsItem.stockNum + "";
        if (StringUtil.isNumeric(repertory)) {
            long rep = Long.valueOf(repertory);
            if (rep > 999) {
                repertory = "999+";
            }
            if (rep <= 0) {
                viewHolder.saleOutImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.saleOutImage.setVisibility(View.GONE);
            }
        }

        // Distribution goods also show their profit next to the stock.
        if (fenXiaoGoodsItem.isFenXiaoProduct()) {
            viewHolder.repertory.setText(String.format(context.getString(R.string.product_repertory_and_profit), repertory, fenXiaoGoodsItem.profit + ""));
        } else {
            viewHolder.repertory.setText(String.format(context.getString(R.string.product_repertory), repertory));
        }

        // Goods that disallow distribution, are deleted, are not reviewed, or have isOriginListing
        // false show the unusable label instead of stock and price.
        if (!fenXiaoGoodsItem.allowDistribution || (fenXiaoGoodsItem.isDelete || !fenXiaoGoodsItem.isReviewed || !fenXiaoGoodsItem.isOriginListing)) {
            viewHolder.unuseView.setVisibility(View.VISIBLE);
            viewHolder.unuseText.setVisibility(View.VISIBLE);
            viewHolder.repertory.setVisibility(View.GONE);
            viewHolder.price.setVisibility(View.GONE);
        } else {
            viewHolder.unuseView.setVisibility(View.GONE);
            viewHolder.unuseText.setVisibility(View.GONE);
            viewHolder.repertory.setVisibility(View.VISIBLE);
            viewHolder.price.setVisibility(View.VISIBLE);
        }

        // Only the last row shows the normal line; every other row shows the half line.
        if (position == goods.size() - 1) {
            viewHolder.halfHorLine.setVisibility(View.GONE);
            viewHolder.normalHorLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.halfHorLine.setVisibility(View.VISIBLE);
            viewHolder.normalHorLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only changes whether the bottom-right image is clickable; the checkbox is not touched.
     */
    private void setCheckable(GoodsStockViewHolder viewHolder, boolean checkable) {
        viewHolder.rightBottomImage.setClickable(checkable);
    }

    /**
     * Formats the resource with the price, then colours the text from the first fullwidth yen sign
     * to the end in the theme's primary colour. The formatted text needs that sign, because its
     * index is where the span starts.
     */
    private void setPriceText(Context context, String price, TextView textView, int strRes) {
        String priceText = String.format(context.getString(strRes), price);
        int index = priceText.indexOf("\uFFE5");
        SpannableString sp = new SpannableString(priceText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_primary_color));
        sp.setSpan(colorSpan, index, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    private void resetViewHolder(GoodsStockViewHolder viewHolder) {
        viewHolder.image.setImageResource(R.drawable.goods_empty);
        viewHolder.name.setText("");
        viewHolder.repertory.setText("");
        viewHolder.price.setText("");
    }

    // 单选：选中新商品时清除之前的选择，再次点击已选商品则取消选择
    public void toggleSelection(int position) {
        FenXiaoGoodsItem fenXiaoGoodsItem = goods.get(position);
        String selectedId = fenXiaoGoodsItem.kdtGoodsId;
        // For example, selecting A and then B leaves only B's id, with selectedItem set to B. A
        // second tap on B empties the set and sets selectedItem to null, and the redraw updates
        // every visible checkbox.
        if (selectedIds.contains(selectedId)) {
            selectedIds.remove(selectedId);
            selectedItem = null;
        } else {
            selectedIds.clear();
            selectedIds.add(selectedId);
            selectedItem = fenXiaoGoodsItem;
        }
        notifyDataSetChanged();
    }

    public FenXiaoGoodsItem getSelectedItem() {
        return selectedItem;
    }

    static class GoodsStockViewHolder {
        ImageView image;
        TextView name;
        TextView repertory;
        TextView price;
        ImageView recommend;
        ImageView rightBottomImage;

        AppCompatCheckBox checkBox;
        ImageView saleOutImage;
        View halfHorLine;
        View normalHorLine;
        TextView unuseView;
        TextView unuseText;
    }
}
