/*
 * Describes the icon font by giving the font file's path and every ZanIcon constant as its icon
 * set.
 */
package com.youzan.mobile.icon;

import com.youzan.mobile.iconify.Icon;
import com.youzan.mobile.iconify.IconFontDescriptor;

public class ZanIconFont implements IconFontDescriptor {
    @Override
    public String getFontPath() {
        return "iconfont/zanicon.ttf";
    }

    @Override
    public Icon[] getIcons() {
        return ZanIcon.values();
    }
}
