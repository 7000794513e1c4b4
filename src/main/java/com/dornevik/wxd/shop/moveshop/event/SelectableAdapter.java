/*
 * Base RecyclerView adapter that wraps each subclass content view in a checkbox item layout and
 * keeps the set of selected item ids. Subclasses build holders through createItemView and must
 * return distinct ids from getItemId, because selection is stored by id, not by position.
 * toggleSelectionMode and selectAll rebind every row. onBindViewHolder then shows or hides the
 * checkbox, makes the content container swallow touches in selection mode, and attaches the shared
 * click listener that toggles a row and reports the new count.
 */
package com.dornevik.wxd.shop.moveshop.event;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.moveshop.ui.IntercaptableFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SelectableAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private boolean selectionMode;

    private LayoutInflater inflater;

    /**
     * Shared by all rows: the position comes from the item's tag, the checkbox is toggled first,
     * and its new state decides whether the id is added or removed.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int position = (int)v.getTag();
            Checkable checkable = (Checkable)v.findViewById(R.id.checkbox);
            checkable.toggle();

            long itemId = getItemId(position);
            if (checkable.isChecked()) {
                selectedIds.add(itemId);
            } else {
                selectedIds.remove(itemId);
            }

            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(selectedIds.size());
            }
        }
    };

    /**
     * Holds ids rather than positions, so selection survives rebinds and mode toggles; as a set,
     * an id selected twice counts once.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private SelectionCountListener selectionListener;

    /**
     * Wraps the content view into the selectable item layout that holds the checkbox.
     */
    protected View createItemView(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        ViewGroup itemView = (ViewGroup)inflater.inflate(R.layout.item_selectable, parent, false);
        ViewGroup contentContainer = (ViewGroup)itemView.findViewById(R.id.content_container);
        View contentView = createContentView(contentContainer, viewType);
        ViewGroup contentParent = (ViewGroup)contentView.getParent();
        // The content view must be detached or already inside the container, and any other parent
        // throws.
        if (contentParent != null && !contentParent.equals(contentContainer)) {
            throw new RuntimeException("Invalid ViewParent for ContentView");
        }

        contentContainer.addView(contentView);
        return itemView;
    }

    public abstract View createContentView(ViewGroup parent, int viewType);

    public void toggleSelectionMode() {
        selectionMode = !selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Outside selection mode the checkbox is GONE and the content keeps its own touches.
        holder.itemView.findViewById(R.id.checkbox).setVisibility(
                selectionMode ? View.VISIBLE : View.GONE);
        ((IntercaptableFrameLayout)holder.itemView.findViewById(R.id.content_container))
                .setInteceptable(selectionMode);

        // The tag carries the position that the click listener reads back.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setClickable(selectionMode);

        long itemId = getItemId(position);
        boolean checked = selectedIds.contains(itemId);
        CheckBox checkBox = (CheckBox)holder.itemView.findViewById(R.id.checkbox);
        checkBox.setChecked(checked);
        // The box itself ignores taps, so every change goes through the item listener and the id
        // set stays in step with the checkbox.
        checkBox.setClickable(false);
    }

    public List<Long> getSelectedItemIds() {
        return new ArrayList<>(selectedIds);
    }

    public void selectAll(boolean selected){
        if(!selected){
            selectedIds.clear();
        }
        else {
            // Adds the id of every position; unlike a row tap, this does not call the count
            // listener.
            int c = getItemCount();
            for(int i =0; i<c; i++){
                selectedIds.add(getItemId(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionCountListener listener) {
        selectionListener = listener;
    }

    /**
     * Removes an id from the selected ids.
     * @param id id to remove
     */
    public void deselectItem(long id) {
        // Nothing is rebound and the listener is not called, so callers refresh the rows
        // themselves.
        selectedIds.remove(id);
    }

    public interface SelectionCountListener {
        void onSelectedCountChanged(int count);
    }
}
