/*
 * Presents one shop-data item as a vertical stack of three texts, a title, a value and an extra
 * line, inflated from a layout into this LinearLayout and bound through ButterKnife. Callers fill
 * it with setTexts and may resize the value with setDataViewTextSize.
 */
package com.dornevik.wxd.business.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornevik.wxd.R;

/**
 * 店铺数据-各项小模块
 */
public class ShopDataEntryView extends LinearLayout {
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.data)
    TextView dataView;
    @BindView(R.id.extension)
    TextView extensionView;

    public ShopDataEntryView(Context context) {
        super(context);
        initView();
    }

    public ShopDataEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopDataEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Orientation and gravity are set on this container before inflation, and bind must follow
     * inflate so that the three TextViews exist.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.shop_data_entry, this);
        ButterKnife.bind(this);
    }

    public void setTexts(String title, String data, String extension) {
        titleView.setText(title);
        dataView.setText(data);
        extensionView.setText(extension);
    }

    /**
     * The size goes through TextView.setTextSize(float), which reads it as scaled pixels (sp).
     */
    public void setDataViewTextSize(float size) {
        dataView.setTextSize(size);
    }
}
