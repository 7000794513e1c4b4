/*
 * Hosts the draggable image grid. onViewCreated builds the RecyclerView, GridLayoutManager, drag
 * manager and DraggableGridAdapter, and onDestroyView tears them down. The four settings come from
 * configure, through the constructor defaults or newInstance, and survive re-creation through the
 * instance-state bundle. Items set while no view exists, or left when the view is destroyed, are
 * held in initialItems and given to the next adapter. Deletes remove the cell at once, while add
 * and item clicks go to listeners that must be set before the view is created.
 */
package com.youzan.mobile.rigorimagedragview.draggable;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.callback.OnAddClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemDeleteListener;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableSpacingDecoration;
import com.youzan.mobile.rigorimagedragview.decoration.GridSpacingDecoration;
import com.youzan.mobile.rigorimagedragview.model.ArrayItemCollection;
import com.youzan.mobile.rigorimagedragview.model.GridItem;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@Instrumented
public class DraggableGridFragment extends Fragment {

  private int spanCount;
  private int maxCount;
  private boolean editable;
  private boolean showOverview;
  private int emptyViewResId = 0;

  private DraggableGridAdapter gridAdapter;
  private OnAddClickListener addClickListener;
  private OnItemClickListener itemClickListener;
  private View emptyView;
  /**
   * Items held while no adapter exists; handed to the adapter in onViewCreated.
   */
  private List<GridItem> initialItems;

  private RecyclerViewDragDropManager dragManager;
  private RecyclerView recyclerView;
  /**
   * Wrapper from the drag manager; this, not gridAdapter, is what the RecyclerView is given.
   */
  private RecyclerView.Adapter adapter;
  private GridLayoutManager layoutManager;

  public DraggableGridFragment() {
    // Defaults are 4 columns, 16 items, editable and overview shown; onCreate may replace them
    // from saved state.
    configure(4, 16, true, true);
  }

  private static final String STATE_SPAN_COUNT = "STATE_SPAN_COUNT";
  private static final String STATE_MAX_COUNT = "STATE_MAX_COUNT";
  private static final String STATE_EDITABLE = "STATE_EDITABLE";
  private static final String STATE_SHOW_OVERVIEW = "STATE_SHOW_OVERVIEW";

  /**
   * The settings go into fields, not arguments. After re-creation they come back only through
   * onSaveInstanceState and onCreate.
   */
  public static DraggableGridFragment newInstance(int spanCount, int maxCount, boolean editable,
      boolean showOverview) {
    DraggableGridFragment f = new DraggableGridFragment();
    f.configure(spanCount, maxCount, editable, showOverview);
    return f;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(STATE_SPAN_COUNT, spanCount);
    outState.putInt(STATE_MAX_COUNT, maxCount);
    outState.putBoolean(STATE_EDITABLE, editable);
    outState.putBoolean(STATE_SHOW_OVERVIEW, showOverview);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // With no saved state, the values configure set are kept.
    if (savedInstanceState == null) {
      super.onCreate(savedInstanceState);
      return;
    }

    super.onCreate(savedInstanceState);

    // The fallbacks equal the constructor defaults.
    spanCount = savedInstanceState.getInt(STATE_SPAN_COUNT, 4);
    maxCount = savedInstanceState.getInt(STATE_MAX_COUNT, 16);
    editable = savedInstanceState.getBoolean(STATE_EDITABLE, true);
    showOverview = savedInstanceState.getBoolean(STATE_SHOW_OVERVIEW, true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_draggable_grid_view, container, false);
    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final View v = getView();
    recyclerView = (RecyclerView) v.findViewById(R.id.draggable_grid_view);

    // Vertical grid with spanCount columns, the same count the adapter and the decoration use.
    layoutManager = new GridLayoutManager(getContext(), spanCount, LinearLayoutManager.VERTICAL,
        false);

    // drag & drop manager
    dragManager = new RecyclerViewDragDropManager();
    // The cast needs the drawable to be a nine-patch, since the drag manager takes a
    // NinePatchDrawable.
    dragManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(),
        R.drawable.material_shadow_z3));
    // A drag starts only on a 750 ms long press, not on move. The can-drop check lets the adapter
    // refuse the placeholder as a target.
    dragManager.setInitiateOnLongPress(true);
    dragManager.setCheckCanDropEnabled(true);
    dragManager.setInitiateOnMove(false);
    dragManager.setLongPressTimeout(750);

    // rigor gridAdapter
    ArrayItemCollection items = new ArrayItemCollection();
    // The collection starts empty, so the constructor adds only the placeholder, and only when
    // editable.
    gridAdapter =
        new DraggableGridAdapter(getContext(), items, spanCount, maxCount, editable, showOverview);

    // empty view
    if (emptyViewResId != 0) {
      // Set before the adapter is attached, so placeholder holders are made with the right layout.
      gridAdapter.setEmptyLayoutRes(emptyViewResId);
    } else if (emptyView != null) {
      gridAdapter.setEmptyView(emptyView);
    }

    // Listeners are copied now; later setOn...Listener calls do not reach this adapter.
    gridAdapter.setOnAddClickListener(addClickListener);
    gridAdapter.setOnItemClickListener(itemClickListener);
    gridAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
      @Override
      public void onItemDelete(int position, GridItem item) {
        // Deleting removes the cell straight away, at the holder's current position.
        gridAdapter.removeItem(position);
      }
    });
    // The wrapper is what the RecyclerView gets, so drag moves pass through it to gridAdapter.
    adapter = dragManager.createWrappedAdapter(gridAdapter);

    final DraggableItemAnimator animator = new DraggableItemAnimator();

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setItemAnimator(animator);
    // Same dimension the adapter subtracts, so cells and gaps add up to the width, for example 4 *
    // 250 + 5 * 16 = 1080.
    final int spacing =
        getResources().getDimensionPixelSize(R.dimen.draggable_grid_item_spacing);
    // Both branches use includeEdge true, matching the adapter's spanCount + 1 gaps.
    if (isSpacingDecorationEnabled()) {
      recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));
    } else {
      recyclerView.addItemDecoration(new DraggableSpacingDecoration(
          (NinePatchDrawable) ContextCompat.getDrawable(getContext(),
              R.drawable.material_shadow_z1), spanCount, spacing, true));
    }

    // only editable grids can be dragged
    if (editable) {
      // Without attaching, no long press starts a drag, so a read-only grid keeps its order.
      dragManager.attachRecyclerView(recyclerView);
    }

    // initial data
    if (initialItems != null) {
      // Goes through setItems so the list is cleared and the placeholder sits after the items.
      gridAdapter.setItems(initialItems);
    }

    // setup item view containerWidth to calculate item view height under spanCount
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        // Posted so it runs after layout, when getWidth is no longer 0; this rebinds every cell at
        // the final size.
        gridAdapter.setContainerWidth(recyclerView.getWidth());
      }
    });
  }

  @Override
  public void onPause() {
    VdsAgent.onFragmentPause(this);
    // Ends any drag in progress before the fragment pauses.
    dragManager.cancelDrag();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // Release order is the drag manager, then the RecyclerView's animator and adapter, then the
    // wrapper chain. The fields are nulled so the next view builds fresh ones.
    if (dragManager != null) {
      dragManager.release();
      dragManager = null;
    }

    if (recyclerView != null) {
      recyclerView.setItemAnimator(null);
      recyclerView.setAdapter(null);
      recyclerView = null;
    }

    if (adapter != null) {
      WrapperAdapterUtils.releaseAll(adapter);
      adapter = null;
    }

    layoutManager = null;

    // Keep the current items so the next view starts from them, and later setItems calls
    // are held until then.
    if (gridAdapter != null) {
      initialItems = getItems();
      gridAdapter = null;
    }

    super.onDestroyView();
  }

  /**
   * Selects the plain spacing decoration in onViewCreated; the other branch adds the shadow
   * decorator.
   */
  private boolean isSpacingDecorationEnabled() {
    return true;
  }

  /**
   * Only stores the values; they are used when the next view is created, not on a live grid.
   */
  private void configure(int spanCount, int maxItemCount, boolean editable, boolean showOverview) {
    this.spanCount = spanCount;
    this.maxCount = maxItemCount;
    this.editable = editable;
    this.showOverview = showOverview;
  }

  /**
   * Returns a new list each call, so changing it does not affect the grid. Without a view, the
   * items held for the next one are returned.
   */
  public List<GridItem> getItems() {
    List<GridItem> list = new ArrayList<>();
    List<GridItem> items = gridAdapter != null ? gridAdapter.getItems() : initialItems;
    if (items != null) {
      for (GridItem item : items) {
        // draggable items only, without the placeholder
        if (item.getViewType() == 0) {
          list.add(item);
        }
      }
    }
    return list;
  }

  /**
   * Without a view, the list is stored as given, replacing any held items, and used at the next
   * onViewCreated.
   */
  public void setItems(List<GridItem> items) {
    if (gridAdapter == null) {
      this.initialItems = items;
    } else {
      gridAdapter.setItems(items);
    }
  }

  /**
   * Read only in onViewCreated, so call before the view is created.
   */
  public void setOnAddClickListener(OnAddClickListener listener) {
    this.addClickListener = listener;
  }

  /**
   * Read only in onViewCreated, so call before the view is created.
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    VdsAgent.onFragmentHiddenChanged(this, hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    VdsAgent.onFragmentResume(this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
  }
}
