/*
 * Shows the title of each trade status entry as one text row. A tag-held holder means the status
 * TextView is looked up only when a row is first inflated.
 */
package com.dornevik.wxd.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.entity.TradeStatusWrapperEntity;

import java.util.List;

public class TradeStatusAdapter extends BaseAdapter {
    private List<TradeStatusWrapperEntity> statuses;

    public TradeStatusAdapter(List<TradeStatusWrapperEntity> statuses) {
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int i) {
        return statuses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row is inflated against the parent without being attached, and its holder is stored as
     * the tag. A recycled view is expected to carry that holder, so only views made by this method
     * may come back here as convertView.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        StatusViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.trade_more_status_popup_window_textview,
                            viewGroup, false);
            holder = new StatusViewHolder();
            holder.statusText = (TextView) convertView.findViewById(R.id.trade_status);
            convertView.setTag(holder);
        } else {
            holder = (StatusViewHolder) convertView.getTag();
        }

        holder.statusText.setText(statuses.get(i).title);

        return convertView;
    }

    class StatusViewHolder {
        TextView statusText;
    }
}
