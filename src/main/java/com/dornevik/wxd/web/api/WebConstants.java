package com.dornevik.wxd.web.api;

/**
 * Title and refresh styles of a {@link com.dornevik.wxd.web.api.entity.WebConfig}.
 */
public final class WebConstants {

    /** the title comes from the page */
    public static final int TITLE_STYLE_PAGE = 0;
    /** the title set in the config is shown */
    public static final int TITLE_STYLE_CUSTOM = 1;
    /** no title */
    public static final int TITLE_STYLE_EMPTY = 2;

    public static final int DEFAULT_TITLE_STYLE = TITLE_STYLE_PAGE;

    /** the config's own title, as the callers that set a title ask for */
    public static final int TITLE_STYLE_DEFAULT = TITLE_STYLE_CUSTOM;
    public static final int defaultTitleStyle = TITLE_STYLE_CUSTOM;
    public static final int TITLE_STYLE = TITLE_STYLE_CUSTOM;
    public static final int TITLE_STYLE_NORMAL = TITLE_STYLE_CUSTOM;
    public static final int TITLE_STYLE_GOODS_DETAIL = TITLE_STYLE_CUSTOM;
    public static final int DETAIL_TITLE_STYLE = TITLE_STYLE_CUSTOM;
    public static final int HELP_STYLE = TITLE_STYLE_CUSTOM;
    public static final int STYLE_NO_MENU = TITLE_STYLE_CUSTOM;

    public static final int REFRESH_STYLE_PROGRESS_BAR = 0;
    public static final int REFRESH_STYLE_PROGRESS_WHEEL = 1;
    public static final int REFRESH_STYLE_NONE = 2;
    public static final int REFRESH_STYLE_SWIPE = 3;

    public static final int DEFAULT_REFRESH_STYLE = REFRESH_STYLE_PROGRESS_BAR;

    private WebConstants() {
    }
}
