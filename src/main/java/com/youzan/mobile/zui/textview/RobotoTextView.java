/*
 * Applies a font loaded from the app's assets. Each constructor given an attribute set reads the
 * typeface attribute and, if it is present, loads "Roboto/" plus that value as the view's
 * typeface.
 */
package com.youzan.mobile.zui.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;

public class RobotoTextView extends AutoResizeTextView {

    public RobotoTextView(Context context) {
        super(context);
        applyTypefaceAttributes(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypefaceAttributes(context, attrs);
    }

    /**
     * The four-argument superclass constructor exists only from Lollipop on, so this constructor
     * is limited to that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypefaceAttributes(context, attrs);
    }

    private void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        // Skipped in the layout editor preview, where isInEditMode is true, and for the
        // one-argument constructor, which passes null attrs.
        if (!isInEditMode() && null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZuiRobotoTextView);
            final String fontFamily = a.getString(R.styleable.ZuiRobotoTextView_typeface);
            // Recycled right after reading, since only the string is needed.
            a.recycle();
            if (null != fontFamily) {
                // Example: typeface="Roboto-Light.ttf" loads the asset "Roboto/Roboto-Light.ttf";
                // createFromAsset throws when the asset cannot be loaded, so the value must name
                // an existing file.
                final Typeface typeface = Typeface.createFromAsset(
                        context.getAssets(),
                        "Roboto/" + fontFamily);
                setTypeface(typeface);
            }
        }
    }
}
