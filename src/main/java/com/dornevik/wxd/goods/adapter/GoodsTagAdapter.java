/*
 * Shows goods tags as a single-choice list, with a name, a goods count and a radio button on each
 * row. The checked state lives in each tag's isChecked flag, which getView only reads. A radio
 * click in a row's holder clears the flag on every tag, sets it on the holder's current position
 * and redraws the list.
 */
package com.dornevik.wxd.goods.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.List;

public class GoodsTagAdapter extends ArrayAdapter<GoodsTagItem> {

    private Context context;
    private LayoutInflater inflater;
    private List<GoodsTagItem> tags;
    /**
     * Tint for the radio buttons: dark gray when unchecked and a fixed RGB colour when checked. It
     * is built once and shared by all holders.
     */
    private ColorStateList checkTint;

    public GoodsTagAdapter(Context context, int resource, List<GoodsTagItem> tags) {
        super(context, resource, tags);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
        this.checkTint = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        }, new int[]{
                Color.DKGRAY,
                Color.rgb(0xd1, 0x36, 0x00)
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsTagViewHolder viewHolder = null;
        GoodsTagItem item = tags.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_shop_product_category_choose_list_item, parent, false);
            viewHolder = new GoodsTagViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsTagViewHolder) convertView.getTag();
        }
        // The radio state is set on every bind, because a recycled row may still carry another
        // tag's state.
        if (item.isChecked) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        viewHolder.itemNum.setText("" + item.itemNum);
        viewHolder.name.setText(item.name);
        // Holders are reused for other rows, so this must be refreshed on every bind for the click
        // handler to act on the right tag.
        viewHolder.position = position;
        return convertView;
    }

    class GoodsTagViewHolder implements View.OnClickListener {
        TextView name;
        TextView itemNum;
        AppCompatRadioButton radioButton;
        /**
         * Position of the tag this holder currently shows; assigned in getView.
         */
        int position;

        public GoodsTagViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.product_category_list_item_name);
            itemNum = (TextView) convertView.findViewById(R.id.product_category_list_item_num);
            radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.product_category_select_radio_button);
            CompoundButtonCompat.setButtonTintList(radioButton, checkTint);
            // The holder itself is the listener and is attached only once here, so its click
            // depends on the position field that getView keeps current.
            radioButton.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int viewID = v.getId();
            if (R.id.product_category_select_radio_button == viewID) {
                // Clearing every flag before setting one keeps exactly one tag checked; e.g. with
                // three tags, a click on row 1 leaves only tags[1].isChecked true.
                for (int i=0; i< tags.size(); i++) {
                    tags.get(i).isChecked = false;
                }
                tags.get(position).isChecked = true;
                notifyDataSetChanged();
            }
        }

    }




}
