package com.dornevik.wxd.shop;

public final class ShopResourceIds {

    public static final class array {
        public static final int shop_template_banner_item_edit = R.array.shop_template_banner_item_edit;
    }

    public static final class color {
        public static final int dark_gray_5 = R.color.dark_gray_5;
        public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
        public static final int theme_primary_color = R.color.theme_primary_color;
    }

    public static final class drawable {
        public static final int guide_ad_add_pic = R.drawable.guide_ad_add_pic;
        public static final int ic_action_back = R.drawable.ic_action_back;
        public static final int ic_action_remove_white = R.drawable.ic_action_remove_white;
        public static final int ic_share = R.drawable.ic_share;
        public static final int show_style_selected = R.drawable.show_style_selected;
    }

    public static final class id {
        public static final int actionbar_back_btn = R.id.actionbar_back_btn;
        public static final int actionbar_single_menu_item_btn = R.id.actionbar_single_menu_item_btn;
        public static final int actionbar_single_menu_item_img = R.id.actionbar_single_menu_item_img;
        public static final int actionbar_single_menu_item_text = R.id.actionbar_single_menu_item_text;
        public static final int actionbar_text = R.id.actionbar_text;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int btn_append_to_shop = R.id.btn_append_to_shop;
        public static final int btn_delete = R.id.btn_delete;
        public static final int btn_management = R.id.btn_management;
        public static final int btn_move_into_ware = R.id.btn_move_into_ware;
        public static final int checkbox_select_all = R.id.checkbox_select_all;
        public static final int content = R.id.content;
        public static final int distribution_goods_buybuybuy_linear = R.id.distribution_goods_buybuybuy_linear;
        public static final int dot_copy_captcha = R.id.dot_copy_captcha;
        public static final int dot_verify_moveshop = R.id.dot_verify_moveshop;
        public static final int drop_down_list = R.id.drop_down_list;
        public static final int edt_shop_intro_input = R.id.edt_shop_intro_input;
        public static final int empty = R.id.empty;
        public static final int empty_txt = R.id.empty_txt;
        public static final int et_item_id = R.id.et_item_id;
        public static final int fragment_shop_decoration_cover_img = R.id.fragment_shop_decoration_cover_img;
        public static final int fragment_shop_decoration_cover_view = R.id.fragment_shop_decoration_cover_view;
        public static final int fragment_shop_decoration_current_layout = R.id.fragment_shop_decoration_current_layout;
        public static final int fragment_shop_decoration_pic_ad_rela = R.id.fragment_shop_decoration_pic_ad_rela;
        public static final int fragment_shop_decoration_product_show_pic_ad_choosen_text = R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text;
        public static final int fragment_shop_decoration_product_show_style_choosen_style_text = R.id.fragment_shop_decoration_product_show_style_choosen_style_text;
        public static final int fragment_shop_decoration_product_show_style_grid_item_image = R.id.fragment_shop_decoration_product_show_style_grid_item_image;
        public static final int fragment_shop_decoration_product_show_style_grid_item_name = R.id.fragment_shop_decoration_product_show_style_grid_item_name;
        public static final int fragment_shop_decoration_product_show_style_view = R.id.fragment_shop_decoration_product_show_style_view;
        public static final int fragment_shop_decoration_set_layout = R.id.fragment_shop_decoration_set_layout;
        public static final int fragment_show_decoration_product_show_style_grid = R.id.fragment_show_decoration_product_show_style_grid;
        public static final int fragment_show_decoration_product_show_style_grid_item_btn_container = R.id.fragment_show_decoration_product_show_style_grid_item_btn_container;
        public static final int fragment_show_decoration_product_show_style_grid_item_btn_selected = R.id.fragment_show_decoration_product_show_style_grid_item_btn_selected;
        public static final int fragment_show_decoration_product_show_style_grid_item_btn_unselected = R.id.fragment_show_decoration_product_show_style_grid_item_btn_unselected;
        public static final int layout_manage = R.id.layout_manage;
        public static final int layout_toolbar = R.id.layout_toolbar;
        public static final int pic_ad_layout = R.id.pic_ad_layout;
        public static final int recycler_view_item = R.id.recycler_view_item;
        public static final int shop_decoration_look_shop = R.id.shop_decoration_look_shop;
        public static final int shop_decoration_template_example_view = R.id.shop_decoration_template_example_view;
        public static final int shop_decoration_two_ads_left = R.id.shop_decoration_two_ads_left;
        public static final int shop_decoration_two_ads_right = R.id.shop_decoration_two_ads_right;
        public static final int shop_template_scrollable_add_link_left = R.id.shop_template_scrollable_add_link_left;
        public static final int shop_template_scrollable_add_link_left_rela = R.id.shop_template_scrollable_add_link_left_rela;
        public static final int shop_template_scrollable_add_link_right = R.id.shop_template_scrollable_add_link_right;
        public static final int shop_template_scrollable_add_link_right_rela = R.id.shop_template_scrollable_add_link_right_rela;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int textview_input_left_count = R.id.textview_input_left_count;
        public static final int tv_copy_captcha = R.id.tv_copy_captcha;
        public static final int tv_verify_shop = R.id.tv_verify_shop;
    }

    public static final class layout {
        public static final int actionbar_back_text_single_menu_btn = R.layout.actionbar_back_text_single_menu_btn;
        public static final int activity_move_shop_view_items = R.layout.activity_move_shop_view_items;
        public static final int activity_shop_decoration_template_coupon = R.layout.activity_shop_decoration_template_coupon;
        public static final int activity_shop_intro = R.layout.activity_shop_intro;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int fragment_shop_decoration = R.layout.fragment_shop_decoration;
        public static final int fragment_shop_decoration_product_show_style_grid_item = R.layout.fragment_shop_decoration_product_show_style_grid_item;
        public static final int fragment_shop_decoration_template_coupon = R.layout.fragment_shop_decoration_template_coupon;
        public static final int fragment_shop_decoration_template_coupon_list_item = R.layout.fragment_shop_decoration_template_coupon_list_item;
        public static final int fragment_show_decoration_product_show_style = R.layout.fragment_show_decoration_product_show_style;
        public static final int fragment_template_two_ads = R.layout.fragment_template_two_ads;
        public static final int fragment_verify_shop = R.layout.fragment_verify_shop;
        public static final int shop_template_grid_item = R.layout.shop_template_grid_item;
        public static final int toolbar_with_icon = R.layout.toolbar_with_icon;
    }

    public static final class string {
        public static final int cancel = R.string.cancel;
        public static final int net_error = R.string.net_error;
        public static final int no_data = R.string.no_data;
        public static final int ok = R.string.ok;
        public static final int required_item_id = R.string.required_item_id;
        public static final int save = R.string.save;
        public static final int share_product_title = R.string.share_product_title;
        public static final int shop_coupon_label_text = R.string.shop_coupon_label_text;
        public static final int shop_decoration_banner_check_ad_full_setted = R.string.shop_decoration_banner_check_ad_full_setted;
        public static final int shop_decoration_cover_set_success = R.string.shop_decoration_cover_set_success;
        public static final int shop_decoration_product_show_style = R.string.shop_decoration_product_show_style;
        public static final int shop_decoration_product_show_style_btn_selected = R.string.shop_decoration_product_show_style_btn_selected;
        public static final int shop_decoration_template_add_link = R.string.shop_decoration_template_add_link;
        public static final int shop_decoration_template_choosen_num = R.string.shop_decoration_template_choosen_num;
        public static final int shop_decoration_template_guide_ad = R.string.shop_decoration_template_guide_ad;
        public static final int shop_decoration_template_no_ad = R.string.shop_decoration_template_no_ad;
        public static final int shop_decoration_template_scrollable_ad = R.string.shop_decoration_template_scrollable_ad;
        public static final int shop_decoration_template_two_ads = R.string.shop_decoration_template_two_ads;
        public static final int shop_list_title_from_login = R.string.shop_list_title_from_login;
        public static final int shop_list_title_from_tab = R.string.shop_list_title_from_tab;
        public static final int title_activity_shop_intro = R.string.title_activity_shop_intro;
        public static final int toast_too_much_words = R.string.toast_too_much_words;
        public static final int view_move_shop_items = R.string.view_move_shop_items;
    }

}
