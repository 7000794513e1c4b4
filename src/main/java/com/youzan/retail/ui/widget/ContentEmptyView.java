/*
 * Empty-state panel that inflates its fixed layout into a vertical, centred LinearLayout and fills
 * the image, hint text and button from XML attributes.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.retail.ui.R;

import java.util.HashMap;

public final class ContentEmptyView extends LinearLayout {

    public ContentEmptyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ContentEmptyView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        inflate(context, R.layout.yzwidget_content_empty_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray arr = context.obtainStyledAttributes(attributeSet, com.youzan.retail.ui.R.styleable.yzwidget_ContentEmptyView);
        // The image shows unless showDrawable is false, and the button stays hidden unless
        // showButton is true.
        AppCompatImageView empty_image = (AppCompatImageView) getCachedView(com.youzan.retail.ui.R.id.empty_image);
        empty_image.setVisibility(arr.getBoolean(com.youzan.retail.ui.R.styleable.yzwidget_ContentEmptyView_yzwidget_showDrawable, true) ?
                VISIBLE : GONE);
        ((AppCompatImageView) getCachedView(com.youzan.retail.ui.R.id.empty_image)).setImageDrawable(arr.getDrawable(com.youzan.retail.ui.R.styleable.yzwidget_ContentEmptyView_yzwidget_emptyDrawable));
        TextView title = (TextView) getCachedView(com.youzan.retail.ui.R.id.empty_hint);
        title.setText(arr.getText(com.youzan.retail.ui.R.styleable.yzwidget_ContentEmptyView_yzwidget_hintText));
        TextView button = (TextView) getCachedView(com.youzan.retail.ui.R.id.empty_btn);
        button.setVisibility(arr.getBoolean(com.youzan.retail.ui.R.styleable.yzwidget_ContentEmptyView_yzwidget_showButton, false) ?
                VISIBLE : GONE);
        TextView button_empty = (TextView) getCachedView(com.youzan.retail.ui.R.id.empty_btn);
        button_empty.setText(arr.getText(com.youzan.retail.ui.R.styleable.yzwidget_ContentEmptyView_yzwidget_buttonText));
        // Recycled only after the last attribute read, since the TypedArray cannot be used
        // afterwards.
        arr.recycle();
    }

    private HashMap cachedViews;

    /**
     * Looks an id up once and keeps the view; a null result is stored, but get then returns null,
     * so the next call searches again.
     */
    public View getCachedView(int id) {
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
