/*
 * Base list adapter that holds a List of items, guards every read against a null list or an
 * out-of-range position, and sends each change through onDataChanged before notifyDataSetChanged
 * so subclasses can rebuild derived state first. Subclasses supply getView, and inflateView gives
 * them a row view inflated against the parent.
 */
package com.dornevik.wxd.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Null until a list is supplied, and may be the caller's own list rather than a copy, since
     * the constructor and setItems store the reference.
     */
    protected List<T> items;

    public CommonAdapter() {

    }

    public CommonAdapter(List<T> data) {
        this.items = data;
        onDataChanged(items);
    }

    public void addItems(List<T> list) {
        if (list != null) {
            // Created only when needed, sized to the first batch.
            items = items == null ? new ArrayList<T>(list.size()) : items;
            items.addAll(list);
            onDataChanged(items);
            notifyDataSetChanged();
        }
    }

    public void removeItem(T t) {
        if (t != null && items != null && items.contains(t)) {
            items.remove(t);
            onDataChanged(items);
            notifyDataSetChanged();
        }
    }

    public void updateItem(T t) {
        if (items != null && t != null) {
            for (T temp : items) {
                // Matching uses equals, so a changed copy of an item matches the stored one. The
                // list itself is not modified, and the view refresh below runs even when nothing
                // matches.
                if (temp.equals(t)) {
                    onDataChanged(items);
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        if (list != null) {
            if (items == null) {
                items = list;
            } else if (items != list) {
                items.clear();
                items.addAll(list);
            }
            onDataChanged(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void onDataChanged(List<T> data) {
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // For example, with three items, positions 3 and -1 both return null instead of throwing.
        if (items == null || items.size() <= position || position < 0) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are added or removed.
        return position;
    }

    public View inflateView(ViewGroup parent, int layoutId) {
        if (parent != null) {
            final Context context = parent.getContext();

            if (context != null) {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // attachToRoot is false so the parent's layout params apply while the view
                    // stays unattached. Null comes back if the parent, context or inflater is
                    // missing.
                    return inflater.inflate(layoutId, parent, false);
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (items == null) {
            sb.append("CommonAdapter:Data Is Null");
        } else {
            sb.append("CommonAdapter{");
            sb.append("mData=");
            sb.append(items);
            sb.append('}');
        }

        return sb.toString();
    }

}
