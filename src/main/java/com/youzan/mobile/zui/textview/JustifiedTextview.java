/*
 * Reads text size, color, line spacing, side paddings and two layout flags from custom XML
 * attributes. The flags pick the background and gravity, and the size and color set up an
 * anti-aliased Paint. The measured width is captured each time window focus changes, while drawing
 * itself is left to AppCompatTextView's onDraw.
 */
package com.youzan.mobile.zui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.youzan.mobile.zui.R;

public class JustifiedTextview extends AppCompatTextView {
    private Paint paint = new Paint();

    private String attributeText;
    private float textSize;
    private int textColor;
    private float lineSpacingExtra;
    private float paddingLeft;
    private float paddingRight;
    private boolean showBackground;
    private boolean noticeCenter;

    private float measuredWidth;

    public JustifiedTextview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Raw string of android:text as held in the attribute set, or null when absent; attrs must
        // be non-null, since it is read here without a check.
        attributeText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JustifiedTextview);
        // getDimension returns pixels, so the fallbacks 24F here and 10F below are pixel values,
        // used only when the attribute is missing.
        textSize = typedArray.getDimension(R.styleable.JustifiedTextview_zui_justifiedTextSize, 24F);
        textColor = typedArray.getColor(R.styleable.JustifiedTextview_zui_justifiedTextColor, Color.BLACK);
        lineSpacingExtra = typedArray.getDimension(R.styleable.JustifiedTextview_zui_justifiedLineSpacingExtra, 10F);
        paddingLeft = typedArray.getDimension(R.styleable.JustifiedTextview_zui_justifiedPaddingLeft, 0F);
        paddingRight = typedArray.getDimension(R.styleable.JustifiedTextview_zui_justifiedPaddingRight, 0F);
        showBackground = typedArray.getBoolean(R.styleable.JustifiedTextview_zui_justifiedShowBackground, false);
        noticeCenter = typedArray.getBoolean(R.styleable.JustifiedTextview_zui_justifiedNoticeCenter, false);

        if (showBackground) {
            setBackgroundResource(R.drawable.textview_justified_round_border);
        } else {
            // Removes any background the style or XML supplied when the rounded border is not
            // requested.
            setBackground(null);
        }

        if (noticeCenter) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(Gravity.START);
        }

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);

        // Recycled only after every attribute above has been read.
        typedArray.recycle();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // getMeasuredWidth is 0 until the view has been measured, so this holds 0 before the first
        // focus change and the last measured width afterwards.
        measuredWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
