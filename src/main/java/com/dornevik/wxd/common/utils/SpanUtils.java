package com.dornevik.wxd.common.utils;

import android.text.SpannableStringBuilder;

/**
 * Styled text.
 */
public class SpanUtils {

    /**
     * Colours every occurrence of key in text.
     */
    public static SpannableStringBuilder highlight(String text, String key, int color) {
        SpannableStringBuilder builder = StringUtils.highlightText(text, key, color);
        return builder == null ? new SpannableStringBuilder() : builder;
    }
}
