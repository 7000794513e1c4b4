/*
 * A TextSwitcher whose child TextViews take their text color and pixel size from XML attributes,
 * and whose children swap with a bottom-in and top-out animation of one second each. The
 * constructor reads the attributes before calling initSwitcher, so the factory's makeView uses
 * them for each child it builds. makeView also records an average character width from the child's
 * paint. setTitle stores a new title only when it differs from the current one.
 */
package com.youzan.mobile.zui.carousel.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.youzan.mobile.zui.R;

public class CarouselTextSwitcher extends TextSwitcher {

    private int currentIndex = 0;

    private boolean started = false;

    private Handler handler;

    private int charWidth;

    private String title;
    /**
     * Defaults apply when the attribute is absent: opaque black, and 12 taken as pixels, not sp.
     */
    private int textColor = 0xff000000;
    private int textSize = 12;

    public CarouselTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiCarouselTextSwitcher);
        textColor = typedArray.getColor(R.styleable.ZuiCarouselTextSwitcher_zctsColor, 0xff000000);
        // The fallback of 12 is a raw pixel value, and makeView applies it with COMPLEX_UNIT_PX,
        // so no density scaling happens.
        textSize = typedArray.getDimensionPixelSize(R.styleable.ZuiCarouselTextSwitcher_zctsSize, 12);
        typedArray.recycle();
        // This must come after the attributes are read, because ViewSwitcher.setFactory builds its
        // two children at once through makeView.
        initSwitcher(context);
    }

    private void initSwitcher(final Context context) {
        handler = new Handler();
        Animation inAnimate = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        Animation outAnimate = AnimationUtils.loadAnimation(context, R.anim.top_out);
        // These calls replace whatever duration the animation resources declare.
        inAnimate.setDuration(1000);
        outAnimate.setDuration(1000);
        setInAnimation(inAnimate);
        setOutAnimation(outAnimate);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            @SuppressLint("InflateParams")
            public View makeView() {
                TextView t = new TextView(context);
                t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setMaxLines(1);
                t.setTextColor(textColor);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // This is the two-character sample's width divided by its length, using integer
                // division; for example, 25 px becomes 12.
                charWidth = measureTextWidth(t.getPaint(), "轮播") / "轮播".length();

                return t;
            }
        });
    }

    public void setTitle(String title) {
        // TextUtils.equals treats two nulls as equal, so a null title replacing null changes
        // nothing.
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
        }
    }

    private int measureTextWidth(Paint paint, String content) {
        // measureText returns a float, and the cast truncates it.
        return (int) paint.measureText(content);
    }

}
