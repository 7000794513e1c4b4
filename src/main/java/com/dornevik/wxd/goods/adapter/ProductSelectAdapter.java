/*
 * Backs a checkable list of distribution goods and records how each item's tag list should change
 * when rows are checked or unchecked against one chosen tag. setData supplies the rows and the tag
 * id. selectByTag and toggleSelection flip item.isSelected and write semicolon-joined tag id
 * strings into three maps keyed by kdtGoodsId, and getSelectedTagMap merges those maps into the
 * result. getView draws each row from the item's fields and its selection flag, and count changes
 * go out through SelectCountListener.
 */
package com.dornevik.wxd.goods.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelectAdapter extends BaseAdapter {

    /**
     * Rows shown by the list; getCount and getView read it directly, so setData must run before
     * the adapter is attached to a list.
     */
    private List<FenXiaoGoodsItem> items;
    private Context context;
    /**
     * Starts at the constructor value and moves by one on each toggleSelection; selectByTag marks
     * items selected without changing it.
     */
    private int selectedCount;
    /**
     * Pending changes for toggled rows that selectByTag never touched: the first toggle adds an
     * entry and a second toggle removes it, so a row toggled back leaves no entry.
     */
    private Map<String, String> originalTags;
    /**
     * Entries for rows that selectByTag found carrying the tag; later toggles overwrite these
     * values instead of going through originalTags.
     */
    private Map<String, String> editedTags;
    /**
     * Edited entries whose list lacks selectedTagId; filled by getSelectedTagMap and never cleared
     * in this class, so entries stay across calls.
     */
    private Map<String, String> changedTags;
    /**
     * Tag being assigned: updateTagMap adds or strips it and getSelectedTagMap tests for it; when
     * empty, neither method adds or tests a tag.
     */
    private String selectedTagId;
    private SelectCountListener selectListener;

    public interface SelectCountListener {
        void onSelectedCountChanged(int selectedCount);
    }

    public ProductSelectAdapter(Context context, int selectedCount) {
        this.context = context;
        this.selectedCount = selectedCount;
        editedTags = new HashMap<>();
        originalTags = new HashMap<>();
        changedTags = new HashMap<>();
    }

    public void setData(List<FenXiaoGoodsItem> items, String selectedTagId) {
        this.selectedTagId = selectedTagId;
        this.items = items;
    }

    /**
     * Only a non-empty tagId replaces selectedTagId; the item is then marked selected and its full
     * current tag list stored in editedTags if any of its tags matches, so tags 3 and 5 with tagId
     * "5" give "3;5". The listener is notified even when nothing matched, and the count is left as
     * it was.
     */
    public void selectByTag(FenXiaoGoodsItem item, String tagId) {
        if (!StringUtils.isEmpty(tagId)) {
            this.selectedTagId = tagId;

            List<GoodsTagItem> tags = item.itemTags;
            if (tags != null) {
                for (GoodsTagItem tagItem : tags) {
                    if (String.valueOf(tagItem.id).equals(tagId)) {
                        item.isSelected = true;
                        editedTags.put(item.kdtGoodsId, joinTagIds(tags));
                    }
                }
            }
        }
        notifyCountChanged();
    }

    /**
     * Appends each id followed by ';' and then drops the last separator: ids 3 and 8 build "3;8;"
     * and return "3;8"; an empty list returns an empty string.
     */
    private String joinTagIds(List<GoodsTagItem> tags) {
        String tagIdString = "";
        for (GoodsTagItem tagItem : tags) {
            tagIdString += tagItem.id + ";";
        }
        if (tagIdString.length() > 0 && tagIdString.endsWith(";")) {
            tagIdString = tagIdString.substring(0, tagIdString.length() - 1);
        }
        return tagIdString;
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

    /**
     * A recycled row reuses its ViewHolder after resetViewHolder, and the visibilities below are
     * set again for each item so a previous item's state does not carry over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shop_product_list_item, parent,
                            false);

            holder = new ViewHolder();
            holder.unshelfLabel =
                    (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_unshelf);
            holder.image = (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_name);
            holder.stockText = (TextView) convertView.findViewById(R.id.tv_repertory);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.recommendIcon =
                    (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_recommend);
            holder.cornerImage =
                    (ImageView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img);
            holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.product_edit_check_box);
            holder.soldOutImage = (ImageView) convertView.findViewById(R.id.img_sale_out);
            holder.halfLine = convertView.findViewById(R.id.half_hor_line);
            holder.normalLine = convertView.findViewById(R.id.normal_hor_line);
            holder.unuseView = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_unuse_view);
            holder.unuseText = (TextView) convertView.findViewById(R.id.fragment_goods_stock_product_list_item_unuse_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The recycled row starts from the placeholder image and empty texts before this
            // item's values are applied.
            resetViewHolder(holder);
        }
        holder.cornerImage.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);

        FenXiaoGoodsItem persistedItem = items.get(position);
        setColoredPrice(context, persistedItem.price + "", holder.priceText,
                R.string.product_management_price);
        holder.nameText.setText(persistedItem.name);
        holder.checkBox.setChecked(persistedItem.isSelected);

        if (!persistedItem.isListing) {
            holder.unshelfLabel.setVisibility(View.VISIBLE);
        } else {
            holder.unshelfLabel.setVisibility(View.GONE);
        }

        // Falls back to the full image when the thumbnail is empty.
        String img = persistedItem.thumbImage;
        if (StringUtils.isEmpty(img)) {
            img = persistedItem.image;
        }

        ImageLoader.getInstance()
                .createRequest(context)
                .load(img)
                .into(holder.image)
                .start();

        holder.recommendIcon.setVisibility(View.GONE);

        // Stock is turned into text and checked with NumberUtils.isNumeric; when numeric, values
        // above 999 display as "999+" (1500 shows "999+", 42 stays "42") and zero or less shows
        // the sold-out image. Non-numeric text is shown unchanged.
        String unVerifyStockNum = persistedItem.stockNum + "";
        boolean isStockNumNumber = NumberUtils.isNumeric(unVerifyStockNum);
        if (isStockNumNumber) {
            long stockNum = Long.valueOf(unVerifyStockNum);
            String verifiedStockStr = stockNum > 999 ? "999+" : unVerifyStockNum;
            unVerifyStockNum = verifiedStockStr;

            if (stockNum <= 0) {
                holder.soldOutImage.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutImage.setVisibility(View.GONE);
            }
        }
        // Distribution products show stock and profit in one string; others show stock only.
        if (persistedItem.isFenXiaoProduct()) {
            holder.stockText.setText(String.format(
                    context.getString(R.string.product_repertory_and_profit),
                    unVerifyStockNum,
                    persistedItem.profit + ""));
        } else {
            holder.stockText.setText(String.format(context.getString(R.string.product_repertory),
                    unVerifyStockNum));
        }
        // If distribution is not allowed, or the item is deleted, unreviewed or not listed at
        // origin, the unusable labels replace stock and price.
        if (!persistedItem.allowDistribution || persistedItem.isDelete || !persistedItem.isReviewed
                || !persistedItem.isOriginListing) {
            holder.unuseView.setVisibility(View.VISIBLE);
            holder.unuseText.setVisibility(View.VISIBLE);
            holder.stockText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
        } else {
            holder.unuseView.setVisibility(View.GONE);
            holder.unuseText.setVisibility(View.GONE);
            holder.stockText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
        }
        // Only the last row gets the full-width divider; every other row gets the half line.
        if (position == items.size() - 1) {
            holder.halfLine.setVisibility(View.GONE);
            holder.normalLine.setVisibility(View.VISIBLE);
        } else {
            holder.halfLine.setVisibility(View.VISIBLE);
            holder.normalLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The span runs from the first '￥' in the formatted text to its end, so the resource text must
     * contain that sign for indexOf to find a start.
     */
    private void setColoredPrice(Context mContext, String totalPrice, TextView textView, int stringRes) {

        String totalPriceString = String.format(mContext.getString(stringRes), totalPrice);
        int priceStartIndex = totalPriceString.indexOf("￥");
        SpannableString styledLabelString = new SpannableString(totalPriceString);

        ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_primary_color));
        styledLabelString.setSpan(colorSpan, priceStartIndex, totalPriceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(styledLabelString);
    }

    /**
     * Restores the goods_empty placeholder and clears name, stock and price; visibilities are left
     * for getView to set.
     */
    private void resetViewHolder(ViewHolder holder) {
        holder.image.setImageResource(R.drawable.goods_empty);
        holder.nameText.setText("");
        holder.stockText.setText("");
        holder.priceText.setText("");
    }

    /**
     * Holds the row's child views, stored as the row view's tag, so findViewById runs once per
     * inflated row.
     */
    static class ViewHolder {

        TextView unshelfLabel;
        ImageView image;
        TextView nameText;
        TextView stockText;
        TextView priceText;
        ImageView recommendIcon;
        ImageView cornerImage;
        AppCompatCheckBox checkBox;
        ImageView soldOutImage;
        View halfLine;
        View normalLine;
        TextView unuseView;
        TextView unuseText;
    }

    /**
     * Toggle the selection status for a given position
     *
     * @param position Position to toggle checkbox
     */
    public void toggleSelection(int position) {
        // The flip comes before updateTagMap so the map is built from the new state, and
        // notifyDataSetChanged redraws the checkbox from isSelected.
        FenXiaoGoodsItem item = items.get(position);
        item.isSelected = !item.isSelected;
        updateTagMap(item);
        notifyDataSetChanged();
        if (item.isSelected) {
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }
        notifyCountChanged();
    }

    /**
     * Rebuilds the item's tags without selectedTagId and appends it when the item is now selected:
     * tags 3, 5, 7 with selected tag 5 give "3;7;5" when checked and "3;7" when unchecked. The
     * string goes to editedTags if selectByTag made an entry; otherwise an existing originalTags
     * entry is removed, as a second toggle cancels the first, and a missing one is added.
     */
    private void updateTagMap(FenXiaoGoodsItem item) {
        String newTagIds = "";

        List<GoodsTagItem> tags = item.itemTags;
        if (tags != null && tags.size() > 0) {
            for (GoodsTagItem tag : tags) {
                if (StringUtils.isEmpty(selectedTagId) || !String.valueOf(tag.id).equals(selectedTagId)) {
                    newTagIds += tag.id + ";";
                }
            }
        }
        if (!StringUtils.isEmpty(selectedTagId)) {
            if (item.isSelected) {
                newTagIds += selectedTagId + ";";
            }
        }
        if (newTagIds.length() > 0 && newTagIds.endsWith(";")) {
            newTagIds = newTagIds.substring(0, newTagIds.length() - 1);
        }
        if (editedTags.containsKey(item.kdtGoodsId)) {
            editedTags.put(item.kdtGoodsId, newTagIds);
            return;
        }
        if (originalTags.containsKey(item.kdtGoodsId)) {
            originalTags.remove(item.kdtGoodsId);
            return;
        }
        originalTags.put(item.kdtGoodsId, newTagIds);
    }

    /**
     * Requires setSelectListener to have been called, since the listener is invoked directly.
     */
    public void notifyCountChanged() {
        selectListener.onSelectedCountChanged(selectedCount);
    }

    /**
     * Copies originalTags, moves edited entries whose list lacks selectedTagId into changedTags,
     * and lays changedTags over the copy so those values win on shared keys. With selected tag 5,
     * an edited value "3;7" is added and "3;7;5" is not; with an empty selectedTagId no edited
     * entry is added.
     */
    public Map<String, String> getSelectedTagMap() {
        Map<String, String> outputTags = new HashMap<>();
        outputTags.putAll(originalTags);
        for (String key : editedTags.keySet()) {
            String value = editedTags.get(key);
            // Ids are matched whole, so a list like "17" does not count as containing tag "7".
            if (!StringUtils.isEmpty(selectedTagId) && !(";" + value + ";").contains(";" + selectedTagId + ";")) {
                changedTags.put(key, value);
            }
        }
        outputTags.putAll(changedTags);
        return outputTags;
    }

    public void setSelectListener(SelectCountListener selectListener) {
        this.selectListener = selectListener;
    }
}
