package com.lornevex.textviewrichdrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lornevex.textviewrichdrawable.compound.CompoundDrawableHelper;

/**
 * TextView whose compound drawables can be sized, tinted and given as vectors through the
 * TextViewRichDrawable attributes (see {@link CompoundDrawableHelper}).
 */
public class TextViewRichDrawable extends AppCompatTextView {

    public TextViewRichDrawable(Context context) {
        this(context, null);
    }

    public TextViewRichDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewRichDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CompoundDrawableHelper(context, attrs, defStyleAttr, 0).applyTo(this);
    }

    /**
     * Sets the left drawable at its intrinsic size, keeping the other three.
     */
    public void setLeftDrawable(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }
}
