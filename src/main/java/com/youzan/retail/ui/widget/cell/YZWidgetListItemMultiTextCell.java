/*
 * Builds a clickable list row from XML: a layout holding a title, an expandable content text, a
 * trailing arrow and an icon is inflated into this ConstraintLayout and configured once from
 * styled attributes. Both constructors route into init. init reads every attribute, recycles the
 * TypedArray, binds the four child views to fields and applies the values. The getters then hand
 * those bound views to callers for later changes. The row also gets a background color resource
 * and a fixed minimum height.
 */
package com.youzan.retail.ui.widget.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youzan.retail.ui.R2;
import com.youzan.retail.ui.widget.YZWidgetExpandTextView;

import kotlin.jvm.internal.Intrinsics;

public final class YZWidgetListItemMultiTextCell extends ConstraintLayout {

    /**
     * The four child views are assigned only in init, each after its lookup has been checked to be
     * non-null; the getters below rely on that.
     */
    private TextView itemTitle;

    private YZWidgetExpandTextView itemContent;

    private AppCompatImageView itemArrow;

    private AppCompatImageView itemIcon;

    /**
     * Both constructors require a non-null context and attrs, and Intrinsics throws on null. There
     * is no single-argument constructor, so the row is built from XML.
     */
    public YZWidgetListItemMultiTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        setClickable(true);
        init(context, attrs, 0);
    }

    public YZWidgetListItemMultiTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        setClickable(true);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Every attribute is read before recycle(), because the TypedArray must not be used after it.
     * The views are then styled in a fixed order: title, line limit, expandability, content, hint,
     * arrow and icon.
     */
    private final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R2.color.yzwidget_base_w);
        View view = View.inflate(context, R2.layout.yzwidget_list_item_multi_text_cell, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.YZWidgetListItemMultiTextCell);
        CharSequence title = a.getText(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_title);
        CharSequence content = a.getText(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_content);
        // The line limit defaults to 1 when the attribute is absent.
        int defaultMaxlines = a.getInt(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_content_maxlines, 1);
        CharSequence hint = a.getText(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_text_hint);
        boolean showArrow = a.getBoolean(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_show_arrow, false);
        boolean showIcon = a.getBoolean(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_show_icon, false);
        Drawable icon = a.getDrawable(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_icon_res);
        boolean expandable = a.getBoolean(R2.styleable.YZWidgetListItemMultiTextCell_yzwidget_list_item_expandable, false);
        a.recycle();
        View titleView = view.findViewById(R2.id.item_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "parent.findViewById(R.id.item_title)");
        this.itemTitle = (TextView) titleView;
        View contentView = view.findViewById(R2.id.item_content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "parent.findViewById(R.id.item_content)");
        this.itemContent = (YZWidgetExpandTextView) contentView;
        View arrowView = view.findViewById(R2.id.item_arrow);
        Intrinsics.checkExpressionValueIsNotNull(arrowView, "parent.findViewById(R.id.item_arrow)");
        this.itemArrow = (AppCompatImageView) arrowView;
        View iconView = view.findViewById(R2.id.item_icon);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "parent.findViewById(R.id.item_icon)");
        this.itemIcon = (AppCompatImageView) iconView;
        TextView textView = this.itemTitle;
        if (textView != null) {
            textView.setText(title);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("itemTitle");
        }
        // only positive line counts are applied
        Integer maxLines = Integer.valueOf(defaultMaxlines);
        // For example, maxlines 3 calls setMaxlinesCount(3), while 0 or -1 becomes null and
        // setMaxlinesCount is not called.
        Integer positiveMaxLines = maxLines.intValue() > 0 ? maxLines : null;
        if (positiveMaxLines != null) {
            int intValue = positiveMaxLines.intValue();
            YZWidgetExpandTextView expandTextView = this.itemContent;
            if (expandTextView != null) {
                expandTextView.setMaxlinesCount(intValue);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("itemContent");
            }
        }
        YZWidgetExpandTextView expandableView = this.itemContent;
        if (expandableView != null) {
            // Expandability defaults to false when the attribute is missing.
            expandableView.setExpandable(expandable);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("itemContent");
        }
        // Null or empty content is not pushed, so setTextContent is never called with an empty
        // value.
        CharSequence text = TextUtils.isEmpty(content) ? null : content;
        if (text != null) {
            YZWidgetExpandTextView contentTarget = this.itemContent;
            if (contentTarget != null) {
                contentTarget.setTextContent(text);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("itemContent");
            }
        }
        YZWidgetExpandTextView hintTarget = this.itemContent;
        if (hintTarget != null) {
            // The hint is set unconditionally, so an absent attribute passes null.
            hintTarget.setHint(hint);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("itemContent");
        }
        AppCompatImageView arrowImage = this.itemArrow;
        if (arrowImage != null) {
            // A hidden arrow takes no space in the row.
            arrowImage.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("itemArrow");
        }
        AppCompatImageView iconImage = this.itemIcon;
        if (iconImage != null) {
            // Icon visibility follows show_icon alone. A drawable given without show_icon stays
            // hidden, and show_icon without a drawable keeps the layout's own image.
            iconImage.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("itemIcon");
        }
        if (icon != null) {
            AppCompatImageView drawableTarget = this.itemIcon;
            if (drawableTarget != null) {
                drawableTarget.setImageDrawable(icon);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("itemIcon");
            }
        }
        // The minimum height comes from the dp_72 dimension resource, converted to whole pixels.
        setMinHeight(getResources().getDimensionPixelSize(R2.dimen.dp_72));
    }

    /**
     * Returns the title bound in init; the throw branch is reached only if the field was never
     * assigned.
     */
    public final TextView getItemTitle() {
        TextView textView = this.itemTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("itemTitle");
        throw null;
    }

    /**
     * Exposes the expandable content view typed as a plain TextView, so callers that need its
     * expand-specific setters must cast.
     */
    public final TextView getItemContent() {
        YZWidgetExpandTextView expandTextView = this.itemContent;
        if (expandTextView != null) {
            return expandTextView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("itemContent");
        throw null;
    }

    public final AppCompatImageView getItemArrow() {
        AppCompatImageView appCompatImageView = this.itemArrow;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("itemArrow");
        throw null;
    }

    public final AppCompatImageView getItemIcon() {
        AppCompatImageView appCompatImageView = this.itemIcon;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("itemIcon");
        throw null;
    }
}
