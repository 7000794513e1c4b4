/*
 * Builds a fixed-height row from an inflated layout that holds a title, a subtitle, a description,
 * an image view and an arrow. Both constructors run initView. It reads the XML attributes, looks
 * up each child view once and keeps it in a field that the getters hand to callers. onMeasure
 * keeps the width the parent offers but forces the height.
 */
package com.youzan.retail.ui.widget.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youzan.retail.ui.R2;
import com.youzan.yzimg.YzImgView;

import kotlin.jvm.internal.Intrinsics;
/**
 * 显示标题、副标题、描述、图标和箭头的自定义 item
 */
public final class ListItemBaseInfoCell extends ConstraintLayout {
    private TextView itemTitle;
    private TextView itemSub;
    private TextView itemDesc;
    private AppCompatImageView itemArrow;
    private YzImgView itemIcon;


    /**
     * Both constructors take attributes, so the row is built from XML or with an explicit
     * AttributeSet. A null context or attrs throws at once from the Intrinsics checks.
     */
    public ListItemBaseInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        initView(context, attrs, 0);
    }

    public ListItemBaseInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        initView(context, attrs, defStyleAttr);
    }

    @SuppressLint("CustomViewStyleable")
    private final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R2.color.yzwidget_base_w);
        // Passing this as root attaches the layout's children to the cell, so the returned parent
        // is the cell itself and the lookups below search those children.
        View parent = View.inflate(context, R2.layout.yzwidget_list_item_base_info_cell, this);

        // Each value is copied into a local before recycle, because the TypedArray must not be
        // read once returned. Missing text attributes give null and missing booleans give false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R2.styleable.yzwidget_ListItemBaseInfoCell);
        CharSequence titleText = ta.getText(R2.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_text_title);
        CharSequence subText = ta.getText(R2.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_text_sub);
        CharSequence descText = ta.getText(R2.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_text_desc);
        boolean isAutoRotate = ta.getBoolean(R2.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_as_circle, false);
        boolean isShowArrow = ta.getBoolean(R2.styleable.yzwidget_ListItemBaseInfoCell_yzwidget_list_item_show_arrow, false);
        ta.recycle();

        View titleView = parent.findViewById(R2.id.item_title);
        // A layout without this id throws here during construction, not later on first use through
        // a getter.
        Intrinsics.checkExpressionValueIsNotNull(titleView, "parent.findViewById(R.id.item_title)");
        itemTitle = (TextView) titleView;

        View subView = parent.findViewById(R2.id.item_sub);
        Intrinsics.checkExpressionValueIsNotNull(subView, "parent.findViewById(R.id.item_sub)");
        itemSub = (TextView) subView;

        View descView = parent.findViewById(R2.id.item_desc);
        Intrinsics.checkExpressionValueIsNotNull(descView, "parent.findViewById(R.id.item_desc)");
        itemDesc = (TextView) descView;

        View arrowView = parent.findViewById(R2.id.item_arrow);
        Intrinsics.checkExpressionValueIsNotNull(arrowView, "parent.findViewById(R.id.item_arrow)");
        itemArrow = (AppCompatImageView) arrowView;

        View iconView = parent.findViewById(R2.id.item_icon);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "parent.findViewById(R.id.item_icon)");
        itemIcon = (YzImgView) iconView;

        itemTitle.setText(titleText);
        itemSub.setText(subText);
        itemDesc.setText(descText);
        itemArrow.setVisibility(isShowArrow ? VISIBLE : GONE);
        // The as_circle attribute is passed unchanged to setAutoRotate.
        itemIcon.setAutoRotate(isAutoRotate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded: the row is always measured at exactly the pixel
        // size of dp_96, whatever layout_height says.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R2.dimen.dp_96), MeasureSpec.EXACTLY));
    }

    //region get
    public final TextView getItemTitle() {
        return itemTitle;
    }

    public final TextView getItemSub() {
        return itemSub;
    }

    public final TextView getItemDesc() {
        return itemDesc;
    }

    public final AppCompatImageView getItemArrow() {
        return itemArrow;
    }

    public final YzImgView getItemIcon() {
        return itemIcon;
    }
    //endregion
}
