package com.dornevik.wxd.web.api;

/**
 * Title styles named by page.
 */
public final class TitleStyle {

    /** the locked-shop tip page shows the title it is given */
    public static final int SHOP_LOCKED = WebConstants.TITLE_STYLE_CUSTOM;

    private TitleStyle() {
    }
}
