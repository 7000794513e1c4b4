/*
 * Wraps a TextViewRichDrawable from its own layout and copies standard android attributes onto it:
 * text, left drawable, colour, size, lines, ellipsize and gravity. Each inner view is reached
 * through an id-keyed cache.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lornevex.textviewrichdrawable.TextViewRichDrawable;
import com.youzan.retail.ui.R;

import java.util.HashMap;

public final class IconTextView extends FrameLayout {

    public IconTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public IconTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        inflate(context, R.layout.yzwidget_icon_textview, this);
        TypedArray arr = context.obtainStyledAttributes(attributeSet, com.youzan.retail.ui.R.styleable.yzwidget_IconTextView);
        TextViewRichDrawable showDrawable = (TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text);
        showDrawable.setText(arr.getText(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_text));
        ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setLeftDrawable(arr.getDrawable(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_drawableLeft));
        ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setTextColor(arr.getColorStateList(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_textColor));
        ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_textSize, 20));
        // Lines are set only when the attribute is present; otherwise the inner view's own setting
        // stands.
        if (arr.hasValue(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_lines)) {
            ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setLines(arr.getInteger(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_lines, Integer.MAX_VALUE));
        }
        // Values 1, 2 and 3 map to START, MIDDLE and END; the -1 default and any other value leave
        // the inner view unchanged.
        switch (arr.getInt(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_ellipsize, -1)) {
            case 1:
                ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
        TextViewRichDrawable icon = (TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        LayoutParams params = null;
        // params stays null unless the inner view carries FrameLayout params, which hold the
        // gravity field.
        if (layoutParams instanceof LayoutParams) {
            params = (LayoutParams) layoutParams;
        }
        // The fallback gravity when the attribute is unset is -1 from API N on and 0 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (params != null) {
                params.gravity = arr.getInt(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_gravity, -1);
            }
        } else if (params != null) {
            params.gravity = arr.getInt(com.youzan.retail.ui.R.styleable.yzwidget_IconTextView_android_gravity, 0);
        }
        TextViewRichDrawable show = (TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text);
        // Reassigns the params so the changed gravity is applied.
        show.setLayoutParams(params);
        arr.recycle();
    }

    /**
     * Replaces the inner view's left drawable after construction.
     */
    public final void setLeftDrawable(Drawable drawable) {
        ((TextViewRichDrawable) getCachedView(com.youzan.retail.ui.R.id.icon_text)).setLeftDrawable(drawable);
    }

    private HashMap cachedViews;

    /**
     * Same memoized lookup as in the other widgets: a stored null is searched again on the next
     * call.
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
