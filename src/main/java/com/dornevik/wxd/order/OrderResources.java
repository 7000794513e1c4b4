package com.dornevik.wxd.order;

public final class OrderResources {

	public static final class Arrays {
		public static final int order_status_array = R.array.order_status_array;
	}

	public static final class Colors {
		public static final int pager_sliding_tab_strip_normal_text = R.color.pager_sliding_tab_strip_normal_text;
		public static final int pager_sliding_tab_strip_selected_text = R.color.pager_sliding_tab_strip_selected_text;
		public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
		public static final int theme_primary_color = R.color.theme_primary_color;
	}

	public static final class Drawables {
		public static final int gray_radius_bg = R.drawable.gray_radius_bg;
		public static final int ic_action_back = R.drawable.ic_action_back;
		public static final int ic_action_info = R.drawable.ic_action_info;
		public static final int ic_action_remove_white = R.drawable.ic_action_remove_white;
		public static final int order_blue_button_style = R.drawable.order_blue_button_style;
		public static final int order_normal_button_style = R.drawable.order_normal_button_style;
		public static final int theme_color_button_bg = R.drawable.theme_color_button_bg;
		public static final int user_empty = R.drawable.user_empty;
	}

	public static final class Ids {
		public static final int actionbar_back_btn = R.id.actionbar_back_btn;
		public static final int actionbar_search_btn = R.id.actionbar_search_btn;
		public static final int actionbar_search_edit = R.id.actionbar_search_edit;
		public static final int actionbar_single_menu_item_btn = R.id.actionbar_single_menu_item_btn;
		public static final int actionbar_single_menu_item_img = R.id.actionbar_single_menu_item_img;
		public static final int actionbar_single_menu_item_text = R.id.actionbar_single_menu_item_text;
		public static final int actionbar_text = R.id.actionbar_text;
		public static final int activity_customer_order_contact_container = R.id.activity_customer_order_contact_container;
		public static final int activity_order_manager_net_error = R.id.activity_order_manager_net_error;
		public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
		public static final int button_list_container = R.id.button_list_container;
		public static final int button_make_call = R.id.button_make_call;
		public static final int button_send_sms = R.id.button_send_sms;
		public static final int button_set_remark = R.id.button_set_remark;
		public static final int container_separate_line = R.id.container_separate_line;
		public static final int content = R.id.content;
		public static final int drop_down_list = R.id.drop_down_list;
		public static final int empty = R.id.empty;
		public static final int empty_txt = R.id.empty_txt;
		public static final int feedback_status = R.id.feedback_status;
		public static final int first_sub_trade = R.id.first_sub_trade;
		public static final int first_sub_trade_num = R.id.first_sub_trade_num;
		public static final int first_sub_trade_pic = R.id.first_sub_trade_pic;
		public static final int first_sub_trade_price = R.id.first_sub_trade_price;
		public static final int first_sub_trade_sku = R.id.first_sub_trade_sku;
		public static final int first_sub_trade_title = R.id.first_sub_trade_title;
		public static final int img_customer_info_avatar = R.id.img_customer_info_avatar;
		public static final int memo_logo = R.id.memo_logo;
		public static final int more_status_fragment_container = R.id.more_status_fragment_container;
		public static final int more_status_listview = R.id.more_status_listview;
		public static final int more_status_menu_indicator = R.id.more_status_menu_indicator;
		public static final int need_send_radio_button = R.id.need_send_radio_button;
		public static final int need_send_radio_group = R.id.need_send_radio_group;
		public static final int need_send_view = R.id.need_send_view;
		public static final int not_need_send_radio_button = R.id.not_need_send_radio_button;
		public static final int not_need_send_view = R.id.not_need_send_view;
		public static final int order_button = R.id.order_button;
		public static final int order_profit = R.id.order_profit;
		public static final int out_sid = R.id.out_sid;
		public static final int out_style = R.id.out_style;
		public static final int out_style_list = R.id.out_style_list;
		public static final int pCount = R.id.pCount;
		public static final int pImage = R.id.pImage;
		public static final int pName = R.id.pName;
		public static final int pOrderID = R.id.pOrderID;
		public static final int pOwner = R.id.pOwner;
		public static final int pPrice = R.id.pPrice;
		public static final int pProfit = R.id.pProfit;
		public static final int pStatus = R.id.pStatus;
		public static final int pTradeTime = R.id.pTradeTime;
		public static final int pager = R.id.pager;
		public static final int pager_sliding_view = R.id.pager_sliding_view;
		public static final int radio_btn_all_order = R.id.radio_btn_all_order;
		public static final int radio_btn_safeguard_order = R.id.radio_btn_safeguard_order;
		public static final int reason = R.id.reason;
		public static final int refund_status = R.id.refund_status;
		public static final int scan_qrcode = R.id.scan_qrcode;
		public static final int second_sub_trade = R.id.second_sub_trade;
		public static final int second_sub_trade_num = R.id.second_sub_trade_num;
		public static final int second_sub_trade_pic = R.id.second_sub_trade_pic;
		public static final int second_sub_trade_price = R.id.second_sub_trade_price;
		public static final int second_sub_trade_sku = R.id.second_sub_trade_sku;
		public static final int second_sub_trade_title = R.id.second_sub_trade_title;
		public static final int sub_trades_container = R.id.sub_trades_container;
		public static final int swipe_layout = R.id.swipe_layout;
		public static final int switch_title = R.id.switch_title;
		public static final int tabs = R.id.tabs;
		public static final int textview_customer_info_remark_input = R.id.textview_customer_info_remark_input;
		public static final int textview_mark_i = R.id.textview_mark_i;
		public static final int textview_mark_iii = R.id.textview_mark_iii;
		public static final int trade_client = R.id.trade_client;
		public static final int trade_created_time = R.id.trade_created_time;
		public static final int trade_more_status_menu = R.id.trade_more_status_menu;
		public static final int trade_more_status_menu_icon = R.id.trade_more_status_menu_icon;
		public static final int trade_more_status_menu_view = R.id.trade_more_status_menu_view;
		public static final int trade_status = R.id.trade_status;
		public static final int trade_tid = R.id.trade_tid;
		public static final int trades_list_pager = R.id.trades_list_pager;
		public static final int trades_list_pager_tabs = R.id.trades_list_pager_tabs;
		public static final int trades_postage_fee = R.id.trades_postage_fee;
		public static final int trades_total_num = R.id.trades_total_num;
		public static final int trades_total_price = R.id.trades_total_price;
		public static final int view_anchor = R.id.view_anchor;
	}

	public static final class Layouts {
		public static final int actionbar_back_text_single_menu_btn = R.layout.actionbar_back_text_single_menu_btn;
		public static final int actionbar_order_management = R.layout.actionbar_order_management;
		public static final int actionbar_product_management_search = R.layout.actionbar_product_management_search;
		public static final int activity_customer_order = R.layout.activity_customer_order;
		public static final int activity_order_manage = R.layout.activity_order_manage;
		public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
		public static final int close_reason_item = R.layout.close_reason_item;
		public static final int dialog_remark_input = R.layout.dialog_remark_input;
		public static final int fragment_dropdown_list_with_divider = R.layout.fragment_dropdown_list_with_divider;
		public static final int fragment_order_manage = R.layout.fragment_order_manage;
		public static final int fragment_send_goods = R.layout.fragment_send_goods;
		public static final int fragment_trades_list_item = R.layout.fragment_trades_list_item;
		public static final int fragment_trades_list_pager = R.layout.fragment_trades_list_pager;
		public static final int order_button = R.layout.order_button;
		public static final int order_manage_list_item = R.layout.order_manage_list_item;
		public static final int toolbar_with_icon = R.layout.toolbar_with_icon;
		public static final int trade_more_status_popup_window = R.layout.trade_more_status_popup_window;
		public static final int trade_more_status_popup_window_textview = R.layout.trade_more_status_popup_window_textview;
	}

	public static final class StringResources {
		public static final int cancel = R.string.cancel;
		public static final int change_price = R.string.change_price;
		public static final int edit_trades_logistics = R.string.edit_trades_logistics;
		public static final int format_customer_info_cell_phone_number = R.string.format_customer_info_cell_phone_number;
		public static final int no_order_data = R.string.no_order_data;
		public static final int ok = R.string.ok;
		public static final int order_detail_title = R.string.order_detail_title;
		public static final int order_detail_web_url = R.string.order_detail_web_url;
		public static final int order_feedback_end = R.string.order_feedback_end;
		public static final int order_feedback_ing = R.string.order_feedback_ing;
		public static final int order_goods_detail_supplier_url = R.string.order_goods_detail_supplier_url;
		public static final int order_id = R.string.order_id;
		public static final int order_management_help_url = R.string.order_management_help_url;
		public static final int order_product_count = R.string.order_product_count;
		public static final int order_product_price = R.string.order_product_price;
		public static final int order_product_profit = R.string.order_product_profit;
		public static final int order_search_hint = R.string.order_search_hint;
		public static final int orders_num_format = R.string.orders_num_format;
		public static final int please_choose_out_style_in_list = R.string.please_choose_out_style_in_list;
		public static final int product_deliver = R.string.product_deliver;
		public static final int send_goods = R.string.send_goods;
		public static final int title_activity_customer_order = R.string.title_activity_customer_order;
		public static final int toast_unknown_customer_source = R.string.toast_unknown_customer_source;
		public static final int trade_feedback_format = R.string.trade_feedback_format;
		public static final int trades_list_filter_more_status = R.string.trades_list_filter_more_status;
		public static final int trades_out_sid_style_cannot_empty = R.string.trades_out_sid_style_cannot_empty;
		public static final int trades_postage_fee = R.string.trades_postage_fee;
		public static final int trades_postage_fee_free = R.string.trades_postage_fee_free;
		public static final int trades_send_goods_succeed = R.string.trades_send_goods_succeed;
		public static final int trades_total_num = R.string.trades_total_num;
		public static final int unit_rmb = R.string.unit_rmb;
		public static final int unknown = R.string.unknown;
		public static final int wait_supplier_deliver = R.string.wait_supplier_deliver;
		public static final int wait_you_deliver = R.string.wait_you_deliver;
	}

}
