package com.dornevik.wxd.web;

import com.dornevik.wxd.R;

public final class WebResourceIds {

    public static final class LayoutIds {
        public static final int activity_system_web_layout = R.layout.activity_system_web_layout;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int layout_system_web_base = R.layout.layout_system_web_base;
        public static final int layout_web_base = R.layout.layout_web_base;
        public static final int toolbar_with_icon = R.layout.toolbar_with_icon;
    }

    public static final class ViewIds {
        public static final int actionbar_single_menu_item_btn = R.id.actionbar_single_menu_item_btn;
        public static final int actionbar_single_menu_item_img = R.id.actionbar_single_menu_item_img;
        public static final int actionbar_single_menu_item_rela = R.id.actionbar_single_menu_item_rela;
        public static final int actionbar_text = R.id.actionbar_text;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int web_base_error_page_rela = R.id.web_base_error_page_rela;
        public static final int web_base_progress_bar_top = R.id.web_base_progress_bar_top;
        public static final int web_base_progress_wheel_center = R.id.web_base_progress_wheel_center;
        public static final int web_base_swipe_layout = R.id.web_base_swipe_layout;
        public static final int web_base_webview = R.id.web_base_webview;
    }

    public static final class ColorIds {
        public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
        public static final int theme_primary_color = R.color.theme_primary_color;
    }

    public static final class string {
        public static final int cancel = R.string.cancel;
        public static final int copy_to_clipboard_consumer_info = R.string.copy_to_clipboard_consumer_info;
        public static final int copy_url = R.string.copy_url;
        public static final int ok = R.string.ok;
        public static final int save_img_to_local = R.string.save_img_to_local;
        public static final int wxd_web_wx_not_installed = R.string.wxd_web_wx_not_installed;
    }

    private WebResourceIds() {
    }
}
