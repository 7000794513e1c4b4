package com.dornevik.wxd.cashier;

/**
 * Resource ids of the cashier screens, read from the cashier module's R under the names the callers use.
 */
public final class CashierR {

    public static final class Color {
        public static final int revenue_detail_list_item_money = R.color.revenue_detail_list_item_money;
        public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
        public static final int theme_primary_color = R.color.theme_primary_color;
    }

    public static final class Drawable2 {
        public static final int goods_empty = R.drawable.goods_empty;
        public static final int ic_action_info = R.drawable.ic_action_info;
    }

    public static final class Id {
        public static final int actionbar_back_btn = R.id.actionbar_back_btn;
        public static final int actionbar_single_menu_item_btn = R.id.actionbar_single_menu_item_btn;
        public static final int actionbar_single_menu_item_img = R.id.actionbar_single_menu_item_img;
        public static final int actionbar_text = R.id.actionbar_text;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int drop_down_list = R.id.drop_down_list;
        public static final int empty = R.id.empty;
        public static final int empty_txt = R.id.empty_txt;
        public static final int pCommissionStatute = R.id.pCommissionStatute;
        public static final int pImage = R.id.pImage;
        public static final int pName = R.id.pName;
        public static final int pPrice = R.id.pPrice;
        public static final int pProfit = R.id.pProfit;
        public static final int pTradeTime = R.id.pTradeTime;
        public static final int shop_revenue_detail_list_item_bottom_line = R.id.shop_revenue_detail_list_item_bottom_line;
        public static final int shop_revenue_detail_list_item_channel_name = R.id.shop_revenue_detail_list_item_channel_name;
        public static final int shop_revenue_detail_list_item_created_time = R.id.shop_revenue_detail_list_item_created_time;
        public static final int shop_revenue_detail_list_item_money = R.id.shop_revenue_detail_list_item_money;
        public static final int shop_revenue_detail_list_item_separator_line = R.id.shop_revenue_detail_list_item_separator_line;
        public static final int shop_revenue_detail_list_item_type = R.id.shop_revenue_detail_list_item_type;
        public static final int swipe_layout = R.id.swipe_layout;
    }

    public static final class Layout2 {
        public static final int actionbar_back_text_single_menu_img = R.layout.actionbar_back_text_single_menu_img;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int fragment_dropdown_list = R.layout.fragment_dropdown_list;
        public static final int revenue_detail_list_item = R.layout.revenue_detail_list_item;
        public static final int shop_revenue_detail_list_item = R.layout.shop_revenue_detail_list_item;
    }

    public static final class Strings {
        public static final int consumer_commission_settled = R.string.consumer_commission_settled;
        public static final int shop_revenue_detail_data_empty_tip = R.string.shop_revenue_detail_data_empty_tip;
        public static final int shop_revenue_detail_help_url = R.string.shop_revenue_detail_help_url;
        public static final int shop_revenue_detail_list_item_in = R.string.shop_revenue_detail_list_item_in;
        public static final int shop_revenue_detail_list_item_out = R.string.shop_revenue_detail_list_item_out;
        public static final int shop_revenue_detail_title = R.string.shop_revenue_detail_title;
    }

    public static final class color {
        public static final int light_black_color = R.color.light_black_color;
        public static final int text_hint_color = R.color.text_hint_color;
    }

    public static final class drawable {
        public static final int ic_action_back = R.drawable.ic_action_back;
    }

    public static final class id {
        public static final int account_type = R.id.account_type;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int can_cash_txt = R.id.can_cash_txt;
        public static final int cash_out_money = R.id.cash_out_money;
        public static final int consumer_cash_out_account = R.id.consumer_cash_out_account;
        public static final int consumer_choose_cash_out_account = R.id.consumer_choose_cash_out_account;
        public static final int consumer_encashment_now = R.id.consumer_encashment_now;
        public static final int consumer_settled_txt = R.id.consumer_settled_txt;
        public static final int content = R.id.content;
        public static final int pager = R.id.pager;
        public static final int revenue_cash_out_rules = R.id.revenue_cash_out_rules;
        public static final int revenue_cash_out_tip_for_wechat_wallet = R.id.revenue_cash_out_tip_for_wechat_wallet;
        public static final int tabs = R.id.tabs;
    }

    public static final class layout {
        public static final int activity_revenue_commssion_detail = R.layout.activity_revenue_commssion_detail;
        public static final int activity_shop_revenue_cash_out = R.layout.activity_shop_revenue_cash_out;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int fragment_shop_revenue_detail = R.layout.fragment_shop_revenue_detail;
    }

    public static final class string {
        public static final int cancel = R.string.cancel;
        public static final int cash_out_help_url = R.string.cash_out_help_url;
        public static final int consumer_cash_money_not_enough = R.string.consumer_cash_money_not_enough;
        public static final int consumer_cash_out_rule = R.string.consumer_cash_out_rule;
        public static final int consumer_cash_out_success = R.string.consumer_cash_out_success;
        public static final int consumer_choose_cash_out_account = R.string.consumer_choose_cash_out_account;
        public static final int consumer_commission_detail = R.string.consumer_commission_detail;
        public static final int consumer_encashment_money_input_hint = R.string.consumer_encashment_money_input_hint;
        public static final int consumer_encashment_money_outof_range = R.string.consumer_encashment_money_outof_range;
        public static final int consumer_encashment_now = R.string.consumer_encashment_now;
        public static final int consumer_settled = R.string.consumer_settled;
        public static final int consumer_shop_revenue = R.string.consumer_shop_revenue;
        public static final int consumer_unsettled = R.string.consumer_unsettled;
        public static final int ok = R.string.ok;
        public static final int shop_revenue_withdrawal_setting_account_info_text = R.string.shop_revenue_withdrawal_setting_account_info_text;
    }
}
