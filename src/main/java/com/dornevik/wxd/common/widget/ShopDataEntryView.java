package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One figure of the shop overview: a title, the figure, and a line comparing it with yesterday.
 */
public class ShopDataEntryView extends LinearLayout {

    private TextView titleView;
    private TextView dataView;
    private TextView extensionView;

    public ShopDataEntryView(Context context) {
        super(context);
        init(context);
    }

    public ShopDataEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopDataEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = newText(context, 13, 0xFF999999);
        dataView = newText(context, 20, 0xFF333333);
        extensionView = newText(context, 12, 0xFF999999);
        addView(titleView);
        addView(dataView);
        addView(extensionView);
    }

    private static TextView newText(Context context, float sp, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    public void setData(String title, String data, String extension) {
        titleView.setText(title);
        dataView.setText(data);
        extensionView.setText(extension);
    }

    /**
     * Size of the figure, in sp.
     */
    public void setDataViewTextSize(float size) {
        dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
