package com.youzan.mobile.iconify;

/** One glyph of an icon font: the key written in texts as {key}, and its character. */
public interface Icon {
    String getKey();

    char getCharacter();
}
