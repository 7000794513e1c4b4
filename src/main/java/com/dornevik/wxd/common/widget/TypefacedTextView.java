package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dornevik.wxd.common.Resources2;

public class TypefacedTextView extends AppCompatTextView {


    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout preview skips font loading, since the assets cannot be read there.
        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Resources2.Styleable.TypefacedTextView);
            String font = typedArray.getString(Resources2.Styleable.TypefacedTextView_autoTypeface);
            typedArray.recycle();

            if (null != font) {
                // Fonts are loaded from the Roboto folder in assets; the attribute value is the
                // file name inside it.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto/" +font);
                setTypeface(typeface);
            }
        }
    }

}
