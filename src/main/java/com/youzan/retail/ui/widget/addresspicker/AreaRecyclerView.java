/*
 * Lists one level of areas vertically and tracks a single selected area, matched to rows by name
 * with TextUtils.equals. The inner adapter reads addresses and selectedAddress from the enclosing
 * view. A click on a row that is not already selected clears the old row, checks the new one and
 * reports it to the item click listener. setAreas and setSelectedArea let the owner replace the
 * rows and the check mark from outside.
 */
package com.youzan.retail.ui.widget.addresspicker;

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
import com.youzan.retail.ui.R;
import com.youzan.retail.ui.widget.CheckBoxView;

import java.util.List;

public final class AreaRecyclerView extends RecyclerView {
    /**
     * Rows of this page; getItemCount treats null as zero rows.
     */
    private List<Address> addresses;
    /**
     * Matched by name only, so two areas with the same name count as the same selection.
     */
    private Address selectedAddress;
    private OnAreaItemClickListener itemClickListener;

    public final class AreaAdapter extends Adapter<AreaViewHolder> {
        @Override
        public void onBindViewHolder(final AreaViewHolder holder, final int position) {
            List list = AreaRecyclerView.this.addresses;
            // getItemCount is zero while addresses is null, so no row gets bound before setAreas
            // supplies a list.
            if (list == null) {
                throw new NullPointerException();
            }
            final Address area = (Address) list.get(position);
            holder.getTextView().setText(area.getName());
            Address selected = AreaRecyclerView.this.selectedAddress;
            holder.getCheckBox().setChecked(TextUtils.equals(selected != null ? selected.getName() : null, area.getName()));
            // The label's selected state copies the check mark, so both reflect the same name
            // match.
            holder.getTextView().setSelected(holder.getCheckBox().isChecked());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Address current = AreaRecyclerView.this.selectedAddress;
                    // Tapping the already selected row does nothing, so the listener fires only
                    // when the choice changes.
                    if (!TextUtils.equals(current != null ? current.getName() : null, area.getName())) {
                        // clearSelection runs before the field is overwritten, because it needs
                        // the old value to find and redraw the previously checked row.
                        AreaRecyclerView.this.clearSelection();
                        AreaRecyclerView.this.selectedAddress = area;
                        AreaAdapter.this.notifyItemChanged(position);
                        OnAreaItemClickListener listener = AreaRecyclerView.this.itemClickListener;
                        if (listener != null) {
                            listener.onAreaItemClick(holder.itemView, area);
                        }
                    }
                }
            });
            // With the check box not clickable, taps on it are not consumed and reach the row's
            // click listener.
            holder.getCheckBox().setClickable(false);
        }

        @Override
        public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AreaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yzwidget_area_rv_item, parent, false));
        }

        @Override
        public int getItemCount() {
            List list = AreaRecyclerView.this.addresses;
            return list != null ? list.size() : 0;
        }
    }

    public final class AreaViewHolder extends ViewHolder {
        private final TextView textView;
        private final CheckBoxView checkBox;

        public final TextView getTextView() {
            return this.textView;
        }

        public final CheckBoxView getCheckBox() {
            return this.checkBox;
        }

        public AreaViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.area_item_tv);
            // Both ids must exist in the row layout; if either is missing, NullPointerException is
            // thrown.
            if (view == null) {
                throw new NullPointerException();
            }
            this.textView = (TextView) view;
            view = itemView.findViewById(R.id.area_item_checkbox);
            if (view == null) {
                throw new NullPointerException();
            }
            this.checkBox = (CheckBoxView) view;
        }
    }

    public interface OnAreaItemClickListener {
        void onAreaItemClick(View view, Address address);
    }

    /**
     * Every constructor calls this, so the adapter that the other methods reach through
     * getAdapter() exists once the view is built.
     */
    private final void setup() {
        LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(new AreaAdapter());
        setNestedScrollingEnabled(false);
    }

    public final void setAreas(List<Address> addresses) {
        this.addresses = addresses;
        // Redraws every row; the selection is kept and checked again by name on rebind.
        getAdapter().notifyDataSetChanged();
    }

    public final void setSelectedArea(Address selectedAddress) {
        // Clearing first redraws the old row unchecked; the loop then redraws each row whose name
        // matches the new selection.
        clearSelection();
        this.selectedAddress = selectedAddress;
        if (this.addresses != null) {
            int index = 0;
            for (Address item : this.addresses) {
                int next = index + 1;
                if (TextUtils.equals(selectedAddress != null ? selectedAddress.getName() : null, item.getName())) {
                    getAdapter().notifyItemChanged(index);
                }
                index = next;
            }
        }
    }

    public final List<Address> getArea() {
        return this.addresses;
    }

    public final void setOnAreaItemClickListener(OnAreaItemClickListener onAreaItemClickListener) {
        this.itemClickListener = onAreaItemClickListener;
    }

    // Clears the current selection and refreshes the row that showed it.
    private final void clearSelection() {
        // At the first row matching the current selection, the field is set to null and that row
        // is redrawn. If no row matches, selectedAddress is left as it was.
        if (this.addresses != null) {
            int index = 0;
            for (Address item : this.addresses) {
                int i = index + 1;
                Address current = this.selectedAddress;
                if (TextUtils.equals(current != null ? current.getName() : null, item.getName())) {
                    this.selectedAddress = (Address) null;
                    getAdapter().notifyItemChanged(index);
                }
                index = i;
            }
        }
    }

    public AreaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public AreaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public AreaRecyclerView(Context context) {
        super(context);
        setup();
    }
}
