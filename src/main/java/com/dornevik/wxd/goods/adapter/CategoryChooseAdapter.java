/*
 * Backs a list where the user ticks goods tags, each row showing a tag name and a checkbox.
 * Selection lives in two places: the isSelected flag on each item, and a separate list of
 * preselected tags matched by id. getView folds that list into the flags as rows are drawn, and
 * toggleItem flips a flag and drops the tag from the list. The two getters read only the flags to
 * report the final choice.
 */
package com.dornevik.wxd.goods.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.common.adapter.CommonAdapter;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryChooseAdapter extends CommonAdapter<GoodsTagItem> {
    /**
     * Tags chosen before this list opened, matched to rows by id; may be null, and both places
     * that use it check for that.
     */
    private List<GoodsTagItem> selectedItems;

    public CategoryChooseAdapter(List<GoodsTagItem> items, List<GoodsTagItem> selectedItems) {
        super(items);
        this.selectedItems = selectedItems;
    }

    /**
     * Swaps both the rows and the preselected list together, then redraws every row so the
     * checkboxes match the new pair.
     */
    public void updateData(List<GoodsTagItem> items, List<GoodsTagItem> selectedItems) {
        this.items = items;
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryChooseViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_list_choose_item, null);
            viewHolder = new CategoryChooseViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.product_category_list_choose_item_name);
            viewHolder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.product_category_list_choose_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryChooseViewHolder) convertView.getTag();
        }
        GoodsTagItem item = getItem(position);
        if (item != null) {
            viewHolder.name.setText(item.name);
            // The checkbox first follows the item's own flag; the loop below may still force it to
            // checked.
            if (item.isSelected) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        //已选列表中的分类标记为选中
        if (selectedItems != null && item != null) {
            // A match by id checks the box and also sets isSelected, so a preselected tag counts
            // in the getters only once its row has been drawn.
            for (final GoodsTagItem selectItem : selectedItems) {
                if (selectItem.id == item.id) {
                    viewHolder.checkBox.setChecked(true);
                    item.isSelected = true;
                }
            }
        }
        return convertView;
    }

    private class CategoryChooseViewHolder {
        TextView name;
        AppCompatCheckBox checkBox;
    }

    /**
     * Flips the flag and always removes the tag from the preselected list; without that removal
     * getView would re-check a preselected tag on the next redraw, so it could never be unticked.
     */
    public void toggleItem(int position) {
        GoodsTagItem item = getItem(position);
        item.isSelected = !item.isSelected;

        removeSelectedById(item.id);
        notifyDataSetChanged();
    }


    /**
     * 根据id从已选列表中移除数据
     */
    private void removeSelectedById(int id) {
        if (selectedItems != null) {
            Iterator<GoodsTagItem> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                GoodsTagItem selectItem = iterator.next();
                if (selectItem.id == id) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 拼装出已选择的id字符串
     */
    public String getSelectedIdsString() {
        // Joins the ids of flagged items with semicolons, e.g. ids 3 and 12 build "3;12;", and the
        // trailing semicolon is cut to give "3;12"; with nothing flagged the result is an empty
        // string.
        StringBuilder builder = new StringBuilder();
        for (GoodsTagItem item : items) {
            if (item.isSelected) {
                builder.append(item.id);
                builder.append(";");
            }
        }

        //去掉最后一个分号
        if (builder.length() > 1 && builder.toString().endsWith(";")) {
            return builder.toString().substring(0, builder.toString().length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Returns a new list of the flagged items in row order; the preselected list is not consulted
     * here.
     */
    public ArrayList<GoodsTagItem> getSelectedItems() {
        ArrayList<GoodsTagItem> tags = new ArrayList<>();
        for (final GoodsTagItem item : items) {
            if (item.isSelected) {
                tags.add(item);
            }
        }
        return tags;
    }

}
