/*
 * Replaces the toolbar's built-in title and navigation button with views from its own inflated
 * layout and keeps the title centered horizontally. The constructor reads the custom
 * yzwidget_toolbar attributes and feeds them through the overridden setters. Those setters write
 * to the inflated views instead of the Toolbar's own children, so callers using the usual Toolbar
 * API reach the custom views. onLayout lets Toolbar place its children first and then moves only
 * the title along the horizontal axis.
 */
package com.youzan.retail.ui.widget.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.youzan.retail.ui.R;

public final class YZWidgetCompatToolBar extends Toolbar {

    private TextView titleView;

    private AppCompatImageView navigationIconView;

    public YZWidgetCompatToolBar(Context context, AttributeSet attrs) {
        // Uses the appcompat toolbarStyle attribute as the default style, as Toolbar's own
        // two-argument constructor does.
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public YZWidgetCompatToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this toolbar as root attaches the layout's views as its children, so the
        // lookups below search inside the toolbar.
        View view = inflate(context, R.layout.yzwidget_compat_toolbar, this);

        navigationIconView = (AppCompatImageView) view.findViewById(R.id.toolbar_back);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);

        // Without attributes none of the defaults below are applied, and the title keeps whatever
        // the layout file sets.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YZWidgetCompatToolBar);
            CharSequence title = typedArray.getText(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title);
            // Read as pixels, with sp_18 as the fallback, and later applied in pixel units so the
            // value is not scaled twice.
            int textSize = typedArray.getDimensionPixelSize(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_size,
                    getResources().getDimensionPixelSize(R.dimen.sp_18));
            int textColor = typedArray.getColor(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_color,
                    ContextCompat.getColor(context, R.color.yzwidget_base_w));
            // The title is bold unless the attribute is set to false.
            boolean isBold = typedArray.getBoolean(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_bold, true);
            int textAppearanceId = typedArray.getResourceId(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_title_text_appearance, 0);
            Drawable icon = typedArray.getDrawable(R.styleable.YZWidgetCompatToolBar_yzwidget_toolbar_navigation_icon);
            typedArray.recycle();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            // Always applied, with yzwidget_base_w as the fallback color.
            setTitleTextColor(textColor);
            if (titleView != null) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (titleView != null) {
                // Bold or normal, derived from the title's current typeface.
                titleView.setTypeface(Typeface.create(titleView != null ? titleView.getTypeface() : null, isBold ? Typeface.BOLD : Typeface.NORMAL));
            }
            // Applied after size, color and typeface, so any values in the appearance style
            // override them.
            if (textAppearanceId != 0) {
                setTitleTextAppearance(context, textAppearanceId);
            }

            if (icon != null) {
                setNavigationIcon(icon);
            }
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        // setTextAppearance(int) exists only from API 23; older versions need the context
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (titleView != null) {
                titleView.setTextAppearance(resId);
            }
        } else {
            if (titleView != null) {
                titleView.setTextAppearance(context, resId);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // center the title horizontally in the toolbar
        int parentWidth = getMeasuredWidth();
        // Example: a 1080 px wide toolbar with a 300 px title gives childLeft 390 and childRight
        // 690. A title wider than the toolbar gets a negative left edge.
        int childLeft = (parentWidth - titleView.getMeasuredWidth()) / 2;
        int childRight = childLeft + titleView.getMeasuredWidth();

        // Top and bottom are kept from the layout Toolbar just performed, so only the horizontal
        // position changes.
        titleView.layout(childLeft, titleView.getTop(), childRight, titleView.getBottom());
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setNavigationIcon(Drawable resId) {
        // A null drawable clears the icon, and the drawable is not passed to Toolbar's own
        // navigation button.
        if (navigationIconView != null) {
            navigationIconView.setImageDrawable(resId);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // The listener goes on the custom icon view, so taps on the back icon reach it.
        if (navigationIconView != null) {
            navigationIconView.setOnClickListener(listener);
        }
    }

    /**
     * Exposes the title view so callers can style it beyond what the setters above cover.
     */
    public final TextView getTitleView() {
        return titleView;
    }
}
