/*
 * EditText that passes its text to EmojiconSpanner.addEmojis on every text change and reports taps
 * on its right compound drawable. The emoji size comes from the emojiconSize attribute and
 * defaults to the text size. setCompoundDrawables stores the last non-null right drawable, and
 * onTouchEvent tests each ACTION_DOWN against that drawable's bounds. A hit goes to the
 * DirectionListener as Direction.RIGHT.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.youzan.mobile.zui.R;

/**
 * Composite edittext Widget to display Emojicon
 */
public class EmojiconEditText extends EditText {
    private int mEmojiconSize;
    private Drawable rightDrawable;
    private DirectionListener drawableClickListener;

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        mEmojiconSize = (int) typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        typedArray.recycle();
        // The superclass constructor set the text while mEmojiconSize was still 0. Setting it
        // again fires onTextChanged, so text from XML goes through addEmojis with the configured
        // size.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Works on getText() rather than the text argument, so addEmojis is applied to the field's
        // own current text.
        EmojiconSpanner.addEmojis(getContext(), getText(), mEmojiconSize);
    }

    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        // Takes effect on the next text change, because the size is read only when addEmojis runs.
        mEmojiconSize = pixels;
    }

    /**
     * 记录右侧图标，用于点击检测
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable drawableRight, Drawable bottom) {
        // A null right drawable leaves the earlier one stored, so the hit test keeps using its
        // bounds.
        if (drawableRight != null) {
            rightDrawable = drawableRight;
        }
        super.setCompoundDrawables(left, top, drawableRight, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int x;
                int y;
                x = (int) event.getX();
                y = (int) event.getY();
                if (rightDrawable != null) {
                    final int DRAWABLE_TOUCH_SLOP = 13;
                    Rect bounds = rightDrawable.getBounds();
                    int touchY = y - DRAWABLE_TOUCH_SLOP;
                    // Example: with width 400 and bounds 0,0,40,40, a tap at x 370, y 20 gives
                    // touchX 17 and touchY 7, which is a hit. A tap at x 395 gives touchX -8,
                    // which is shifted back to 5.
                    int touchX = getWidth() - (x + DRAWABLE_TOUCH_SLOP);
                    boolean isDrawableRightClicked = bounds.contains(
                            touchX <= 0 ? touchX + DRAWABLE_TOUCH_SLOP
                                    : touchX, touchY > 0 ? touchY : y);
                    if (isDrawableRightClicked && drawableClickListener != null) {
                        drawableClickListener.onDirectionChanged(DirectionListener.Direction.RIGHT);
                        // super.onTouchEvent is skipped, so the tap does not reach the text
                        // field's own handling. Returning false on a down event means the rest of
                        // this gesture is not delivered to this view.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                    return super.onTouchEvent(event);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 添加点击事件
     *
     * @param listener 点击事件
     */
    public void setDrawableClickListener(DirectionListener listener) {
        this.drawableClickListener = listener;
    }

}
