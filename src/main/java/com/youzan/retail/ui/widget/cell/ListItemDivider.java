/*
 * Draws a plain line: a view whose only content is a background color, measured to the parent's
 * width and a fixed exact height.
 */
package com.youzan.retail.ui.widget.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.retail.ui.R2;

import kotlin.jvm.internal.Intrinsics;
/**
 * 列表中的自定义 divider
 */
public final class ListItemDivider extends View {
    public ListItemDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // initView ignores attrs and defStyleAttr and only sets the background.
        initView(context, attrs, 0);
    }

    public ListItemDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        initView(context, attrs, defStyleAttr);
    }

    @SuppressLint("CustomViewStyleable")
    private final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R2.color.yzwidget_base_n4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly the pixel size of dp_0_5, whatever the parent allows.
        // getDimensionPixelSize rounds to whole pixels and gives at least one pixel for a nonzero
        // size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R2.dimen.dp_0_5), MeasureSpec.EXACTLY));
    }
}
