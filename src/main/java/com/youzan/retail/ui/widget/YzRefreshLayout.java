/*
 * Pull-to-refresh layout on SmartRefreshLayout that installs its own classic header and footer,
 * each with the same spinner drawable and 16dp vertical padding, and hides the header's update
 * time by default. Layout XML attributes can then set separate accent colours, turn the update
 * time on, turn load-more off, and choose between two arrow and spinner drawable sets. The
 * chainable setters forward straight to the header or footer, which the constructor creates before
 * anything else uses them.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.youzan.retail.ui.R;

import kotlin.jvm.internal.Intrinsics;

/** 下拉刷新的layout */
public final class YzRefreshLayout extends SmartRefreshLayout {
    /**
     * Created in the constructor and used by every setter; not reassigned anywhere else.
     */
    private YzClassicHeader header;
    private YzClassicFooter footer;

    public YzRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");

        header = new YzClassicHeader(getContext());
        footer = new YzClassicFooter(getContext());


        header.setProgressResource(R.drawable.yzwidget_spinner_inner_holo);
        footer.setProgressResource(R.drawable.yzwidget_spinner_inner_holo);

        header.setPadding(0, (int) getResources().getDimension(R.dimen.dp_16), 0, (int) getResources().getDimension(R.dimen.dp_16));
        footer.setPadding(0, (int) getResources().getDimension(R.dimen.dp_16), 0, (int) getResources().getDimension(R.dimen.dp_16));

        // Registered with the base layout only after its drawable and padding are set.
        setRefreshHeader((RefreshHeader) header);
        setRefreshFooter((RefreshFooter) footer);
        // This is the default when no attributes are given; the attribute branch below overrides
        // it.
        setEnableUpdateTime(false);

        // attrs is null when the layout is created from code, which leaves the defaults above in
        // place.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_YzRefreshLayout);
            int headerColor = ta.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_header_color, 0);
            int footerColor = ta.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_footer_color, 0);
            boolean enableHeaderUpdateTime = ta.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_update_time, false);
            // Load-more defaults to enabled, and update time defaults to off.
            boolean enableLoadMore = ta.getBoolean(R.styleable.yzwidget_YzRefreshLayout_yzwidget_enable_load_more, true);
            // A colour of 0 (the attribute is absent or fully transparent) leaves that accent
            // colour untouched.
            if (0 != headerColor) {
                setHeaderColor(headerColor);
            }
            if (0 != footerColor) {
                setFooterColor(footerColor);
            }
            setEnableUpdateTime(enableHeaderUpdateTime);
            setEnableLoadMore(enableLoadMore);
            // The display mode is read as a colour: a value of 0 calls applyDarkTheme(true), and
            // any other value calls applyDarkTheme(false). When the attribute is absent, neither
            // is applied and the header and footer keep their constructor drawables.
            if (ta.hasValue(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode)) {
                int color = ta.getColor(R.styleable.yzwidget_YzRefreshLayout_yzwidget_display_mode, 0);
                applyDarkTheme(color == 0);
            }
            // Recycled once every attribute is read; the TypedArray must not be used after this.
            ta.recycle();
        }
    }


    /**
     * Only the header is changed; returns this for chaining.
     */
    public final YzRefreshLayout setEnableUpdateTime(boolean enable) {
        header.setEnableUpdateTime(enable);
        return this;
    }

    public final YzRefreshLayout setHeaderColor(int headerColor) {
        header.setAccentColor(headerColor);
        return this;
    }

    public final YzRefreshLayout setFooterColor(int footerColor) {
        footer.setAccentColor(footerColor);
        return this;
    }

    /**
     * isDark true pairs a white foreground with the light arrow and the outer spinner. False pairs
     * the yzwidget_base_n8 colour with the default arrow and the inner spinner. The same choice is
     * applied to both header and footer.
     */
    private final void applyDarkTheme(boolean isDark) {
        int foregroundColor;
        Resources resources = getResources();
        if (isDark) {
            foregroundColor = android.R.color.white;
        } else {
            foregroundColor = R.color.yzwidget_base_n8;
        }
        int foreColor = resources.getColor(foregroundColor);
        header.setArrowDrawable(getResources().getDrawable(isDark ? R.drawable.yzwidget_arrow_down_light : R.drawable.yzwidget_arrow_down));
        header.setProgressDrawable(getResources().getDrawable(isDark ? R.drawable.yzwidget_spinner_outer_holo : R.drawable.yzwidget_spinner_inner_holo));
        footer.setArrowDrawable(getResources().getDrawable(isDark ? R.drawable.yzwidget_arrow_down_light : R.drawable.yzwidget_arrow_down));
        footer.setProgressDrawable(getResources().getDrawable(isDark ? R.drawable.yzwidget_spinner_outer_holo : R.drawable.yzwidget_spinner_inner_holo));

        header.setForegroundColor(foreColor);
        footer.setForegroundColor(foreColor);
    }
}
