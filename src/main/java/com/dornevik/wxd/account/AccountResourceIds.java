package com.dornevik.wxd.account;

public final class AccountResourceIds {

	public static final class drawable {
		public static final int ic_action_back = R.drawable.ic_action_back;
	}

	public static final class id {
		public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
		public static final int country_item = R.id.country_item;
		public static final int country_item_line = R.id.country_item_line;
		public static final int country_list = R.id.country_list;
		public static final int country_select = R.id.country_select;
		public static final int country_selected = R.id.country_selected;
		public static final int login_new_account = R.id.login_new_account;
		public static final int login_new_account_swift = R.id.login_new_account_swift;
		public static final int login_new_forget_password = R.id.login_new_forget_password;
		public static final int login_new_login_button = R.id.login_new_login_button;
		public static final int login_new_password = R.id.login_new_password;
		public static final int login_user_agreement_tag = R.id.login_user_agreement_tag;
	}

	public static final class layout {
		public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
		public static final int dialog_login_progress = R.layout.dialog_login_progress;
		public static final int fragment_country_code_list = R.layout.fragment_country_code_list;
		public static final int fragment_new_login = R.layout.fragment_new_login;
	}

	public static final class string {
		public static final int default_country_code = R.string.default_country_code;
		public static final int default_country_name = R.string.default_country_name;
		public static final int domestic_account = R.string.domestic_account;
		public static final int forget_pwd_url = R.string.forget_pwd_url;
		public static final int login_title = R.string.login_title;
		public static final int ok = R.string.ok;
		public static final int overseas_account = R.string.overseas_account;
		public static final int register_password_illegal = R.string.register_password_illegal;
		public static final int register_title = R.string.register_title;
		public static final int select_country_code_title = R.string.select_country_code_title;
		public static final int wxd_account_login_user_agreement = R.string.wxd_account_login_user_agreement;
	}

}
