/*
 * Shows a fixed array of Emojicon items in an adapter-backed list or grid, one TextView per cell
 * showing the text from getEmoji. Each cell view is inflated once and tagged with a holder that
 * caches its TextView. When the view is recycled, getView only has to reset the text.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.emojiicon.emoji.Emojicon;

class EmojiconAdapter extends ArrayAdapter<Emojicon> {
    public EmojiconAdapter(Context context, Emojicon[] data) {
        super(context, R.layout.zui_emojicon_item, data);
    }

    class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated view needs a holder; a recycled convertView already carries one
        // in its tag, which the cast below relies on.
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.zui_emojicon_item, null);
            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.emojicon_icon);
            convertView.setTag(holder);
        }
        Emojicon emojicon = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.textView.setText(emojicon.getEmoji());
        return convertView;
    }
}
