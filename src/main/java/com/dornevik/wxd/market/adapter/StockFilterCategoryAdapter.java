package com.dornevik.wxd.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.entity.StockFilterNewCategory;

import java.util.List;

/**
 * @desc  选货市场Category
 */
public class StockFilterCategoryAdapter extends BaseAdapter {

    /**
     * Holds the caller's list; each entry's isSelected field is read directly on every bind.
     */
    private List<StockFilterNewCategory> mData;

    public StockFilterCategoryAdapter(List<StockFilterNewCategory> data) {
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
        StockFilterViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_goods_filter_category_list_item, parent, false);

            viewHolder = new StockFilterViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.fragment_goods_filter_category_list_item_text);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.fragment_goods_filter_category_list_item_img);

            convertView.setTag(viewHolder);
        } else {
            // There is no reset here, because every bind sets the label, the icon visibility and
            // the text colour.
            viewHolder = (StockFilterViewHolder) convertView.getTag();
        }

        StockFilterNewCategory item = mData.get(position);
        viewHolder.label.setText(item.display);
        // The selected entry shows the check icon and the primary colour; all others hide the icon
        // and use the light black colour.
        if (item.isSelected) {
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

    static class StockFilterViewHolder {
        TextView label;
        ImageView checkIcon;
    }

}
