package com.dornevik.wxd.common.widget.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornevik.wxd.common.widget.CirclePageIndicator;
import com.dornevik.wxd.common.widget.infiniteindicator.slider.SliderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: shows its sliders one page at a time, with dots, and moves to the next page every
 * interval while auto scroll is on (wrapping round after the last page).
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    public enum IndicatorPosition {
        Center_Bottom, Right_Bottom, Left_Bottom
    }

    private final List<SliderItem> sliders = new ArrayList<>();
    private final ViewPager viewPager;
    private final CirclePageIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 3000;
    private boolean autoScroll = false;
    private boolean stopScrollWhenTouch = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            if (autoScroll && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CirclePageIndicator(context);
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        indicator.setViewPager(viewPager);
    }

    public void addSlider(SliderItem slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        indicator.requestLayout();
        indicator.invalidate();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        indicator.requestLayout();
        indicator.invalidate();
    }

    public int getRealCount() {
        return sliders.size();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        switch (position) {
            case Right_Bottom:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case Left_Bottom:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            default:
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        indicator.setLayoutParams(lp);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStopScrollWhenTouch(boolean stop) {
        this.stopScrollWhenTouch = stop;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && autoScroll) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
