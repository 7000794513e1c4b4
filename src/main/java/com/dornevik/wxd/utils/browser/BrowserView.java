/*
 * A WebView that can be made to ignore touches. While fixed is true it neither handles nor
 * intercepts touch events; in every case it asks its parents not to intercept touches, so
 * containers do not take its gestures.
 */
package com.dornevik.wxd.utils.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class BrowserView extends WebView {
    private boolean fixed = false;

    public BrowserView(Context context) {
        super(context);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public BrowserView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public boolean getFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // Returning false while fixed means the event is not consumed and goes back up to the
        // parent.
        return this.fixed ? false : super.onTouchEvent(paramMotionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        return this.fixed ? false : super.onInterceptTouchEvent(paramMotionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every event before normal dispatch, so parent views never intercept this
        // view's touches.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Redraws the view each time it is measured.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
