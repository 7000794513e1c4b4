/*
 * Reads sizing, per-side vector resource and tint attributes from a TextView's XML once, then
 * applies them to that view's compound drawables. The constructor fills every field from a styled
 * TypedArray, using -1 to mean "not set". applyTo starts from the drawables the view already has
 * and runs three steps on one shared array: place the loaded resources by side, size them, then
 * tint them. The result is handed back to the view with explicit bounds.
 */
package com.lornevex.textviewrichdrawable.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lornevex.resources.R;

/**
 * Holds the parsed attribute values between construction and applyTo; the setters change only the
 * resource fields, which take effect on the next applyTo call.
 */
public class CompoundDrawableHelper {

    private Context context;

    private int compoundDrawableWidth;
    private int compoundDrawableHeight;

    private int startVectorRes;
    private int topVectorRes;
    private int endVectorRes;
    private int bottomVectorRes;

    private int tintColor;

    public CompoundDrawableHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;

        // The TypedArray must be recycled after reading, so every read sits inside the try and
        // recycle runs in finally even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewRichDrawable, defStyleAttr, defStyleRes);
        try {
            // The -1 default marks an unset dimension; the later code only checks for values above
            // zero, so a zero dimension is treated like an unset one.
            compoundDrawableWidth = array.getDimensionPixelSize(R.styleable.TextViewRichDrawable_compoundDrawableWidth, -1);
            compoundDrawableHeight = array.getDimensionPixelSize(R.styleable.TextViewRichDrawable_compoundDrawableHeight, -1);

            // Resource ids are read with a -1 default, so placeDrawables can skip sides that have
            // no id.
            startVectorRes = array.getResourceId(R.styleable.TextViewRichDrawable_drawableStartVector, -1);
            topVectorRes = array.getResourceId(R.styleable.TextViewRichDrawable_drawableTopVector, -1);
            endVectorRes = array.getResourceId(R.styleable.TextViewRichDrawable_drawableEndVector, -1);
            bottomVectorRes = array.getResourceId(R.styleable.TextViewRichDrawable_drawableBottomVector, -1);

            // Tinting later happens only when the read color differs from this -1 default.
            tintColor = array.getColor(R.styleable.TextViewRichDrawable_drawableTint, -1);
        } finally {
            array.recycle();
        }
    }

    public void applyTo(TextView view) {
        // Nothing is touched unless at least one size or side resource is set; a tint attribute
        // alone does not trigger any change.
        if(compoundDrawableWidth > 0
                || compoundDrawableHeight > 0
                || startVectorRes > 0
                || topVectorRes > 0
                || endVectorRes > 0
                || bottomVectorRes > 0
                ) {
            applyDrawables(view, startVectorRes, topVectorRes, endVectorRes, bottomVectorRes);
        }
    }

    private void applyDrawables(TextView view,
                                int startVectorRes,
                                int topVectorRes,
                                int endVectorRes,
                                int bottomVectorRes) {
        // The array is in left, top, right, bottom order and already holds the view's current
        // drawables, so sides without a resource keep what they had.
        Drawable[] compoundDrawables = view.getCompoundDrawables();

        placeDrawables(view, startVectorRes, topVectorRes, endVectorRes, bottomVectorRes, compoundDrawables);

        scaleDrawables(compoundDrawables);
        tintDrawables(compoundDrawables);

        // setCompoundDrawables uses each drawable's own bounds, which is why scaleDrawables must
        // set the bounds of every non-null entry first.
        view.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                compoundDrawables[2], compoundDrawables[3]);
    }

    private void placeDrawables(TextView view,
                                int startVectorRes,
                                int topVectorRes,
                                int endVectorRes,
                                int bottomVectorRes,
                                Drawable[] compoundDrawables) {
        // Start and end are logical sides, so in a right-to-left layout start maps to the right
        // slot (index 2) and end to the left slot (index 0).
        boolean isRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;

        if(startVectorRes != -1) {
            compoundDrawables[isRtl ? 2 : 0] = loadDrawable(startVectorRes);
        }
        if(topVectorRes != -1) {
            compoundDrawables[1] = loadDrawable(topVectorRes);
        }
        if(endVectorRes != -1) {
            compoundDrawables[isRtl ? 0 : 2] = loadDrawable(endVectorRes);
        }
        if(bottomVectorRes != -1) {
            compoundDrawables[3] = loadDrawable(bottomVectorRes);
        }
    }

    /**
     * Sets bounds from the intrinsic size, scaled uniformly when a width and/or height was
     * requested. For example, a 24x24 drawable with a requested 48 wide by 32 high box gives a box
     * ratio of 0.667 against a drawable ratio of 1, so it scales by 32/24 and ends up 32x32.
     */
    private void scaleDrawables(Drawable[] compoundDrawables) {
        if (compoundDrawableHeight > 0 || compoundDrawableWidth > 0) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    Rect bounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    float scaleX = 1.0f;
                    float scaleY = 1.0f;
                    float drawableRatio = bounds.height() / (float) bounds.width();
                    if (compoundDrawableHeight > 0 && compoundDrawableWidth > 0) {
                        // keep the aspect ratio and fit inside the requested box
                        float drawableSheetRatio = compoundDrawableHeight / (float) compoundDrawableWidth;
                        // A box that is relatively taller than the drawable is limited by width,
                        // otherwise by height, so the scaled drawable always fits inside the box.
                        if (drawableSheetRatio > drawableRatio) {
                            scaleX = scaleY = compoundDrawableWidth / (float) bounds.width();
                        } else {
                            scaleX = scaleY = compoundDrawableHeight / (float) bounds.height();
                        }
                    } else if (compoundDrawableHeight > 0) {
                        // Only the height was given, so width follows the aspect ratio; a 24x12
                        // drawable with height 36 scales by 3 to 72x36.
                        scaleX = scaleY = compoundDrawableHeight / (float) bounds.height();
                    } else {
                        scaleX = scaleY = compoundDrawableWidth / (float) bounds.width();
                    }
                    float newWidth = bounds.width() * scaleX;
                    float newHeight = bounds.height() * scaleY;
                    // Sizes are rounded to whole pixels, offset from the zero origin.
                    bounds.right = Math.round(newWidth) + bounds.left;
                    bounds.bottom = Math.round(newHeight) + bounds.top;
                    drawable.setBounds(bounds);
                }
            }
        } else {
            // With no size requested the drawables still need bounds, because setCompoundDrawables
            // does not size them itself.
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    Rect bounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.setBounds(bounds);
                }
            }
        }
    }

    private void tintDrawables(Drawable[] compoundDrawables) {
        if (tintColor != -1) {
            for (int i = 0; i < compoundDrawables.length; i++) {
                if (compoundDrawables[i] != null) {

                    // mutate gives the drawable its own state so the tint does not spread to other
                    // users of the same resource, and the wrapped drawable replaces the array
                    // entry so the view receives it.
                    Drawable drawable = DrawableCompat.wrap(compoundDrawables[i]);
                    DrawableCompat.setTint(drawable.mutate(), tintColor);
                    compoundDrawables[i] = drawable;
                }
            }
        }
    }

    private Drawable loadDrawable(int drawableRes) {
        // Resolves the resource against the context's theme, so themed attributes inside the
        // drawable are resolved.
        return ResourcesCompat.getDrawable(context.getResources(), drawableRes, context.getTheme());
    }

    public int getCompoundDrawableHeight() {
        return compoundDrawableHeight;
    }

    public int getCompoundDrawableWidth() {
        return compoundDrawableWidth;
    }

    public void setStartVectorRes(int startVectorRes) {
        this.startVectorRes = startVectorRes;
    }

    public void setEndVectorRes(int endVectorRes) {
        this.endVectorRes = endVectorRes;
    }

    public void setTopVectorRes(int topVectorRes) {
        this.topVectorRes = topVectorRes;
    }

    public void setBottomVectorRes(int bottomVectorRes) {
        this.bottomVectorRes = bottomVectorRes;
    }
}
