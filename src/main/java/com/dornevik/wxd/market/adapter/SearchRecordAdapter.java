/*
 * Shows a list of search record strings, one per row, reusing rows through a holder that caches
 * the row's single TextView. The list is kept by reference from the constructor, so changes the
 * caller makes to it appear once the view is refreshed.
 */
package com.dornevik.wxd.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.market.R;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {

    private List<String> records;

    public SearchRecordAdapter(final List<String> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchRecordViewHolder viewHolder;
        // A recycled row already carries its holder as the tag, so only the text needs setting.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_goods_search_record_list_item, parent, false);
            viewHolder = new SearchRecordViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.fragment_goods_search_record_list_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchRecordViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(records.get(position));
        return convertView;
    }

    static class SearchRecordViewHolder {
        TextView text;
    }
}
