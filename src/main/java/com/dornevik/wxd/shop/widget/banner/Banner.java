package com.dornevik.wxd.shop.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A horizontal picture banner: one page per adapter item, a caption line filled by the adapter,
 * and listeners for tap, long press and the page scrolled to.
 */
public class Banner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnItemScrollListener {
        void onItemScroll(int position);
    }

    private final SLooperViewPager pager;
    private final TextView captionView;
    private BannerAdapter<?> bannerAdapter;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemScrollListener scrollListener;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            if (bannerAdapter == null || bannerAdapter.getItems() == null) {
                return 0;
            }
            return bannerAdapter.getItems().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = bannerAdapter.getView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(position);
                        return true;
                    }
                    return false;
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt on every data change, as items can be removed or replaced
            return POSITION_NONE;
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new SLooperViewPager(context, false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        captionView = new TextView(context);
        captionView.setTextSize(14);
        captionView.setPadding(16, 8, 16, 8);
        captionView.setBackgroundColor(0x66000000);
        captionView.setTextColor(0xFFFFFFFF);
        addView(captionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    public void setBannerAdapter(BannerAdapter<?> adapter) {
        bannerAdapter = adapter;
        pager.setAdapter(pagerAdapter);
        showPosition(0);
    }

    public void setOnBannerItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnBannerItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnBannerItemScrollListener(OnItemScrollListener listener) {
        scrollListener = listener;
    }

    public void notifyDataChanged() {
        pagerAdapter.notifyDataSetChanged();
        int position = pager.getCurrentItem();
        if (position >= pagerAdapter.getCount()) {
            position = Math.max(0, pagerAdapter.getCount() - 1);
        }
        showPosition(position);
    }

    public void setPosition(int position) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        pager.setCurrentItem(position, false);
        showPosition(position);
    }

    private void showPosition(int position) {
        if (bannerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        bannerAdapter.fillText(captionView, position);
        if (scrollListener != null) {
            scrollListener.onItemScroll(position);
        }
    }
}
