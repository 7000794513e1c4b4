package com.dornevik.wxd.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.utils.ViewHolder;

/**
 * 使用此类作为Adapter无需重写 getView 方法,
 * 只需在 {@link LayoutItemAdapter#getLayoutId()} 中返回 Layout 的 Id,在 convert 方法中,
 * 通过传入的 {@link ViewHolder} 绑定数据
 */

public abstract class LayoutItemAdapter<T> extends CommonAdapter<T> {

    public abstract int getLayoutId();

    /**
     * When getView(int, View, ViewGroup) called, this method is map to here.
     */
    public abstract void convert(Context context, ViewHolder holder, int position, T t);

    /**
     * Inflates a row only when no recycled view is given; a recycled view is reused and re-bound,
     * so convert must set every field it touches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent, getLayoutId());
        }
        // getItem returns null for an out-of-range position, so convert may receive a null item.
        convert(parent.getContext(), ViewHolder.get(convertView), position, getItem(position));
        return convertView;
    }
}
