/*
 * Fills a sub-bar list in which each item supplies a string resource for its label, a color
 * resource for the label color, and a selected flag. Rows are reused through SubBarViewHolder.
 * Every bind sets text, color and icon visibility, so a recycled row never keeps the previous
 * item's state.
 */
package com.dornevik.wxd.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.entity.GoodsSearchResultSubBarItem;

import java.util.List;

public class SearchResultSubBarAdapter extends BaseAdapter {

    private List<GoodsSearchResultSubBarItem> subBarItems;

    public SearchResultSubBarAdapter(final List<GoodsSearchResultSubBarItem> subBarItems) {
        this.subBarItems = subBarItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return subBarItems.get(position);
    }

    @Override
    public int getCount() {
        return subBarItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubBarViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_goods_search_result_sub_bar_list_item, parent, false);
            viewHolder = new SubBarViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.fragment_goods_search_result_sub_bar_list_item_text);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.fragment_goods_search_result_sub_bar_list_item_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubBarViewHolder) convertView.getTag();
        }

        GoodsSearchResultSubBarItem item = subBarItems.get(position);
        // Both ids are resolved through the parent's context, so each item must carry valid string
        // and color resource ids or the lookup throws Resources.NotFoundException.
        viewHolder.text.setText(parent.getContext().getString(item.textResId));
        viewHolder.text.setTextColor(parent.getContext().getResources().getColor(item.textColorResId));

        // Only the item marked as currently selected shows the selected icon; the rest hide it
        // with GONE, so it takes no space.
        if (item.isCurrentSelected) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class SubBarViewHolder {
        TextView text;
        ImageView selectedIcon;
    }
}
