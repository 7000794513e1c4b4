package com.dornevik.wxd.common.widget.infiniteindicator.slider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One page of an {@link com.dornevik.wxd.common.widget.infiniteindicator.InfiniteIndicatorLayout}:
 * an image url, how it is scaled, a bundle of caller data and a click listener.
 */
public abstract class SliderItem {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(SliderItem slider);
    }

    protected final Context context;
    protected String imageUrl;
    protected ScaleType scaleType = ScaleType.Fit;
    protected OnSliderClickListener onSliderClickListener;
    private final Bundle bundle = new Bundle();

    protected SliderItem(Context context) {
        this.context = context;
    }

    public SliderItem image(String url) {
        this.imageUrl = url;
        return this;
    }

    public SliderItem setScaleType(ScaleType type) {
        this.scaleType = type;
        return this;
    }

    public SliderItem setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The page's view; a tap on it is reported to the click listener.
     */
    public abstract View getView();

    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(SliderItem.this);
                }
            }
        });
    }
}
