package com.youzan.mobile.iconify;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** The registered icon fonts, and the expansion of {key} texts into their glyphs. */
public final class Iconify {
    private static final List<IconFontDescriptor> fonts = new ArrayList<>();

    private Iconify() {
    }

    public static void with(IconFontDescriptor descriptor) {
        fonts.add(descriptor);
    }

    /** The font holding an icon whose {key} stands in the text, or null. */
    public static IconFontDescriptor fontFor(CharSequence text) {
        if (text == null) {
            return null;
        }
        String s = text.toString();
        for (IconFontDescriptor font : fonts) {
            for (Icon icon : font.getIcons()) {
                if (s.contains("{" + icon.getKey() + "}")) {
                    return font;
                }
            }
        }
        return null;
    }

    /** The text with each {key} of a registered icon replaced by its glyph. */
    public static CharSequence compute(CharSequence text) {
        IconFontDescriptor font = fontFor(text);
        if (font == null) {
            return text;
        }
        String s = text.toString();
        for (Icon icon : font.getIcons()) {
            s = s.replace("{" + icon.getKey() + "}", String.valueOf(icon.getCharacter()));
        }
        return s;
    }

    public static Typeface typeface(Context context, IconFontDescriptor font) {
        try {
            return Typeface.createFromAsset(context.getAssets(), font.getFontPath());
        } catch (RuntimeException missing) {
            return null;
        }
    }
}
