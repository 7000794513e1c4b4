package com.dornevik.wxd.market;

/**
 * Resource ids of the market screens, taken from the generated resource class.
 */
public final class MarketResources {

	public static final class Color2 {

		public static final int dark_gray_5 = R.color.dark_gray_5;
		public static final int light_black_color = R.color.light_black_color;
		public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
		public static final int theme_primary_color = R.color.theme_primary_color;
	}

	public static final class Drawable2 {

		public static final int filter_commission_proportion_normal_bg = R.drawable.filter_commission_proportion_normal_bg;
		public static final int filter_commission_proportion_pressed_bg = R.drawable.filter_commission_proportion_pressed_bg;
		public static final int goods_empty = R.drawable.goods_empty;
		public static final int goods_filter_not_select = R.drawable.goods_filter_not_select;
		public static final int goods_filter_select = R.drawable.goods_filter_select;
		public static final int goods_stock_product_list_add = R.drawable.goods_stock_product_list_add;
		public static final int goods_stock_product_list_added = R.drawable.goods_stock_product_list_added;
		public static final int ic_action_back = R.drawable.ic_action_back;
		public static final int ic_action_remove_white = R.drawable.ic_action_remove_white;
		public static final int ic_action_search = R.drawable.ic_action_search;
		public static final int ic_list = R.drawable.ic_list;
		public static final int ic_warning_grey600_36dp = R.drawable.ic_warning_grey600_36dp;
		public static final int ic_waterfall = R.drawable.ic_waterfall;
	}

	public static final class Id {

		public static final int act_union_goods_detail_bottom_navi_rela = R.id.act_union_goods_detail_bottom_navi_rela;
		public static final int action_search = R.id.action_search;
		public static final int actionbar_back_btn = R.id.actionbar_back_btn;
		public static final int actionbar_search_btn = R.id.actionbar_search_btn;
		public static final int actionbar_search_edit = R.id.actionbar_search_edit;
		public static final int actionbar_search_line = R.id.actionbar_search_line;
		public static final int actionbar_search_spinner = R.id.actionbar_search_spinner;
		public static final int actionbar_single_menu_item_btn = R.id.actionbar_single_menu_item_btn;
		public static final int actionbar_single_menu_item_img = R.id.actionbar_single_menu_item_img;
		public static final int actionbar_single_menu_item_text = R.id.actionbar_single_menu_item_text;
		public static final int actionbar_text = R.id.actionbar_text;
		public static final int actionbar_title_text = R.id.actionbar_title_text;
		public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
		public static final int average_profit = R.id.average_profit;
		public static final int btn_append_to_shop = R.id.btn_append_to_shop;
		public static final int btn_share_goods = R.id.btn_share_goods;
		public static final int commission_profit = R.id.commission_profit;
		public static final int content = R.id.content;
		public static final int delete = R.id.delete;
		public static final int distribution_goods_buybuybuy_linear = R.id.distribution_goods_buybuybuy_linear;
		public static final int distribution_goods_container = R.id.distribution_goods_container;
		public static final int distribution_goods_waterfall_container = R.id.distribution_goods_waterfall_container;
		public static final int drop_down_list = R.id.drop_down_list;
		public static final int edt_shop_intro_input = R.id.edt_shop_intro_input;
		public static final int empty = R.id.empty;
		public static final int fragment_distribution_goods_net_error = R.id.fragment_distribution_goods_net_error;
		public static final int fragment_distribution_goods_progress_wheel = R.id.fragment_distribution_goods_progress_wheel;
		public static final int fragment_dropdown_list_waterfall = R.id.fragment_dropdown_list_waterfall;
		public static final int fragment_goods_filter_category_list = R.id.fragment_goods_filter_category_list;
		public static final int fragment_goods_filter_category_list_item_img = R.id.fragment_goods_filter_category_list_item_img;
		public static final int fragment_goods_filter_category_list_item_text = R.id.fragment_goods_filter_category_list_item_text;
		public static final int fragment_goods_filter_commission_proportion_0_text = R.id.fragment_goods_filter_commission_proportion_0_text;
		public static final int fragment_goods_filter_commission_proportion_1_text = R.id.fragment_goods_filter_commission_proportion_1_text;
		public static final int fragment_goods_filter_commission_proportion_2_text = R.id.fragment_goods_filter_commission_proportion_2_text;
		public static final int fragment_goods_filter_commission_proportion_3_text = R.id.fragment_goods_filter_commission_proportion_3_text;
		public static final int fragment_goods_filter_footer_bar_clear_btn = R.id.fragment_goods_filter_footer_bar_clear_btn;
		public static final int fragment_goods_filter_footer_bar_done_btn = R.id.fragment_goods_filter_footer_bar_done_btn;
		public static final int fragment_goods_filter_sale_price_info_inner_rela_1_edit = R.id.fragment_goods_filter_sale_price_info_inner_rela_1_edit;
		public static final int fragment_goods_filter_sale_price_info_inner_rela_2_edit = R.id.fragment_goods_filter_sale_price_info_inner_rela_2_edit;
		public static final int fragment_goods_search_record_clear_btn = R.id.fragment_goods_search_record_clear_btn;
		public static final int fragment_goods_search_record_list = R.id.fragment_goods_search_record_list;
		public static final int fragment_goods_search_record_list_item_text = R.id.fragment_goods_search_record_list_item_text;
		public static final int fragment_goods_search_result_sub_bar_list = R.id.fragment_goods_search_result_sub_bar_list;
		public static final int fragment_goods_search_result_sub_bar_list_item_img = R.id.fragment_goods_search_result_sub_bar_list_item_img;
		public static final int fragment_goods_search_result_sub_bar_list_item_text = R.id.fragment_goods_search_result_sub_bar_list_item_text;
		public static final int fragment_goods_search_result_sub_bar_shadow_layer = R.id.fragment_goods_search_result_sub_bar_shadow_layer;
		public static final int fragment_goods_share_product_list_item_commission = R.id.fragment_goods_share_product_list_item_commission;
		public static final int fragment_goods_share_product_list_item_img = R.id.fragment_goods_share_product_list_item_img;
		public static final int fragment_goods_share_product_list_item_name = R.id.fragment_goods_share_product_list_item_name;
		public static final int fragment_goods_share_product_list_item_price = R.id.fragment_goods_share_product_list_item_price;
		public static final int fragment_goods_share_product_list_item_progress = R.id.fragment_goods_share_product_list_item_progress;
		public static final int fragment_goods_share_product_list_item_sale_num = R.id.fragment_goods_share_product_list_item_sale_num;
		public static final int fragment_goods_share_product_list_item_share = R.id.fragment_goods_share_product_list_item_share;
		public static final int fragment_goods_share_waterfall_list_item_commission = R.id.fragment_goods_share_waterfall_list_item_commission;
		public static final int fragment_goods_share_waterfall_list_item_img = R.id.fragment_goods_share_waterfall_list_item_img;
		public static final int fragment_goods_share_waterfall_list_item_name = R.id.fragment_goods_share_waterfall_list_item_name;
		public static final int fragment_goods_share_waterfall_list_item_price = R.id.fragment_goods_share_waterfall_list_item_price;
		public static final int fragment_goods_share_waterfall_list_item_right_bottom_img = R.id.fragment_goods_share_waterfall_list_item_right_bottom_img;
		public static final int fragment_goods_share_waterfall_list_item_right_bottom_progress = R.id.fragment_goods_share_waterfall_list_item_right_bottom_progress;
		public static final int fragment_goods_stock_product_list_item_average_profit = R.id.fragment_goods_stock_product_list_item_average_profit;
		public static final int fragment_goods_stock_product_list_item_img = R.id.fragment_goods_stock_product_list_item_img;
		public static final int fragment_goods_stock_product_list_item_name = R.id.fragment_goods_stock_product_list_item_name;
		public static final int fragment_goods_stock_product_list_item_product_appreciate = R.id.fragment_goods_stock_product_list_item_product_appreciate;
		public static final int fragment_goods_stock_product_list_item_product_freedelivery = R.id.fragment_goods_stock_product_list_item_product_freedelivery;
		public static final int fragment_goods_stock_product_list_item_product_recommend = R.id.fragment_goods_stock_product_list_item_product_recommend;
		public static final int fragment_goods_stock_product_list_item_recommend = R.id.fragment_goods_stock_product_list_item_recommend;
		public static final int fragment_goods_stock_product_list_item_right_bottom_img = R.id.fragment_goods_stock_product_list_item_right_bottom_img;
		public static final int fragment_goods_stock_waterfall_list_item_img = R.id.fragment_goods_stock_waterfall_list_item_img;
		public static final int fragment_goods_stock_waterfall_list_item_mask_view = R.id.fragment_goods_stock_waterfall_list_item_mask_view;
		public static final int fragment_goods_stock_waterfall_list_item_name = R.id.fragment_goods_stock_waterfall_list_item_name;
		public static final int fragment_goods_stock_waterfall_list_item_profit = R.id.fragment_goods_stock_waterfall_list_item_profit;
		public static final int fragment_goods_stock_waterfall_list_item_right_bottom_img = R.id.fragment_goods_stock_waterfall_list_item_right_bottom_img;
		public static final int fragment_goods_stock_waterfall_list_item_selected_img = R.id.fragment_goods_stock_waterfall_list_item_selected_img;
		public static final int fragment_goods_stock_waterfall_list_item_suggested_price = R.id.fragment_goods_stock_waterfall_list_item_suggested_price;
		public static final int fragment_web_goods_viewpager = R.id.fragment_web_goods_viewpager;
		public static final int goods_multi_choice_mask = R.id.goods_multi_choice_mask;
		public static final int goods_sub_bar = R.id.goods_sub_bar;
		public static final int goods_sub_bar_filter = R.id.goods_sub_bar_filter;
		public static final int goods_sub_bar_filter_txt = R.id.goods_sub_bar_filter_txt;
		public static final int goods_sub_bar_sort = R.id.goods_sub_bar_sort;
		public static final int goods_sub_bar_sort_txt = R.id.goods_sub_bar_sort_txt;
		public static final int goods_sub_bar_transform_img = R.id.goods_sub_bar_transform_img;
		public static final int goods_sub_bar_transform_view = R.id.goods_sub_bar_transform_view;
		public static final int goods_sub_bar_waterfall = R.id.goods_sub_bar_waterfall;
		public static final int goods_sub_bar_waterfall_img = R.id.goods_sub_bar_waterfall_img;
		public static final int half_hor_line = R.id.half_hor_line;
		public static final int indicator_default_circle = R.id.indicator_default_circle;
		public static final int normal_hor_line = R.id.normal_hor_line;
		public static final int pager = R.id.pager;
		public static final int product_edit_check_box = R.id.product_edit_check_box;
		public static final int product_management_list_item_commission = R.id.product_management_list_item_commission;
		public static final int product_management_list_item_img = R.id.product_management_list_item_img;
		public static final int product_management_list_item_name = R.id.product_management_list_item_name;
		public static final int product_management_list_item_price = R.id.product_management_list_item_price;
		public static final int product_management_list_item_right_bottom_img = R.id.product_management_list_item_right_bottom_img;
		public static final int radio_btn_recommended_goods = R.id.radio_btn_recommended_goods;
		public static final int radio_btn_shop_goods = R.id.radio_btn_shop_goods;
		public static final int share = R.id.share;
		public static final int share_goods_container = R.id.share_goods_container;
		public static final int share_goods_waterfall_container = R.id.share_goods_waterfall_container;
		public static final int strip_header = R.id.strip_header;
		public static final int swipe_layout = R.id.swipe_layout;
		public static final int switch_title = R.id.switch_title;
		public static final int tab_goods_container = R.id.tab_goods_container;
		public static final int tabs = R.id.tabs;
		public static final int textview_input_left_count = R.id.textview_input_left_count;
		public static final int toolbar_actionbar = R.id.toolbar_actionbar;
		public static final int tv_price = R.id.tv_price;
		public static final int tv_repertory = R.id.tv_repertory;
		public static final int web_browser_container = R.id.web_browser_container;
	}

	public static final class Layout2 {

		public static final int act_union_goods_detail = R.layout.act_union_goods_detail;
		public static final int actionbar_back_text_single_menu_btn = R.layout.actionbar_back_text_single_menu_btn;
		public static final int actionbar_goods_search = R.layout.actionbar_goods_search;
		public static final int activity_distribution_goods = R.layout.activity_distribution_goods;
		public static final int activity_shop_keeper_talk = R.layout.activity_shop_keeper_talk;
		public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
		public static final int auto_complete_edit_list_item = R.layout.auto_complete_edit_list_item;
		public static final int fragment_distribution_goods = R.layout.fragment_distribution_goods;
		public static final int fragment_dropdown_list = R.layout.fragment_dropdown_list;
		public static final int fragment_dropdown_list_waterfall = R.layout.fragment_dropdown_list_waterfall;
		public static final int fragment_goods_filter_category_list_item = R.layout.fragment_goods_filter_category_list_item;
		public static final int fragment_goods_search = R.layout.fragment_goods_search;
		public static final int fragment_goods_search_record_list_item = R.layout.fragment_goods_search_record_list_item;
		public static final int fragment_goods_search_result_sub_bar_drop_down = R.layout.fragment_goods_search_result_sub_bar_drop_down;
		public static final int fragment_goods_search_result_sub_bar_list_item = R.layout.fragment_goods_search_result_sub_bar_list_item;
		public static final int fragment_goods_share_filter = R.layout.fragment_goods_share_filter;
		public static final int fragment_goods_share_product_list_item = R.layout.fragment_goods_share_product_list_item;
		public static final int fragment_goods_share_waterfall_list_item = R.layout.fragment_goods_share_waterfall_list_item;
		public static final int fragment_goods_stock_filter = R.layout.fragment_goods_stock_filter;
		public static final int fragment_goods_stock_product_list_item = R.layout.fragment_goods_stock_product_list_item;
		public static final int fragment_goods_stock_waterfall_list_item = R.layout.fragment_goods_stock_waterfall_list_item;
		public static final int fragment_tab_goods = R.layout.fragment_tab_goods;
		public static final int fragment_tab_goods_actionbar = R.layout.fragment_tab_goods_actionbar;
		public static final int fragment_tab_goods_compact = R.layout.fragment_tab_goods_compact;
		public static final int fragment_tab_share_goods = R.layout.fragment_tab_share_goods;
		public static final int fragment_tab_web_goods_actionbar = R.layout.fragment_tab_web_goods_actionbar;
		public static final int fragment_web_goods = R.layout.fragment_web_goods;
		public static final int layout_radio_tab_left = R.layout.layout_radio_tab_left;
		public static final int layout_radio_tab_middle = R.layout.layout_radio_tab_middle;
		public static final int layout_radio_tab_right = R.layout.layout_radio_tab_right;
		public static final int layout_share_goods_bottom = R.layout.layout_share_goods_bottom;
		public static final int listview_header_banner = R.layout.listview_header_banner;
		public static final int listview_header_webview = R.layout.listview_header_webview;
		public static final int product_management_share_list_item = R.layout.product_management_share_list_item;
		public static final int second_level_spinner_item = R.layout.second_level_spinner_item;
		public static final int second_level_spinner_item_dropdown = R.layout.second_level_spinner_item_dropdown;
		public static final int toolbar_with_icon = R.layout.toolbar_with_icon;
	}

	public static final class Menu2 {

		public static final int product_management_share_menu = R.menu.product_management_share_menu;
	}

	public static final class String {

		public static final int action_edit = R.string.action_edit;
		public static final int buy_market_goods_notice_cancel = R.string.buy_market_goods_notice_cancel;
		public static final int buy_market_goods_notice_content = R.string.buy_market_goods_notice_content;
		public static final int buy_market_goods_notice_ok = R.string.buy_market_goods_notice_ok;
		public static final int buy_market_goods_notice_title = R.string.buy_market_goods_notice_title;
		public static final int cancel = R.string.cancel;
		public static final int distribution_already_in_shop = R.string.distribution_already_in_shop;
		public static final int edit_and_up_shelf = R.string.edit_and_up_shelf;
		public static final int format_buy_goods_url = R.string.format_buy_goods_url;
		public static final int goods_filter_title = R.string.goods_filter_title;
		public static final int goods_search_record_clear_dialog_agree = R.string.goods_search_record_clear_dialog_agree;
		public static final int goods_search_record_clear_dialog_msg = R.string.goods_search_record_clear_dialog_msg;
		public static final int goods_search_record_clear_dialog_title = R.string.goods_search_record_clear_dialog_title;
		public static final int goods_share_product_list_commission = R.string.goods_share_product_list_commission;
		public static final int goods_share_product_list_price = R.string.goods_share_product_list_price;
		public static final int goods_share_product_list_sale_num = R.string.goods_share_product_list_sale_num;
		public static final int goods_sort_share_commission_from_high_to_low = R.string.goods_sort_share_commission_from_high_to_low;
		public static final int goods_sort_share_commission_from_low_to_high = R.string.goods_sort_share_commission_from_low_to_high;
		public static final int goods_sort_stock_population_from_high_to_low = R.string.goods_sort_stock_population_from_high_to_low;
		public static final int goods_sort_stock_repertory_from_high_to_low = R.string.goods_sort_stock_repertory_from_high_to_low;
		public static final int goods_sort_stock_repertory_from_low_to_high = R.string.goods_sort_stock_repertory_from_low_to_high;
		public static final int goods_sort_stock_synthesis = R.string.goods_sort_stock_synthesis;
		public static final int goods_stock_action_mode_append_to_shop_title_plus = R.string.goods_stock_action_mode_append_to_shop_title_plus;
		public static final int goods_stock_already_plus = R.string.goods_stock_already_plus;
		public static final int goods_stock_product_list_average_profit = R.string.goods_stock_product_list_average_profit;
		public static final int goods_stock_product_list_cost_price = R.string.goods_stock_product_list_cost_price;
		public static final int goods_stock_product_list_profit = R.string.goods_stock_product_list_profit;
		public static final int goods_stock_product_list_repertory_distribution_info = R.string.goods_stock_product_list_repertory_distribution_info;
		public static final int immediately_share = R.string.immediately_share;
		public static final int market_shopkeeper_talk = R.string.market_shopkeeper_talk;
		public static final int ok = R.string.ok;
		public static final int product_in_shop_down_shelf_state_msg = R.string.product_in_shop_down_shelf_state_msg;
		public static final int product_management_price_float = R.string.product_management_price_float;
		public static final int save = R.string.save;
		public static final int search_enterprise = R.string.search_enterprise;
		public static final int search_goods = R.string.search_goods;
		public static final int search_supplier = R.string.search_supplier;
		public static final int share_product_title = R.string.share_product_title;
		public static final int toast_too_much_words = R.string.toast_too_much_words;
	}

	public static final class Style {

		public static final int Widget_AppCompat_Light_PopupMenu = R.style.Widget_AppCompat_Light_PopupMenu;
	}

}
