package com.dornevik.wxd.chat;

public final class ChatResources {

	public static final class Color {
		public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
		public static final int theme_primary_color = R.color.theme_primary_color;
	}

	public static final class Dimen {
		public static final int emoji_box_height = R.dimen.emoji_box_height;
	}

	public static final class Id {
		public static final int chat_emojicon_edit = R.id.chat_emojicon_edit;
		public static final int chat_emojicon_img = R.id.chat_emojicon_img;
		public static final int chat_product_img = R.id.chat_product_img;
		public static final int emoji_container = R.id.emoji_container;
		public static final int emoji_weixin_container = R.id.emoji_weixin_container;
		public static final int fragment_distributor_supplier_chat_list = R.id.fragment_distributor_supplier_chat_list;
		public static final int fragment_distributor_supplier_chat_retry_btn = R.id.fragment_distributor_supplier_chat_retry_btn;
		public static final int fragment_distributor_supplier_chat_top_bar_container = R.id.fragment_distributor_supplier_chat_top_bar_container;
		public static final int progress_wheel = R.id.progress_wheel;
		public static final int send_message_btn = R.id.send_message_btn;
		public static final int swipe_layout = R.id.swipe_layout;
	}

	public static final class Layout2 {
		public static final int fragment_distributor_supplier_chat = R.layout.fragment_distributor_supplier_chat;
	}

	public static final class Strings {
		public static final int delete = R.string.delete;
		public static final int resend = R.string.resend;
		public static final int socket_im_connection_failure_msg = R.string.socket_im_connection_failure_msg;
		public static final int socket_im_data_retrieve_failed_msg = R.string.socket_im_data_retrieve_failed_msg;
		public static final int web_im_new_message_send_failed_msg = R.string.web_im_new_message_send_failed_msg;
	}

	public static final class drawable {
		public static final int ic_more_vert_white = R.drawable.ic_more_vert_white;
	}

	public static final class id {
		public static final int actionbar_back_btn = R.id.actionbar_back_btn;
		public static final int actionbar_single_menu_item_text = R.id.actionbar_single_menu_item_text;
		public static final int actionbar_text = R.id.actionbar_text;
		public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
		public static final int menu_supplier_more_contact = R.id.menu_supplier_more_contact;
		public static final int menu_supplier_page = R.id.menu_supplier_page;
	}

	public static final class layout {
		public static final int actionbar_back_text_single_menu_btn = R.layout.actionbar_back_text_single_menu_btn;
		public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
	}

	public static final class menu {
		public static final int supplier_chat_menu = R.menu.supplier_chat_menu;
	}

	public static final class string {
		public static final int customer_choose_no_product = R.string.customer_choose_no_product;
		public static final int customer_choose_product = R.string.customer_choose_product;
		public static final int customer_choose_product_send = R.string.customer_choose_product_send;
		public static final int no_data = R.string.no_data;
		public static final int ok = R.string.ok;
		public static final int product_repertory_unuse = R.string.product_repertory_unuse;
	}

	public static final class style {
		public static final int Widget_AppCompat_Light_PopupMenu = R.style.Widget_AppCompat_Light_PopupMenu;
	}

}
