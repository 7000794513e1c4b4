/*
 * Feeds a RecyclerView grid of square image cells that the drag-and-drop library can reorder,
 * backed by an ItemCollection passed in by the caller. When editable, a placeholder add cell of
 * view type 1 is kept after the images. appendItems inserts before it and drops it once the count
 * passes maxCount, and removeItem brings it back. Cell size comes from a width split across
 * spanCount columns: first the screen width, later the container width from setContainerWidth.
 * Taps and deletes are only passed to listeners with the holder's current position, so deleting is
 * up to the caller.
 */
package com.youzan.mobile.rigorimagedragview.draggable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.callback.OnAddClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemClickListener;
import com.youzan.mobile.rigorimagedragview.callback.OnItemDeleteListener;
import com.youzan.mobile.rigorimagedragview.model.GridItem;
import com.youzan.mobile.rigorimagedragview.model.ItemCollection;
import com.youzan.mobile.rigorimagedragview.util.DebugLog;
import com.youzan.mobile.rigorimagedragview.util.DrawableUtils;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class DraggableGridAdapter extends RecyclerView.Adapter<ViewHolder>
    implements DraggableItemAdapter<DraggableGridAdapter.DraggableItemViewHolder> {

  /**
   * Side of a square image cell in pixels, computed by the same formula in the constructor and
   * setContainerWidth.
   */
  private int itemSize;
  /**
   * Inset on every side of the placeholder cell, which is drawn itemSize - 2 * itemPadding wide.
   */
  private int itemPadding;
  /**
   * The placeholder stays while the count, placeholder included, is at most this value.
   */
  private int maxCount;
  private int spanCount;
  private boolean editable;
  private boolean showOverview;
  /**
   * Last width given to setContainerWidth, and 0 until then.
   */
  private int containerWidth;
  /**
   * Layout for the placeholder cell; a non-zero value takes priority over customView.
   */
  private int emptyLayoutRes = 0;

  private Context context;
  private OnAddClickListener addClickListener;
  private OnItemClickListener itemClickListener;
  private OnItemDeleteListener deleteClickListener;

  /**
   * Every change made here is followed by a notify call so the RecyclerView stays in step with the
   * list.
   */
  private ItemCollection items;

  /**
   * A single view handed to the placeholder holder when no layout resource is set.
   */
  private View customView;

  // view type 1: the "add" placeholder shown while editable
  private final GridItem placeholderItem = new GridItem() {
    // The fixed id keeps the placeholder stable under stable ids. It is found again by reference
    // in removeItem and appendItems, since equals is not overridden.
    @Override public long getId() {
      return -100L;
    }

    @Override public String getUri() {
      return "";
    }

    @Override public int getViewType() {
      return 1;
    }
  };

  public DraggableGridAdapter(Context context, ItemCollection items, int spanCount, int maxCount,
      boolean editable, boolean showOverview) {
    this.context = context;
    this.items = items;
    this.maxCount = maxCount;
    this.spanCount = spanCount;
    this.editable = editable;
    this.showOverview = showOverview;

    // Example: a 1080 px screen, 16 px spacing and 4 columns give (1080 - 16 * 5) / 4 = 250. There
    // are spanCount + 1 gaps because both outer edges get spacing, the same as includeEdge in the
    // fragment's decoration.
    this.itemSize = (int) ((context.getResources().getDisplayMetrics().widthPixels
        - context.getResources().getDimension(R.dimen.draggable_grid_item_spacing) * (
        spanCount + 1))
        / spanCount);
    this.itemPadding =
        (int) context.getResources().getDimension(R.dimen.draggable_grid_item_padding);

    // Ids come from GridItem.getId, so each item needs a distinct id; the drag library works from
    // stable ids.
    setHasStableIds(true);

    // add placeholder item
    addPlaceholder();
  }

  /**
   * Read at the next appendItems or removeItem; the placeholder already in the list is not changed
   * here.
   */
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  /**
   * Recomputes itemSize and rebinds, using the width last given to setContainerWidth.
   */
  public void setSpanCount(int spanCount) {
    this.spanCount = spanCount;
    setContainerWidth(containerWidth);
  }

  /**
   * Affects the delete button at the next bind; the placeholder is only added or dropped by later
   * list changes.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Takes effect the next time position 0 is bound.
   */
  public void setShowOverview(boolean showOverview) {
    this.showOverview = showOverview;
  }

  /**
   * Uses the constructor's formula with the measured width instead of the screen width, then
   * rebinds everything so each cell takes the new size.
   */
  public void setContainerWidth(int containerWidth) {
    this.containerWidth = containerWidth;
    this.itemSize = (int) ((containerWidth
        - context.getResources().getDimension(R.dimen.draggable_grid_item_spacing) * (
        spanCount + 1))
        / spanCount);
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ViewHolder vh;
    View view;

    // For view type 1 the checks run in this order: layout resource, then custom view, then the
    // built-in add cell. onBindViewHolder repeats the same test to choose its cast, so set these
    // before any placeholder holder is created.
    switch (viewType) {
      case 1: // placeholder item
        if (emptyLayoutRes != 0) {
          view = inflater.inflate(emptyLayoutRes, parent, false);
          vh = new CustomViewHolder(view);
        } else if (customView != null) {
          vh = new CustomViewHolder(customView);
        } else {
          view = inflater.inflate(R.layout.grid_item_normal, parent, false);
          vh = new AddItemViewHolder(view);
        }
        break;
      // Every other view type gets a draggable image cell.
      default:
        view = inflater.inflate(R.layout.grid_item_draggable, parent, false);
        vh = new DraggableItemViewHolder(view);
        break;
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Dispatches on the holder's type; a type other than 0 or 1 is left unbound.
    switch (holder.getItemViewType()) {
      case 0: // draggable item
        bindDraggableItem((DraggableItemViewHolder) holder, position);
        break;
      case 1: // placeholder item
        if (emptyLayoutRes != 0 || customView != null) {
          bindCustomItem((CustomViewHolder) holder, position);
        } else {
          bindAddItem((AddItemViewHolder) holder, position);
        }
        break;
    }
  }

  @Override
  public long getItemId(int position) {
    // Adapter positions map straight onto the collection, with the placeholder included.
    return items.getItem(position).getId();
  }

  @Override
  public int getItemViewType(int position) {
    return items.getItem(position).getViewType();
  }

  @Override
  public int getItemCount() {
    return items.getCount();
  }

  @Override
  public void onMoveItem(int fromPosition, int toPosition) {
    // The drag manager calls this as a cell passes over others. The collection is moved before
    // notifying, so any rebind reads the new order.
    DebugLog.log("DraggableGridAdapter",
        "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

    items.moveItem(fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public boolean onCheckCanStartDrag(DraggableItemViewHolder holder, int position, int x,
      int y) {
    // Only image cells (type 0) can be picked up.
    return holder.getItemViewType() == 0;
  }

  @Override
  public ItemDraggableRange onGetItemDraggableRange(DraggableItemViewHolder holder,
      int position) {
    // No range is returned, so the drag is not limited to a span of positions.
    return null;
  }

  @Override
  public void onItemDragStarted(int position) {

  }

  @Override
  public boolean onCheckCanDrop(int fromPosition, int toPosition) {
    // Refuses drops onto the placeholder so it stays after the images. This is only consulted
    // because the fragment turns on the can-drop check.
    return items.getItem(toPosition).getViewType() == 0;
  }

  @Override
  public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

  }

  private void bindDraggableItem(final DraggableItemViewHolder holder, final int position) {
    // The item captured here is what the click callbacks report, together with the holder's
    // position at tap time.
    final GridItem item = items.getItem(position);

    // item container
    holder.container.getLayoutParams().width = itemSize;
    holder.container.getLayoutParams().height = itemSize;

    // item image
    holder.image.getLayoutParams().width = itemSize;
    holder.image.getLayoutParams().height = itemSize;
    holder.image.resize(itemSize, itemSize).setImageUri(item.getUri());

    // item click listener
    holder.container.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The holder's current position: a drag moves cells without rebinding them.
        if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          itemClickListener.onItemClick(holder.getAdapterPosition(), item);
        }
      }
    });

    // delete button
    if (editable) {
      // The delete button shows only in edit mode; the listener decides what deleting does.
      holder.deleteButton.setVisibility(View.VISIBLE);
      holder.deleteButton.setOnClickListener(new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // Same check as the item click: a holder being removed reports NO_POSITION and the tap
          // is ignored.
          if (deleteClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            deleteClickListener.onItemDelete(holder.getAdapterPosition(), item);
          }
        }
      });
    } else {
      holder.deleteButton.setVisibility(View.GONE);
    }

    // item overview
    if (showOverview && position == 0) {
      // The label is as wide as the cell and a third as tall, for example 250 by 83.
      holder.overviewText.getLayoutParams().width = itemSize;
      holder.overviewText.getLayoutParams().height = itemSize / 3;
      holder.overviewText.setVisibility(View.VISIBLE);
    } else {
      holder.overviewText.setVisibility(View.GONE);
    }

    // set background resource (target view ID: container)
    final int dragStateFlags = holder.getDragStateFlags();

    // The background is only changed when the drag state changed since the last bind. Active is
    // tested before dragging, so a cell with both bits set gets the active background.
    if ((dragStateFlags & 0x80000000) != 0) { // drag state updated
      final int bgResId;

      if ((dragStateFlags & 2) != 0) { // active
        // The foreground drawable's state is cleared so it does not keep a pressed or similar
        // state while the cell is being dragged.
        bgResId = R.drawable.bg_item_dragging_active_state;

        // reset the container's foreground drawable state
        DrawableUtils.resetState(holder.container.getForeground());
      } else if ((dragStateFlags & 1) != 0) { // dragging
        bgResId = R.drawable.bg_item_dragging_state;
      } else {
        bgResId = R.drawable.bg_item_normal_state;
      }

      holder.container.setBackgroundResource(bgResId);
    }
  }

  private void bindAddItem(final AddItemViewHolder holder, int position) {
    final GridItem item = items.getItem(position);

    // item container size
    holder.root.getLayoutParams().width = itemSize - itemPadding * 2;
    // Example: 250 - 2 * 8 = 234 px, so the add cell sits inset within its grid slot.
    holder.root.getLayoutParams().height = itemSize - itemPadding * 2;

    // add text
    if (1 == items.getCount()) {
      // A count of 1 means the placeholder is alone, so the overview text is used; once any image
      // is present, the detail text is used.
      holder.addText.setText(R.string.add_item_overview);
    } else {
      holder.addText.setText(R.string.add_item_detail);
    }

    // item click listener
    holder.root.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Adding is left to the listener; nothing is inserted here.
        if (addClickListener != null) {
          addClickListener.onAddClick();
        }
      }
    });
  }

  private void bindCustomItem(final CustomViewHolder holder, int position) {
    final GridItem item = items.getItem(position);

    // item container size
    holder.view.getLayoutParams().width = itemSize - itemPadding * 2;
    holder.view.getLayoutParams().height = itemSize - itemPadding * 2;

    // item click listener
    holder.view.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (addClickListener != null) {
          addClickListener.onAddClick();
        }
      }
    });

    // let the whole view receive the click
    if (holder.view instanceof ViewGroup) {
      // Only direct children are made non-clickable, so a clickable grandchild would still take
      // its own taps.
      final ViewGroup vp = (ViewGroup) holder.view;
      final int n = vp.getChildCount();

      for (int i = 0; i < n; i++) {
        vp.getChildAt(i).setClickable(false);
      }
    }
  }

  private void addPlaceholder() {
    // Appends at the end, which is position 0 when called from the constructor or from setItems
    // after clearing. Nothing happens when the grid is not editable.
    if (editable) {
      items.addItem(placeholderItem);
      notifyItemRangeInserted(0, 1);
    }
  }

  /**
   * Returns the collection's own list with the placeholder included. ArrayItemCollection hands
   * back its backing list, so changes made through it skip the notify calls.
   */
  public List<GridItem> getItems() {
    return items.getItems();
  }

  public void setItems(List<GridItem> items) {
    // Order matters: clearing first leaves the placeholder alone at position 0, so appendItems
    // inserts before it.
    clearItems();
    addPlaceholder();
    appendItems(items);
  }

  public void appendItems(List<GridItem> list) {
    // Count before insertion. When editable, the placeholder is the last row, so itemCount - 1 is
    // where insertion goes.
    final int itemCount = items.getCount();

    // insert before the placeholder, drop the placeholder once over max
    if (editable) {
      items.insertItems(itemCount - 1, list);
      // Example with maxCount 16: 14 images plus the placeholder is 15, and appending 2 gives 17 >
      // 16, so the placeholder leaves and 16 images remain. With 15 images plus the placeholder
      // (16), the placeholder stays.
      if (items.getCount() > this.maxCount) {
        items.removeItem(placeholderItem);
        notifyItemRemoved(itemCount - 1);
      }
      // Reported after the placeholder's removal, from its old row, where insertion began.
      notifyItemRangeInserted(itemCount - 1, list.size());
    } else {
      // Not editable means no placeholder, so new items go at the end.
      items.insertItems(itemCount, list);
      notifyItemRangeInserted(itemCount, list.size());
    }
  }

  public void removeItem(int position) {
    items.removeAt(position);
    notifyItemRemoved(position);
    // re-add the placeholder at the end when below max
    if (editable && items.getCount() < maxCount && !items.getItems()
        .contains(placeholderItem)) {
      // Example with maxCount 16: deleting one of 16 images leaves 15 < 16, so the placeholder
      // comes back at position 15. The contains check matches it by reference.
      items.addItem(placeholderItem);
      notifyItemInserted(items.getCount() - 1);
    }
    // Rebinds the following cells so the overview label and the add cell's text stay current.
    notifyItemRangeChanged(position, items.getCount());
  }

  public void clearItems() {
    // The placeholder goes too; setItems adds it back.
    items.clear();
    notifyDataSetChanged();
  }

  public void setOnAddClickListener(OnAddClickListener listener) {
    this.addClickListener = listener;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public void setOnItemDeleteListener(OnItemDeleteListener listener) {
    this.deleteClickListener = listener;
  }

  /**
   * Read when placeholder holders are created, so set it before the list first shows.
   */
  public void setEmptyLayoutRes(int emptyLayoutRes) {
    this.emptyLayoutRes = emptyLayoutRes;
  }

  /**
   * Used only when no layout resource is set; read when placeholder holders are created.
   */
  public void setEmptyView(View customView) {
    this.customView = customView;
  }

  /**
   * Holds the placeholder's custom layout or view; its click is wired in bindCustomItem.
   */
  public static class CustomViewHolder extends ViewHolder {

    public View view;

    public CustomViewHolder(View v) {
      super(v);
      this.view = v;
    }
  }

  /**
   * Built-in placeholder cell; its layout must contain the item_add TextView.
   */
  public static class AddItemViewHolder extends ViewHolder {
    public TextView addText;
    public View root;

    public AddItemViewHolder(View v) {
      super(v);
      this.root = v;
      this.addText = (TextView) v.findViewById(R.id.item_add);
    }
  }

  /**
   * Image cell; extends the library's holder so drag state flags are tracked per holder.
   */
  public static class DraggableItemViewHolder extends AbstractDraggableItemViewHolder {
    public FrameLayout container;
    public YzImgView image;
    public TextView overviewText;
    public ImageView deleteButton;

    public DraggableItemViewHolder(View v) {
      super(v);

      this.container = (FrameLayout) v.findViewById(R.id.container);
      this.image = (YzImgView) v.findViewById(R.id.item_image);
      this.overviewText = (TextView) v.findViewById(R.id.item_overview);
      this.deleteButton = (ImageView) v.findViewById(R.id.item_delete);
    }
  }
}
