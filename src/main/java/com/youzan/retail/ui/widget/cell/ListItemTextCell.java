/*
 * Builds a fixed-height clickable row with a title, a content text with a hint, and two optional
 * images, an icon and an arrow. initView reads every setting from XML, looks up the four child
 * views and applies the settings. It ends with setEnabled, which the class overrides to pass the
 * state on to the title, content and arrow and to tint the arrow when disabled. Getters expose the
 * child views for later changes.
 */
package com.youzan.retail.ui.widget.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youzan.retail.ui.R2;

import kotlin.jvm.internal.Intrinsics;
/**
 * 显示标题和内容文字的自定义 item
 */
public final class ListItemTextCell extends ConstraintLayout {
    private TextView itemTitle;
    private TextView itemContent;
    private AppCompatImageView itemArrow;
    private AppCompatImageView itemIcon;

    public ListItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // Set before initView, so the row consumes touches even if initView then disables it.
        setClickable(true);
        initView(context, attrs, 0);
    }

    public ListItemTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        setClickable(true);
        initView(context, attrs, defStyleAttr);
    }

    private final void initView(Context context, AttributeSet attrs, int defStyleAttr){
        setBackgroundResource(R2.color.yzwidget_base_w);
        View parent = View.inflate(context, R2.layout.yzwidget_list_item_text_cell, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R2.styleable.yzwidget_ListItemTextCell);
        CharSequence titleText = ta.getText(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title);
        // getResourceId returns 0 when the attribute is absent or is not a resource reference. In
        // that case the title keeps the layout's own color.
        int titleColor = ta.getResourceId(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_title_color, 0);
        CharSequence contentText = ta.getText(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_content);
        CharSequence hintText = ta.getText(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_text_hint);
        boolean isShowArrow = ta.getBoolean(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_show_arrow, false);
        boolean isShowIcon = ta.getBoolean(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_show_icon, false);
        // getDrawable gives null for an absent attribute, and null is checked below so the
        // layout's own images stay.
        Drawable iconDrawable = ta.getDrawable(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_icon_res);
        Drawable arrowDrawable = ta.getDrawable(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_arrow_res);
        boolean isEnable = ta.getBoolean(R2.styleable.yzwidget_ListItemTextCell_yzwidget_list_item_enable, true);
        // All values are already in locals, so the TypedArray is not needed after this.
        ta.recycle();

        View titleView = parent.findViewById(R2.id.item_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "parent.findViewById(R.id.item_title)");
        itemTitle = (TextView) titleView;

        View contentView = parent.findViewById(R2.id.item_content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "parent.findViewById(R.id.item_content)");
        itemContent = (TextView) contentView;

        View arrowView = parent.findViewById(R2.id.item_arrow);
        Intrinsics.checkExpressionValueIsNotNull(arrowView, "parent.findViewById(R.id.item_arrow)");
        itemArrow = (AppCompatImageView) arrowView;

        View iconView = parent.findViewById(R2.id.item_icon);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "parent.findViewById(R.id.item_icon)");
        itemIcon = (AppCompatImageView) iconView;

        itemTitle.setText(titleText);
        if (titleColor != 0) {
            // The id is resolved through ContextCompat, so a literal color such as #FF0000, which
            // has no resource id, gives 0 and is skipped above.
            itemTitle.setTextColor(ContextCompat.getColor(context, titleColor));
        }

        itemContent.setText(contentText);
        // The hint shows only while the content text is empty.
        itemContent.setHint(hintText);

        // Visibility and image are set independently: an arrow_res drawable is still applied when
        // show_arrow is false, but it stays hidden.
        itemArrow.setVisibility(isShowArrow? VISIBLE:GONE);
        if (arrowDrawable != null) {
            itemArrow.setImageDrawable(arrowDrawable);
        }

        itemIcon.setVisibility(isShowIcon ? VISIBLE : GONE);
        if (iconDrawable != null) {
            itemIcon.setImageDrawable(iconDrawable);
        }

        // Called last because the override reaches itemTitle, itemContent and itemArrow, which are
        // null until the lookups above.
        setEnabled(isEnable);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly dp_44 in pixels; width follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R2.dimen.dp_44), MeasureSpec.EXACTLY));
    }

    public final TextView getItemTitle() {
        return itemTitle;
    }

    public final TextView getItemContent() {
        return itemContent;
    }

    public final AppCompatImageView getItemArrow() {
        return itemArrow;
    }

    public final AppCompatImageView getItemIcon() {
        return itemIcon;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        itemTitle.setEnabled(enabled);
        itemContent.setEnabled(enabled);
        itemArrow.setEnabled(enabled);
        // isEnabled() now holds the value just passed to super. A disabled row tints the arrow
        // with the yzwidget_base_n5 color list. Enabling clears the tint with null, so the
        // drawable's own colors return.
        if (isEnabled()) {
            itemArrow.setSupportImageTintList(null);
        } else {
            itemArrow.setSupportImageTintList(ContextCompat.getColorStateList(getContext(), R2.color.yzwidget_base_n5));
        }
    }
}
