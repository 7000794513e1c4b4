/*
 * Adapter for a single-choice list whose entries mix RadioRecyclerView.RadioItem rows and
 * RadioRecyclerView.RadioSize separators. getItemViewType gives separators type 1001,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sizes a separator or fills
 * an ItemButtonViewWithCheckState row. Selection is the single index selectedPosition: each row
 * stores its position as its tag, and onClick reads it back, redraws the list and tells the chosen
 * item's listener.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.item.ItemButtonViewWithCheckState;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Each entry must be a RadioItem or a RadioSize, and the list must be set before the
     * RecyclerView asks for the item count.
     */
    List<Object> items;
    /**
     * A color resource id used for the checked background; 0 leaves the view's default.
     */
    int checkedColor;
    /**
     * Index into items of the checked row; only the row at this index is bound as checked.
     */
    int selectedPosition;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // 分隔条
            case 1001:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.zui_radio_recycler_item_separate_layout, parent, false);
                holder = new SeparatorViewHolder(itemView);
                break;
                default:
                    LayoutInflater factory = LayoutInflater.from(parent.getContext());
                    View view = factory.inflate(R.layout.zui_radio_recycler_item_layout, parent, false);
                    holder = new RadioItemViewHolder(view);
                    break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1001:
                RadioRecyclerView.RadioSize separator = (RadioRecyclerView.RadioSize) items.get(position);
                SeparatorViewHolder separatorHolder = (SeparatorViewHolder) holder;
                // The RadioSize's width field becomes the separator's height in pixels, with its
                // width matching the parent. Its height field, when non-zero, is applied as the
                // background color value.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separator.width);
                separatorHolder.separatorView.setLayoutParams(frameLayoutParams);
                if (separator.height != 0) {
                    separatorHolder.separatorView.setBackgroundColor(separator.height);
                }
                break;
            default:
                RadioItemViewHolder vh = (RadioItemViewHolder) holder;
                ItemButtonViewWithCheckState item = vh.radioItem;

                if (checkedColor != 0) {
                    item.setItemBgColorCheck(ContextCompat.getColor(item.getContext(), checkedColor));
                }

                RadioRecyclerView.RadioItem data = (RadioRecyclerView.RadioItem) items.get(position);
                item.setTitle(data.label);
                if (!TextUtils.isEmpty(data.tag)) {
                    item.setHint(data.tag);
                }
                if (!TextUtils.isEmpty(data.value)) {
                    item.setText(data.value);
                }

                // Every bind sets the check state, so after notifyDataSetChanged the previously
                // checked row is cleared.
                item.setChecked(position == selectedPosition);
                // onClick parses this position tag to find the clicked item.
                item.setTag(position);
                item.setOnClickListener(this);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        if (items != null && items.get(position) instanceof RadioRecyclerView.RadioSize) {
            itemType = 1001;
        } else {
            // Other entries get the base adapter's default type, which the default branches treat
            // as a radio row.
            itemType = super.getItemViewType(position);
        }
        return itemType;
    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        View separatorView;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            separatorView = itemView.findViewById(R.id.separate);
        }
    }

    public static class RadioItemViewHolder extends RecyclerView.ViewHolder {
        ItemButtonViewWithCheckState radioItem;

        public RadioItemViewHolder(View itemView) {
            super(itemView);
            radioItem = (ItemButtonViewWithCheckState) itemView.findViewById(R.id.radio_recycler_item);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (R.id.radio_recycler_item == v.getId()) {
            // The tag was set as an Integer in onBindViewHolder; parsing its string form recovers
            // the position.
            selectedPosition = Integer.parseInt(v.getTag().toString());
            // Redraws every row so only the new selection shows as checked, then notifies the
            // selected RadioItem's listener if it has one.
            notifyDataSetChanged();

            if (((RadioRecyclerView.RadioItem) items.get(selectedPosition)).listener != null) {
                ((RadioRecyclerView.RadioItem) items.get(selectedPosition)).listener.onItemSelected((RadioRecyclerView.RadioItem) items.get(selectedPosition));
            }
        }
    }
}
