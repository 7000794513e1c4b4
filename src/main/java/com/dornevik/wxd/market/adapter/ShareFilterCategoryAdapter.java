/*
 * Shows share-filter categories as list rows, one per entry, each with the category name and a
 * check icon. Rows are reused through a view holder kept in the row's tag. Every bind sets both
 * the icon visibility and the label colour from the entry's selected flag, so a reused row never
 * keeps the previous entry's look.
 */
package com.dornevik.wxd.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.business.entity.ShareFilterCategory;
import com.dornevik.wxd.market.R;

import java.util.List;

/**
 * @desc  商品分享Category
 */
public class ShareFilterCategoryAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes made to the caller's list appear only after
     * notifyDataSetChanged.
     */
    private List<ShareFilterCategory> mData;

    public ShareFilterCategoryAdapter(List<ShareFilterCategory> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareFilterViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated, its two child
        // views are looked up once and the holder is kept in the tag; otherwise the tagged holder
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_goods_filter_category_list_item, parent, false);

            viewHolder = new ShareFilterViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.fragment_goods_filter_category_list_item_text);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.fragment_goods_filter_category_list_item_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareFilterViewHolder) convertView.getTag();
        }

        ShareFilterCategory item = mData.get(position);
        viewHolder.label.setText(item.getName());
        // Both branches set visibility and colour, since a recycled row would otherwise keep the
        // selected look of whatever entry it showed before.
        if (item.isSelected()) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            int primaryColor = parent.getContext().getResources().getColor(R.color.theme_primary_color);
            viewHolder.label.setTextColor(primaryColor);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
            int lightBlackColor = parent.getContext().getResources().getColor(R.color.light_black_color);
            viewHolder.label.setTextColor(lightBlackColor);
        }

        return convertView;
    }

    /**
     * Caches the label and icon so findViewById runs only when a row is inflated.
     */
    static class ShareFilterViewHolder {
        TextView label;
        ImageView checkIcon;
    }

}
