/*
 * Gray-styled InputNumberView that overrides its hooks with its own layout, normal and error
 * background drawables, and gray-specific ids for the amount and unit views, resolving those views
 * through an id-keyed cache.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.retail.ui.R;

import java.util.HashMap;

public final class InputNumberGrayView extends InputNumberView {

    public InputNumberGrayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public InputNumberGrayView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected int getNormalBackgroundResource() {
        return R.drawable.yzwidget_bg_solid_corner2_n2;
    }

    @Override
    protected int getErrorBackgroundResource() {
        return R.drawable.yzwidget_bg_solid_corner2_n2_border_mr;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yzwidget_input_number_gray_view;
    }

    @Override
    public EditText getAmountView() {
        // The cast requires the tv_amount_gray view in this layout to be an AppCompatEditText.
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedView(R.id.tv_amount_gray);
        return (EditText) appCompatEditText;
    }

    @Override
    public TextView getUnitView() {
        TextView textView = (TextView) findCachedView(R.id.tv_unit_gray);
        return textView;
    }

    /**
     * The field has no initializer, so a map created by a call during the superclass constructor
     * is kept afterwards.
     */
    private HashMap cachedViews;

    @Override
    public View findCachedView(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.cachedViews.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
