/*
 * A text view that loads a font file named by the autoTypeface attribute from the assets' Roboto
 * folder, and skips this while running in the layout editor.
 */
package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dornevik.wxd.R;

public class TypefacedTextView extends AppCompatTextView {


    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            String font = typedArray.getString(R.styleable.TypefacedTextView_autoTypeface);
            typedArray.recycle();

            if (null != font) {
                // For example, autoTypeface set to Medium.ttf loads Roboto/Medium.ttf; a new
                // Typeface is created for every instance.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto/" +font);
                setTypeface(typeface);
            }
        }
    }

}
