/*
 * Abstract base for banner items: getView builds a View from an item through createView, and
 * fillText fills a TextView through bindText.
 */
package com.dornevik.wxd.shop.widget.banner;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {
    private List<T> items;
    public  List<T> getItems(){
        return items;
    }
    public BannerAdapter(List<T> items) {
        this.items = items;
    }

    public  View getView(int position) {
        return createView(items.get(position));
    }

    public abstract View createView(T item);

    protected abstract void bindText(TextView tv, T item);

    /**
     * Does nothing when the list is null or empty; otherwise position must be a valid index.
     */
    public void fillText(TextView tv, int position) {
        if (items != null && items.size() > 0) {
            bindText(tv, items.get(position));
        }
    }

}
