/*
 * Backs a spinner of key/value pairs: the open drop-down lists each pair's key, while the closed
 * view shows a value. Drop-down and closed rows use different layouts, so each inflated view is
 * tagged with its kind and only reused for that same kind.
 */
package com.dornevik.wxd.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.market.entity.GoodsSearchPairItem;

import java.util.ArrayList;
import java.util.List;

public class SearchPairAdapter extends BaseAdapter {
    private int layoutResId;
    private int dropDownResId;

    private List<GoodsSearchPairItem> pairs = new ArrayList<GoodsSearchPairItem>();

    @Override
    public Object getItem(int position) {
        return getPair(position);
    }

    /**
     * Both layout ids are boxed so that a null can be rejected with IllegalArgumentException. The
     * pair list is kept by reference and replaces the empty default list.
     */
    public SearchPairAdapter(Integer layoutResId, Integer dropDownResId, List<GoodsSearchPairItem> pairList){

        if (null == layoutResId || null == dropDownResId){
            throw new IllegalArgumentException("resId should not be null");
        }

        this.layoutResId = layoutResId;
        this.dropDownResId = dropDownResId;
        this.pairs = pairList;
    }

    @Override
    public int getCount() {
        return pairs.size();
    }

    /**
     * Positions at or past the end yield a new pair of two empty strings instead of throwing.
     */
    public GoodsSearchPairItem getPair(int position) {
        //防止数组越界converView没有清除的情况
        if (position < getCount()) {
            return pairs.get(position);
        }

        return new GoodsSearchPairItem("", "");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A view tagged NON_DROPDOWN is not reused here, because it was inflated from the other
        // layout.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(dropDownResId, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text2);
        //防止数组越界converView没有清除的情况
        if (position < getCount()) {
            textView.setText(this.pairs.get(position).key);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
       TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // Position 0 shows the first pair's value; every other position shows the second pair's
        // value, so for positions 1, 2 and 3 the text is always pairs[1].value.
        switch (position) {
            case 0:
                textView.setText(this.pairs.get(position).value);
                return convertView;
            default:
                textView.setText(this.pairs.get(1).value);
                return convertView;
        }
    }
}
