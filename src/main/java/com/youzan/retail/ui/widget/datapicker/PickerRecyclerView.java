/*
 * A vertical single-selection list. setData supplies PickerItems, and the inner PickerAdapter
 * inflates one row per item with a title and a check box that does not take clicks. The selection
 * is one selectedItem, compared by label rather than by identity, so every row sharing the
 * selected label is bound as checked. Tapping a row with a different label deselects the old one,
 * records the new item, redraws the row and notifies the listener. setSelectedData does the same
 * from code without notifying the listener.
 */
package com.youzan.retail.ui.widget.datapicker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R2;
import com.youzan.retail.ui.widget.CheckBoxView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PickerRecyclerView extends RecyclerView {
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<? extends PickerItem> data = CollectionsKt.emptyList();
    /**
     * Matched only by label via TextUtils.equals; null means nothing is selected.
     */
    private PickerItem selectedItem;
    private OnItemClickListener itemClickListener;

    /**
     * Inner (non-static) adapter that reads the enclosing view's data, selectedItem and
     * itemClickListener directly.
     */
    public final class PickerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R2.layout.yzwidget_data_picker_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            final PickerItem item = data.get(position);
            holder.getTitleView().setText(item.getLabel());
            // TextUtils.equals treats two nulls as equal, so with nothing selected a row whose
            // label is null is bound as checked.
            holder.getCheckBox().setChecked(TextUtils.equals(selectedItem != null ? selectedItem.getLabel() : null, item.getLabel()));
            // The title's selected state mirrors the check box, so selector styling on the title
            // follows the check state.
            holder.getTitleView().setSelected(holder.getCheckBox().isChecked());

            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public final void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping a row whose label is already selected does nothing and does not fire
                    // the listener.
                    PickerItem pickerItem = selectedItem;
                    if (!TextUtils.equals(pickerItem != null ? pickerItem.getLabel() : null, item.getLabel())) {
                        // Must run before selectedItem is replaced, because it finds rows by the
                        // old label, nulls the selection and redraws those rows.
                        unselectMatchingItems();
                        selectedItem = item;
                        // Uses the position captured at bind time; the rebind turns this row's
                        // check box on.
                        PickerAdapter.this.notifyItemChanged(position);
                        if (itemClickListener != null) {
                            PickerRecyclerView pickerRecyclerView = PickerRecyclerView.this;
                            View view = holder.itemView;
                            Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
                            itemClickListener.onItemClick(pickerRecyclerView, view, position, item);
                        }
                    }
                }
            });

            // A non-clickable check box leaves taps to the row's click listener.
            holder.getCheckBox().setClickable(false);
        }

    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final CheckBoxView checkBox;
        private final TextView titleView;

        /**
         * Both child views must exist in the inflated layout; a missing id throws a
         * NullPointerException instead of storing null.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View titleTextView = itemView.findViewById(R2.id.data_item_tv);
            if (titleTextView == null) {
                Intrinsics.throwNpe();
            }
            this.titleView = (TextView) titleTextView;
            View checkBoxView = itemView.findViewById(R2.id.area_item_checkbox);
            if (checkBoxView == null) {
                Intrinsics.throwNpe();
            }
            this.checkBox = (CheckBoxView) checkBoxView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final CheckBoxView getCheckBox() {
            return this.checkBox;
        }
    }

    /**
     * Called only when a tap changes the selection; receives the list, the tapped row view, its
     * bound position and its item.
     */
    public interface OnItemClickListener {
        void onItemClick(PickerRecyclerView pickerRecyclerView, View view, int i, PickerItem pickerItem);
    }


    public PickerRecyclerView(Context context) {
        super(context);
        setupRecyclerView();
    }
    public PickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }
    public PickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupRecyclerView();
    }

    /**
     * Shared by every constructor: a LinearLayoutManager (vertical by default), a fresh
     * PickerAdapter, and nested scrolling disabled.
     */
    private final void setupRecyclerView() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new PickerAdapter());
        setNestedScrollingEnabled(false);
    }

    /**
     * Stores the caller's list reference as given and redraws every row. The current selection is
     * kept and is matched against the new labels.
     */
    public final void setData(List<? extends PickerItem> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.data = data;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears rows matching the old label first, then redraws every row whose label equals the new
     * one. null clears the selection. This method never calls the listener.
     */
    public final void setSelectedData(PickerItem pickerItem) {
        int index = 0;
        unselectMatchingItems();
        selectedItem = pickerItem;
        for (PickerItem item : this.data) {
            // Throws only if the int index has overflowed, which needs more than Integer.MAX_VALUE
            // items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (TextUtils.equals(pickerItem != null ? pickerItem.getLabel() : null, item.getLabel())) {
                getAdapter().notifyItemChanged(index);
            }
            index++;
        }
    }

    /**
     * Unchecked cast of the stored list; it is the same instance passed to setData.
     */
    public final List<PickerItem> getDataList() {
        return (List<PickerItem>) this.data;
    }

    public final void setOnAreaItemClickListener(OnItemClickListener itemClickListener) {
        Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");
        this.itemClickListener = itemClickListener;
    }

    /**
     * Walks all rows. For a row whose label equals the current selection, it nulls selectedItem
     * and redraws that row. After the first match, later rows are compared against a null label,
     * so only rows whose label is null are redrawn from then on.
     */
    private final void unselectMatchingItems() {
        int index = 0;
        for (PickerItem item : this.data) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            PickerItem pickerItem = this.selectedItem;
            if (TextUtils.equals(pickerItem != null ? pickerItem.getLabel() : null, item.getLabel())) {
                this.selectedItem = (PickerItem) null;
                getAdapter().notifyItemChanged(index);
            }
            index++;
        }
    }
}
