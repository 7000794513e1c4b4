package com.youzan.mobile.iconify;

/** An icon font: its file under assets and its glyphs. */
public interface IconFontDescriptor {
    String getFontPath();

    Icon[] getIcons();
}
