package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（页标题，适配器实现 {@link TabIconProvider} /
 * {@link IconTabProvider} 时带图标），选中标签下画指示条；标签可带角标文字和提示红点。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface TabIconProvider {
        int getTabIconResId(int index);
    }

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    public interface OnTabClickListener {
        void onTabClick();
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabClickListener onTabClickListener;

    private int tabCount;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int indicatorColor = 0xFFD13600;
    private int indicatorHeight;
    private boolean drawTabIndicator = true;
    private boolean shouldAverageTab = true;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF333333;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            int icon = 0;
            if (pager.getAdapter() instanceof TabIconProvider) {
                icon = ((TabIconProvider) pager.getAdapter()).getTabIconResId(i);
            } else if (pager.getAdapter() instanceof IconTabProvider) {
                icon = ((IconTabProvider) pager.getAdapter()).getPageIconResId(i);
            }
            addTab(i, title == null ? "" : title, icon);
        }
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, CharSequence title, int icon) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Adapters give -1 (or 0) for a tab without an icon.
        if (icon > 0) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        text.setPadding(tabPadding, 0, tabPadding, 0);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0xFFF44336);
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        View tip = new View(context);
        tip.setBackgroundColor(0xFFF44336);
        tip.setVisibility(View.GONE);
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams tipLp = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT);
        tab.addView(tip, tipLp);

        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick();
                }
            }
        });
        LinearLayout.LayoutParams lp = shouldAverageTab
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private TextView tabText(int index) {
        View tab = tabsContainer.getChildAt(index);
        return tab instanceof FrameLayout ? (TextView) ((FrameLayout) tab).getChildAt(0) : null;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView t = tabText(i);
            if (t != null) {
                t.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    /**
     * 标签 index 的角标文字；文字为空或 "0" 时隐藏角标。
     */
    public void setTabBadgeText(int index, String text) {
        View tab = tabsContainer.getChildAt(index);
        if (!(tab instanceof FrameLayout)) {
            return;
        }
        TextView badge = (TextView) ((FrameLayout) tab).getChildAt(1);
        if (text == null || text.length() == 0 || "0".equals(text)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(text);
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void setTabBadge(int index, String count) {
        setTabBadgeText(index, count);
    }

    public void setTipVisibility(int index, int visibility) {
        View tab = tabsContainer.getChildAt(index);
        if (tab instanceof FrameLayout) {
            ((FrameLayout) tab).getChildAt(2).setVisibility(visibility);
        }
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDrawTabIndicatorEnable(boolean enable) {
        drawTabIndicator = enable;
        invalidate();
    }

    public void setShouldAverageTab(boolean average) {
        shouldAverageTab = average;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawTabIndicator || tabCount == 0 || isInEditMode()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(indicatorColor);
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
