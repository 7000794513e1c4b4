/*
 * Hosts a row of wheel views inflated from a layout and turns each wheel's selection into a
 * callback carrying that wheel's position in wheelViewList. The constructor inflates the layout
 * into this view and empties the inner container, so callers must add the wheels shown later.
 * Callers also fill wheelViewList, and its order sets the indexes reported. Scroll callbacks are
 * accepted but do nothing, and only item selection reaches the listener.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youzan.retail.ui.R;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.NormalWheelView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多列滚轮容器，按滚轮序号回调选中项
 */
public final class NormalPickerView extends LinearLayout implements WheelView.OnWheelItemSelectedListener<String>, WheelView.OnWheelScrollListener {
    /**
     * May be null, in which case selections are dropped without any callback.
     */
    private ItemSelectedListener listener;
    /**
     * Id-to-view map, created on first use by findCachedView.
     */
    private HashMap viewCache;
    private List<List<String>> dataList = (List) (new ArrayList());
    /**
     * List order defines the index passed to the listener; a wheel missing from this list produces
     * no callback.
     */
    private List<NormalWheelView> wheelViewList = (List) (new ArrayList());

    public final ItemSelectedListener getListener() {
        return this.listener;
    }

    public final void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public final List<List<String>> getDataList() {
        return this.dataList;
    }

    public final void setDataList(List<List<String>> dataList) {
        Intrinsics.checkParameterIsNotNull(dataList, "<set-?>");
        this.dataList = dataList;
    }

    public final List<NormalWheelView> getWheelViewList() {
        return this.wheelViewList;
    }

    public final void setWheelViewList(List<NormalWheelView> wheelViewList) {
        Intrinsics.checkParameterIsNotNull(wheelViewList, "<set-?>");
        this.wheelViewList = wheelViewList;
    }

    /**
     * Finds the wheel by equality and reports its list index. The loop does not stop at a match,
     * so a wheel listed twice notifies once per entry. Example: with wheels [a, b, c], a selection
     * on b calls onItemSelected(1, data).
     */
    @Override
    public void onWheelItemSelected(WheelView<String> wheelView, String data, int position) {
        Intrinsics.checkParameterIsNotNull(wheelView, "wheelView");
        Intrinsics.checkParameterIsNotNull(data, "data");
        int size = this.wheelViewList.size();

        for (int i = 0; i < size; ++i) {
            if (Intrinsics.areEqual(wheelView, this.wheelViewList.get(i))) {
                ItemSelectedListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onItemSelected(i, data);
                }
            }
        }

    }

    @Override
    public void onWheelStarted(int position) {
    }

    @Override
    public void onWheelStopped(int position) {
    }

    @Override
    public void onWheelIdle(int selectedIndex) {
    }

    @Override
    public void onWheelScrolled(int scrolledX, int scrolledY) {
    }

    public NormalPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflates with this view as the root, then clears the container so it starts with no
        // children; the container must be a LinearLayout or the cast throws.
        LayoutInflater.from(context).inflate(R.layout.yzwidget_normal_picker_view, (ViewGroup) this);
        ((LinearLayout) this.findCachedView(R.id.normal_picker_container)).removeAllViews();
    }

    // 按 mask 位使用默认参数
    public NormalPickerView(Context context, AttributeSet attrs, int defStyleAttr, int mask, Object marker) {
        // Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; marker is
        // ignored. Example: mask 4 keeps attrs and passes 0 as the style.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public NormalPickerView(Context context, AttributeSet attrs) {
        // Passes mask 4, so the style attribute is 0 while attrs are kept.
        this(context, attrs, 0, 4, (Object) null);
    }

    public interface ItemSelectedListener {
        void onItemSelected(int index, String data);
    }

    /**
     * A stored null reads as a miss, so an id with no matching view is looked up again on every
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
