/*
 * A vertical grid RecyclerView of GridItems that can be reordered by long-press drag. The
 * constructors build a GridLayoutManager, a RecyclerViewDragDropManager and a DraggableGridAdapter
 * wrapped by that manager, then add spacing decoration. Setters push their values into the adapter
 * and managers, so they need the view to be attached. On detach the managers and the wrapper are
 * released and nulled, and on the next attach they are rebuilt around the same grid adapter, which
 * keeps its items across the cycle.
 */
package com.youzan.mobile.rigorimagedragview;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.rigorimagedragview.model.ArrayItemCollection;
import com.youzan.mobile.rigorimagedragview.model.GridItem;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableSpacingDecoration;
import com.youzan.mobile.rigorimagedragview.decoration.GridSpacingDecoration;
import com.youzan.mobile.rigorimagedragview.callback.OnAddClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemDeleteListener;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraggableLayout extends RecyclerView {
    private int addButtonLayoutRes;
    private View addButtonView;
    private boolean editable;
    private GridLayoutManager gridLayoutManager;
    private LayoutHolder holder;
    private ItemDecoration itemDecoration;
    private RecyclerViewDragDropManager dragDropManager;
    private DraggableGridAdapter draggableAdapter;
    /**
     * Items handed over before the adapter exists; initialize applies them once the adapter is
     * built.
     */
    private List<GridItem> pendingDatas;
    private boolean showOverview;
    private int spanCount;
    private int maxCount;
    /**
     * Drag-and-drop wrapper around draggableAdapter; this, not the grid adapter itself, is set on
     * the RecyclerView.
     */
    private Adapter wrappedAdapter;

    /**
     * Defaults of 4 columns, at most 16 items, editable and overview shown must be set before
     * initialize, which reads them when building the adapter and layout manager.
     */
    public DraggableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.spanCount = 4;
        this.maxCount = 16;
        this.editable = true;
        this.showOverview = true;
        this.addButtonLayoutRes = 0;
        initialize(context);
    }

    public DraggableLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.spanCount = 4;
        this.maxCount = 16;
        this.editable = true;
        this.showOverview = true;
        this.addButtonLayoutRes = 0;
        initialize(context);
    }

    /**
     * Uses gridLayoutManager, which is null after detach, so it is to be called while the view is
     * attached.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        this.draggableAdapter.setSpanCount(spanCount);
        this.gridLayoutManager.setSpanCount(spanCount);
        // The old decoration is removed first; otherwise the new spacing would be added on top of
        // the old one.
        removeItemDecoration(this.itemDecoration);
        updateItemDecoration();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        this.draggableAdapter.setMaxCount(maxCount);
    }

    /**
     * Drag is switched through the long-press setting alone; the manager stays attached to the
     * view until detach.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        this.draggableAdapter.setEditable(editable);
        if (this.editable) {
            // Drag support is switched through the long-press setting, so the manager stays
            // attached; it is released only on detach.
            this.dragDropManager.setInitiateOnLongPress(true);
        } else {
            this.dragDropManager.setInitiateOnLongPress(false);
        }
    }

    public void setShowOverview(boolean showOverview) {
        this.showOverview = showOverview;
        this.draggableAdapter.setShowOverview(showOverview);
    }

    private void initialize(Context context) {
        setupView(context);
        setupAdapter(context);
    }

    private void setupView(Context context) {
        this.holder = new LayoutHolder(this);
        setClipChildren(true);
        setClipToPadding(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    private void setupAdapter(Context context) {
        // Orientation 1 is RecyclerView.VERTICAL, and the grid is not reversed.
        this.gridLayoutManager = new GridLayoutManager(getContext(), this.spanCount, 1, false);
        this.dragDropManager = new RecyclerViewDragDropManager();
        // Shadow drawn under the dragged item; the drawable must be a nine-patch, or the cast
        // fails.
        this.dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
        this.dragDropManager.setInitiateOnLongPress(true);
        this.dragDropManager.setCheckCanDropEnabled(true);
        this.dragDropManager.setInitiateOnMove(false);
        // A drag starts only after a 750 ms long press, never on plain movement.
        this.dragDropManager.setLongPressTimeout(750);
        this.draggableAdapter = new DraggableGridAdapter(getContext(), new ArrayItemCollection(), this.spanCount, this.maxCount, this.editable, this.showOverview);
        if (this.addButtonLayoutRes != 0) {
            this.draggableAdapter.setEmptyLayoutRes(this.addButtonLayoutRes);
        } else if (this.addButtonView != null) {
            this.draggableAdapter.setEmptyView(this.addButtonView);
        }
        this.draggableAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
            @Override
            public void onItemDelete(int index, GridItem item) {
                draggableAdapter.removeItem(index);
            }
        });
        // The wrapper comes from the drag manager so it can track item moves; the manager must
        // then be attached to this view to receive touches.
        this.wrappedAdapter = this.dragDropManager.createWrappedAdapter(this.draggableAdapter);
        DraggableItemAnimator defaultItemAnimator = new DraggableItemAnimator();
        setLayoutManager(this.gridLayoutManager);
        setAdapter(this.wrappedAdapter);
        setItemAnimator(defaultItemAnimator);
        updateItemDecoration();
        if (this.editable) {
            this.dragDropManager.attachRecyclerView(this);
        }
        if (this.pendingDatas != null) {
            this.draggableAdapter.setItems(this.pendingDatas);
        }
        // Posted because getWidth() is still 0 during construction; the width is passed to the
        // adapter after layout.
        post(new Runnable() {
            @Override
            public void run() {
                draggableAdapter.setContainerWidth(getWidth());
            }
        });
    }

    private void updateItemDecoration() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.draggable_grid_item_spacing);
        // shouldUseSpacingDecoration returns true, so GridSpacingDecoration is the decoration that
        // gets added.
        if (shouldUseSpacingDecoration()) {
            this.itemDecoration = new GridSpacingDecoration(this.spanCount, dimensionPixelSize, true);
        } else {
            this.itemDecoration = new DraggableSpacingDecoration((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1), this.spanCount, dimensionPixelSize, true);
        }
        addItemDecoration(this.itemDecoration);
    }

    private boolean shouldUseSpacingDecoration() {
        return true;
    }

    /**
     * Builds a new list with only the items whose view type is 0, in adapter order; it is empty
     * when there is no adapter.
     */
    public List<GridItem> getDraggableDatas() {
        List<GridItem> arrayList = new ArrayList();
        if (this.draggableAdapter != null) {
            for (GridItem gridItem : this.draggableAdapter.getItems()) {
                if (gridItem.getViewType() == 0) {
                    arrayList.add(gridItem);
                }
            }
        }
        return arrayList;
    }

    /**
     * Buffers the list in pendingDatas when no adapter exists yet, and otherwise hands it straight
     * to the adapter.
     */
    public void setDraggableDatas(List<GridItem> datas) {
        if (this.draggableAdapter == null) {
            this.pendingDatas = datas;
        } else {
            this.draggableAdapter.setItems(datas);
        }
    }

    public void setItemAddCallback(OnAddClickListener callback) {
        this.draggableAdapter.setOnAddClickListener(callback);
    }

    public void setItemClickCallback(OnItemClickListener callback) {
        this.draggableAdapter.setOnItemClickListener(callback);
    }

    /**
     * Passed straight to the adapter; the checks in setupAdapter cannot see it, since they run in
     * the constructor before any setter.
     */
    public void setAddButtonLayoutRes(int layoutRes) {
        this.addButtonLayoutRes = layoutRes;
        this.draggableAdapter.setEmptyLayoutRes(this.addButtonLayoutRes);
    }

    public void setAddButtonView(View addButtonView) {
        this.addButtonView = addButtonView;
        this.draggableAdapter.setEmptyView(this.addButtonView);
    }

    /**
     * A null dragDropManager means onDetachedFromWindow ran before; on the first attach the
     * objects from setupAdapter are kept.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, the managers and the wrapper are built again around the same grid adapter.
        if (this.dragDropManager == null) {
            this.gridLayoutManager = new GridLayoutManager(getContext(), this.spanCount, 1, false);
            this.dragDropManager = new RecyclerViewDragDropManager();
            this.dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
            // The long-press setting follows the current editable flag, so a read-only layout
            // stays read-only after reattach.
            this.dragDropManager.setInitiateOnLongPress(this.editable);
            this.dragDropManager.setCheckCanDropEnabled(true);
            this.dragDropManager.setInitiateOnMove(false);
            this.dragDropManager.setLongPressTimeout(750);
            this.wrappedAdapter = this.dragDropManager.createWrappedAdapter(this.draggableAdapter);
            setLayoutManager(this.gridLayoutManager);
            setAdapter(this.wrappedAdapter);
            setItemAnimator(new DraggableItemAnimator());
            // Item decorations survive detach, so they are not added again here.
            this.dragDropManager.attachRecyclerView(this);
        }
    }

    /**
     * The drag manager and adapter wrapper are released before the superclass detach, and the
     * fields are nulled so that the next attach rebuilds them.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.dragDropManager != null) {
            this.dragDropManager.release();
            this.dragDropManager = null;
        }
        setItemAnimator(null);
        setAdapter(null);
        if (this.wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(this.wrappedAdapter);
            this.wrappedAdapter = null;
        }
        this.gridLayoutManager = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && this.dragDropManager != null) {
            this.dragDropManager.cancelDrag();
        }
    }

    /**
     * Holds a reference back to the layout that created it.
     */
    public static class LayoutHolder {
        private DraggableLayout layout;

        LayoutHolder(DraggableLayout draggableLayout) {
            this.layout = draggableLayout;
        }
    }
}
