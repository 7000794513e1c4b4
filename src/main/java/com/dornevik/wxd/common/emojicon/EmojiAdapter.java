/*
 * Grid adapter that shows each Emojicon's text in an inflated emojicon_item cell and reuses cells
 * through a ViewHolder stored in the cell's tag.
 */
package com.dornevik.wxd.common.emojicon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter{

    /**
     * The adapter keeps a reference to the caller's list, so getCount follows that list, but
     * nothing here calls notifyDataSetChanged when the list changes.
     */
    private List<Emojicon> emojis;

    public EmojiAdapter(List<Emojicon> emojis) {
        this.emojis = emojis;
    }


    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its TextView is looked up once; a recycled cell gets the
        // holder back from its tag and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emojicon_item, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.emojicon_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Emojicon emoji = (Emojicon) getItem(position);
        holder.label.setText(emoji.getText());
        return convertView;
    }


    class ViewHolder {
        TextView label;
    }


}
