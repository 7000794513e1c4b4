package com.youzan.mobile.privacypolicytool;

import com.dornevik.wxd.R;

public final class PrivacyResources {

	public static final class Layout {
		public static final int privacy_sdk_fragment_privacy_welcome = R.layout.privacy_sdk_fragment_privacy_welcome;
	}

	public static final class Layout2 {
		public static final int privacy_sdk_activity_privacy_list = R.layout.privacy_sdk_activity_privacy_list;
		public static final int privacy_sdk_activity_privacy_webview = R.layout.privacy_sdk_activity_privacy_webview;
		public static final int privacy_sdk_activity_privacy_welcome = R.layout.privacy_sdk_activity_privacy_welcome;
		public static final int privacy_sdk_fragment_privacy_list = R.layout.privacy_sdk_fragment_privacy_list;
		public static final int privacy_sdk_fragment_privacy_pad_welcome = R.layout.privacy_sdk_fragment_privacy_pad_welcome;
		public static final int privacy_sdk_item_list = R.layout.privacy_sdk_item_list;
	}

	public static final class Id {
		public static final int btn_allow = R.id.btn_allow;
		public static final int btn_not_allow = R.id.btn_not_allow;
		public static final int fragment_container = R.id.fragment_container;
		public static final int item_layout = R.id.item_layout;
		public static final int nav_bar = R.id.nav_bar;
		public static final int privacy_list_view = R.id.privacy_list_view;
		public static final int text_privacy = R.id.text_privacy;
		public static final int tv_item_content = R.id.tv_item_content;
		public static final int tv_item_status = R.id.tv_item_status;
		public static final int tv_item_title = R.id.tv_item_title;
		public static final int tv_main_content = R.id.tv_main_content;
		public static final int tv_sec_title = R.id.tv_sec_title;
		public static final int tv_title = R.id.tv_title;
		public static final int tv_top_content = R.id.tv_top_content;
	}

	public static final class Anim {
		public static final int privacy_sdk_left_in = R.anim.privacy_sdk_left_in;
		public static final int privacy_sdk_left_out = R.anim.privacy_sdk_left_out;
		public static final int privacy_sdk_right_in = R.anim.privacy_sdk_right_in;
		public static final int privacy_sdk_right_out = R.anim.privacy_sdk_right_out;
	}

	public static final class Drawable2 {
		public static final int privacy_sdk_decoration_shape = R.drawable.privacy_sdk_decoration_shape;
	}

	public static final class PrivacyColorIds {
		public static final int yzwidget_base_dsb4 = R.color.yzwidget_base_dsb4;
		public static final int yzwidget_base_n6 = R.color.yzwidget_base_n6;
		public static final int yzwidget_base_n8 = R.color.yzwidget_base_n8;
	}

	public static final class PrivacyStringIds {
		public static final int privacy_sdk_privacy = R.string.privacy_sdk_privacy;
		public static final int privacy_sdk_privacy_main_content = R.string.privacy_sdk_privacy_main_content;
		public static final int privacy_sdk_privacy_top_content = R.string.privacy_sdk_privacy_top_content;
		public static final int privacy_sdk_privacy_welcome = R.string.privacy_sdk_privacy_welcome;
		public static final int privacy_sdk_status_allow = R.string.privacy_sdk_status_allow;
		public static final int privacy_sdk_status_unknown = R.string.privacy_sdk_status_unknown;
		public static final int privacy_sdk_title_allow = R.string.privacy_sdk_title_allow;
	}

}
