package com.youzan.mobile.iconify.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.youzan.mobile.iconify.IconFontDescriptor;
import com.youzan.mobile.iconify.Iconify;

/** A TextView whose {key} parts show the glyphs of the registered icon fonts. */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        IconFontDescriptor font = Iconify.fontFor(text);
        if (font != null) {
            Typeface typeface = Iconify.typeface(getContext(), font);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
        super.setText(Iconify.compute(text), type);
    }
}
