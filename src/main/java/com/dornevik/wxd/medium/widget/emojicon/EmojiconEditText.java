/*
 * An EditText that runs its text through EmojiconHandler on every change at a set size, and
 * reports taps near its right compound drawable to a DrawableClickListener. The size comes from
 * the Emojicon styleable and defaults to the text size, and the text is set again after loading so
 * that the handler runs with that size. setCompoundDrawables remembers the right drawable, which
 * onTouchEvent then hit-tests on each ACTION_DOWN.
 */
package com.dornevik.wxd.medium.widget.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dornevik.wxd.business.listener.DrawableClickListener;

public class EmojiconEditText extends EditText {

    private int emojiconSize;

    private DrawableClickListener drawableClickListener;

    public EmojiconEditText(Context context) {
        super(context);
        // This constructor reads no attributes and does not set the text again; it just takes the
        // current text size.
        emojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.dornevik.wxd.ResourceIds.Styleable.Emojicon);
        emojiconSize = (int) a.getDimension(0, getTextSize());
        a.recycle();
        // Setting the text to itself fires onTextChanged, so the handler runs again with the size
        // just loaded.
        setText(getText());

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // super.onTextChanged is not called, and the handler works on the whole current text each
        // time, not just the changed range.
        EmojiconHandler.addEmojicons(getContext(), getText(), emojiconSize);
    }

    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        // This only affects later text changes; text already shown keeps its old size until it
        // changes.
        emojiconSize = pixels;
    }

    private Drawable rightDrawable;
    // tolerance in pixels around the right drawable
    private static final int FUZZ = 13;
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable leaves the stored one in place, so the last non-null right
        // drawable stays in use for hit-testing.
        if(right != null) {
            rightDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if(rightDrawable != null) {
                Rect bounds = rightDrawable.getBounds();
                // offsetX is the distance from the right edge less FUZZ, and offsetY is y less
                // FUZZ. For example, width 500, x 490 and y 20 give offsetY 7 and offsetX -3,
                // which the next step raises to 10, so contains(10, 7) is tested.
                int offsetY = y - FUZZ;
                int offsetX = getWidth() - (x + FUZZ);
                if (offsetX <= 0) {
                    offsetX = offsetX + FUZZ;
                }
                // A touch within FUZZ of the top falls back to the raw y.
                if (offsetY <= 0) {
                    offsetY = y;
                }
                if (bounds.contains(offsetX, offsetY) && drawableClickListener != null) {
                    drawableClickListener.onClick(DrawableClickListener.Side.RIGHT);
                    // The down event is marked cancelled and false is returned without reaching
                    // super, so the text field itself does not handle this press.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }
}
