// A plain stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served:
// the base of the classic header/footer (an arrow, a progress image and a title).
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends RelativeLayout implements RefreshInternal {
    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    protected int mBackgroundColor;
    protected int mAccentColor;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mProgressView != null) {
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().rotationBy(360f).setDuration(800);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mProgressView != null) {
            mProgressView.animate().cancel();
            mProgressView.setVisibility(GONE);
        }
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mBackgroundColor = colors[0];
            setBackgroundColor(colors[0]);
            if (colors.length > 1) {
                setAccentColor(colors[1]);
            }
        }
    }

    public T setPrimaryColor(int primaryColor) {
        mBackgroundColor = primaryColor;
        setBackgroundColor(primaryColor);
        return (T) this;
    }

    public T setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        if (mTitleText != null) {
            mTitleText.setTextColor(accentColor);
        }
        if (mArrowView != null) {
            mArrowView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        if (mProgressView != null) {
            mProgressView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        return (T) this;
    }

    public T setProgressDrawable(Drawable drawable) {
        mProgressView.setImageDrawable(drawable);
        return (T) this;
    }

    public T setProgressResource(int resId) {
        mProgressView.setImageResource(resId);
        return (T) this;
    }

    public T setArrowDrawable(Drawable drawable) {
        mArrowView.setImageDrawable(drawable);
        return (T) this;
    }

    public T setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
        return (T) this;
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return (T) this;
    }

    public T setTextSizeTitle(float size) {
        mTitleText.setTextSize(size);
        return (T) this;
    }
}
