/*
 * Drives a RecyclerView of goods categories that has a browsing mode and an edit mode. In browsing
 * mode a tap opens the category's goods through the hosting fragment, and a long press switches
 * the whole list into edit mode. In edit mode each row shows delete and edit icons and a drag
 * handle; touching the handle passes the row to the HolderCallback to start a drag. Each move
 * swaps two entries of the shared category list and hands the new order back to the fragment. The
 * fragment must be a ProductCategoryFragment, because the row actions and onItemMove cast it to
 * that type.
 */
package com.dornevik.wxd.goods.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.helper.ClearableHolder;
import com.dornevik.wxd.goods.helper.HeaderFooterAdapter;
import com.dornevik.wxd.goods.helper.HolderCallback;
import com.dornevik.wxd.goods.helper.ItemActionListener;
import com.dornevik.wxd.goods.ui.ProductCategoryFragment;

import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends HeaderFooterAdapter implements ItemActionListener{
    private List<GoodsTagItem> categories;
    /**
     * Read on every bind and also by the row listeners when they fire, so a mode change affects
     * both redraws and listeners that are already attached.
     */
    private boolean editMode = false;
    private Fragment fragment;
    /**
     * Receives the holder to drag; it is also called with null whenever a row is bound outside
     * edit mode.
     */
    private HolderCallback dragListener;

    public CategoryListAdapter(Fragment fragment, List<GoodsTagItem> categories, HolderCallback dragListener) {
        this.fragment = fragment;
        this.categories = categories;
        this.dragListener = dragListener;
    }

    public void setCategories(List<GoodsTagItem> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds every row, because icon visibility, the arrow background and the drag touch listener
     * are all set per row in onBindBasicItemViewHolder.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_list_recommend, null);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        // The listener is attached on each bind of the footer row; a tap opens the
        // "/union/product" route using the fragment's activity and reports the click for
        // analytics.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FragmentActivity activity = fragment.getActivity();
                ARouter.getInstance().build("/union/product").navigation(activity);
                AnalyticsTracker.reportButtonClick("home.product_manage.classification.union_goods");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_list_item, null);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindBasicItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        if (editMode) {
            viewHolder.deleteImage.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setBackgroundResource(R.drawable.category_item_drag_bg);
            viewHolder.editImage.setVisibility(View.VISIBLE);
            viewHolder.dragContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts on finger down rather than after a long press, so the handle
                    // moves at once; returning false leaves the event unconsumed for the row's
                    // other handling.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(viewHolder);
                    }
                    return false;
                }
            });
        } else {
            viewHolder.deleteImage.setVisibility(View.GONE);
            viewHolder.arrowImage.setBackgroundResource(R.drawable.ic_action_next_item);
            viewHolder.editImage.setVisibility(View.GONE);
            viewHolder.dragContainer.setOnTouchListener(null);
            // Binding a row in browsing mode also calls the drag listener with null, once for each
            // row bound.
            dragListener.onStartDrag(null);
        }

        // position indexes categories directly, so it must be the row's position within that list.
        final GoodsTagItem item = categories.get(position);
        viewHolder.name.setText(item.name);
        viewHolder.itemNum.setText(String.valueOf(item.itemNum));
        // In browsing mode a long press turns on edit mode for all rows, tells the fragment to
        // show its edit state, and disables the fragment's swipe. It then starts dragging the
        // pressed row right away. Returning true consumes the press, so the plain click below does
        // not also run.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    setEditMode(true);
                    ProductCategoryFragment productCategoryFragment = (ProductCategoryFragment) fragment;
                    productCategoryFragment.enterEditMode();
                    productCategoryFragment.setSwipeEnabled(false);
                }

                if (dragListener != null) {
                    dragListener.onStartDrag(viewHolder);
                }
                return true;
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps are ignored in edit mode, so rows open their goods list only while
                // browsing.
                if (!editMode) {
                    ((ProductCategoryFragment) fragment).openCategoryProducts(item);
                }
            }
        });

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The fragment gets the id as a string, together with the name, for its delete
                // confirmation.
                VdsAgent.onClick(this, v);
                ((ProductCategoryFragment) fragment).showDeleteConfirm(String.valueOf(item.id), item.name);
            }
        });

        viewHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((ProductCategoryFragment) fragment).openCategoryEdit(item);
            }
        });
    }

    @Override
    public int getBasicItemCount() {
        return categories.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * Swaps the two positions in the list, e.g. a move from 2 to 1 exchanges categories[2] and
     * categories[1]. This is the same list object that was passed in, so the caller's list is
     * reordered too. The move is then animated and the reordered list is passed to the fragment's
     * buildTagIds; returning true accepts the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        ((ProductCategoryFragment)fragment).buildTagIds(categories);
        return true;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public RecommendViewHolder(View view) {
            super(view);
            itemView = view;
        }
    }

    /**
     * Holds one row's views; the drag touch listener is attached to dragContainer rather than to
     * the whole row, so only that area starts a drag.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements ClearableHolder {
        public final ImageView deleteImage;
        public final TextView name;
        public final TextView itemNum;
        public final ImageView arrowImage;
        public final ImageView editImage;

        public final View insideLine;
        public final View line;

        public final View itemView;
        public final View dragContainer;

        public CategoryViewHolder(View view) {
            super(view);
            itemView = view;
            deleteImage = (ImageView) view.findViewById(R.id.product_category_list_item_del);
            name = (TextView) view.findViewById(R.id.product_category_list_item_name);
            itemNum = (TextView) view.findViewById(R.id.product_category_list_item_num);
            arrowImage = (ImageView) view.findViewById(R.id.product_category_list_item_arrow);
            editImage = (ImageView) view.findViewById(R.id.product_category_list_item_edit);
            insideLine = view.findViewById(R.id.product_category_list_item_line_inside);
            line = view.findViewById(R.id.product_category_list_item_line);

            dragContainer = view.findViewById(R.id.product_category_list_item_drag_container);
        }

        @Override
        public void onItemClear() {

        }
    }
}
