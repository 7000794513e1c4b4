/*
 * A vertical panel holding a grid of items, a cancel button and a divider, with a HunterAdapter
 * bound to the grid. Cancel taps and item taps are forwarded to listeners the caller sets. Column
 * count and cancel-button visibility come from XML attributes, defaulting to 4 and true, and can
 * be changed afterwards through setters. Items arrive through setHunterItemList, which replaces
 * the adapter's contents. Listeners are read at click time, so they can be set before or after the
 * items.
 */
package com.dornevik.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 九宫格分享视图
 */
public class HunterView extends LinearLayout {
  /**
   * Both listeners stay null until set, and taps are ignored while they are null.
   */
  private OnCancelClickedListener onCancelClickedListener;
  private OnItemClickedListener onItemClickedListener;
  private HunterAdapter adapter;
  private GridView gridView;
  private TextView btnCancel;
  private View divider;
  private int columnNum = 4;

  public HunterView(Context context) {
    super(context);
    // A view built in code has no attribute set, so init passes null and every attribute takes its
    // default.
    init();
  }

  public HunterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Each constructor ends in applyAttributes, which does the inflation, so gridView, btnCancel
    // and divider are assigned once construction finishes.
    applyAttributes(attrs);
  }

  public HunterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(attrs);
  }


  private void init() {
    applyAttributes(null);
  }

  private void applyAttributes(AttributeSet attrs) {
    // With null attrs this returns an array that yields the defaults given in the calls below.
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
            ResourceIds.Styleable.HunterView, 0, 0);
    columnNum = typedArray.getInteger(ResourceIds.Styleable.HunterView_hvColumnNum, 4);
    boolean btnCancelVisible = typedArray.getBoolean(ResourceIds.Styleable.HunterView_hvBtnCancelVisible, true);
    // The array must not be read after recycle, so both values are copied into locals first.
    typedArray.recycle();
    // Using this view as root attaches the layout's children directly, and the findViewById calls
    // below depend on that.
    inflate(getContext(), ResourceIds.Layout2.view_hunter, this);
    setOrientation(LinearLayout.VERTICAL);
    gridView = (GridView) findViewById(ResourceIds.Id.grid_view);
    btnCancel = (TextView) findViewById(ResourceIds.Id.btn_cancel);
    divider = findViewById(ResourceIds.Id.divider);
    gridView.setNumColumns(columnNum);
    adapter = new HunterAdapter(getContext());
    gridView.setAdapter(adapter);
    btnCancel.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (onCancelClickedListener != null) {
          onCancelClickedListener.onCancel();
        }
      }
    });
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      @Instrumented
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        VdsAgent.onItemClick(this, parent, view, pos, id);
        // The item is looked up from the grid's adapter at the tapped position, so it matches the
        // list last given to setHunterItemList.
        HunterItem item = (HunterItem) parent.getAdapter().getItem(pos);
        if (onItemClickedListener != null) {
          onItemClickedListener.onItemClicked(item);
        }
      }
    });
    // Runs last because it needs btnCancel and divider, which only exist after inflation.
    setBtnCancelVisible(btnCancelVisible);
  }


  public void setOnCancelClickedListener(OnCancelClickedListener listener) {
    this.onCancelClickedListener = listener;
  }

  public void setOnItemClickedListener(OnItemClickedListener listener) {
    this.onItemClickedListener = listener;
  }

  public void setColumnNum(int columnNum) {
    this.columnNum = columnNum;
    // The field keeps the value as well, and the grid is updated immediately when it exists.
    if (gridView != null) {
      gridView.setNumColumns(this.columnNum);
    }
  }

  public void setHunterItemList(List<HunterItem> items) {
    // A null list leaves the current items in place, while an empty list clears the grid.
    if (items != null) {
      adapter.clear();
      adapter.addAll(items);
      adapter.notifyDataSetChanged();
    }
  }

  public void setBtnCancelVisible(boolean visible) {
    btnCancel.setVisibility(visible ? VISIBLE : GONE);
    // The divider is hidden together with the button, so no separator line is left above empty
    // space.
    divider.setVisibility(visible ? VISIBLE : GONE);
  }


  public interface OnCancelClickedListener {
    void onCancel();
  }

  public interface OnItemClickedListener {
    void onItemClicked(HunterItem item);
  }
}
