package com.dornevik.wxd.common;

import com.dornevik.wxd.R;

/**
 * Resource ids used by the common code, taken from the generated resource class.
 */
public final class Resources2 {

    public static final class ResString {
        public static final int all_local_image = R.string.all_local_image;
        public static final int camera_disable = R.string.camera_disable;
        public static final int camera_disabled = R.string.camera_disabled;
        public static final int cancel = R.string.cancel;
        public static final int copy_to_clipboard_success = R.string.copy_to_clipboard_success;
        public static final int create_image_file_name_failed = R.string.create_image_file_name_failed;
        public static final int download_image_timeout_please_check_net_status = R.string.download_image_timeout_please_check_net_status;
        public static final int file_save_success = R.string.file_save_success;
        public static final int get_verification_code = R.string.get_verification_code;
        public static final int goods_share_profit = R.string.goods_share_profit;
        public static final int kick_out_relogin_message = R.string.kick_out_relogin_message;
        public static final int net_error_click_to_retry = R.string.net_error_click_to_retry;
        public static final int no_local_image = R.string.no_local_image;
        public static final int phone_contacts = R.string.phone_contacts;
        public static final int please_check_network_state = R.string.please_check_network_state;
        public static final int price_simple = R.string.price_simple;
        public static final int qq_client_not_installed_msg = R.string.qq_client_not_installed_msg;
        public static final int requesting = R.string.requesting;
        public static final int return_mobile_no_empty = R.string.return_mobile_no_empty;
        public static final int scan_qrcode_failed = R.string.scan_qrcode_failed;
        public static final int scan_qrcode_rescan = R.string.scan_qrcode_rescan;
        public static final int scan_qrcode_success = R.string.scan_qrcode_success;
        public static final int sdcard_disable = R.string.sdcard_disable;
        public static final int sdcard_disabled = R.string.sdcard_disabled;
        public static final int send_verification_code_failed = R.string.send_verification_code_failed;
        public static final int share_qrcode_tip_1 = R.string.share_qrcode_tip_1;
        public static final int share_qrcode_tip_2 = R.string.share_qrcode_tip_2;
        public static final int share_report_url = R.string.share_report_url;
        public static final int share_weibo_text = R.string.share_weibo_text;
        public static final int title_item_copy_url = R.string.title_item_copy_url;
        public static final int title_item_qq = R.string.title_item_qq;
        public static final int title_item_qq_zone = R.string.title_item_qq_zone;
        public static final int title_item_qrcode = R.string.title_item_qrcode;
        public static final int title_item_send_to_client = R.string.title_item_send_to_client;
        public static final int title_item_weibo = R.string.title_item_weibo;
        public static final int title_item_wx = R.string.title_item_wx;
        public static final int title_item_wx_timeline = R.string.title_item_wx_timeline;
        public static final int toast_save_qrcode_failed = R.string.toast_save_qrcode_failed;
        public static final int toast_save_qrcode_success = R.string.toast_save_qrcode_success;
        public static final int weibo_client_not_installed_msg = R.string.weibo_client_not_installed_msg;
        public static final int weixin_client_not_installed_msg = R.string.weixin_client_not_installed_msg;
        public static final int wx_timeline_share_help_title = R.string.wx_timeline_share_help_title;
        public static final int wx_timeline_share_help_url = R.string.wx_timeline_share_help_url;
        public static final int you_can_only_select_a_maximum_of = R.string.you_can_only_select_a_maximum_of;
        public static final int you_can_only_select_pics = R.string.you_can_only_select_pics;
    }

    public static final class Layout2 {
        public static final int actionbar_back_spinner = R.layout.actionbar_back_spinner;
        public static final int activity_goods_share = R.layout.activity_goods_share;
        public static final int activity_share = R.layout.activity_share;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int admin_avatar_framelayout = R.layout.admin_avatar_framelayout;
        public static final int dialog_share_qrcode = R.layout.dialog_share_qrcode;
        public static final int dialog_share_qrcode_pager_0_goods = R.layout.dialog_share_qrcode_pager_0_goods;
        public static final int dialog_share_qrcode_pager_0_shop = R.layout.dialog_share_qrcode_pager_0_shop;
        public static final int dialog_share_qrcode_pager_1 = R.layout.dialog_share_qrcode_pager_1;
        public static final int dialog_wx_share_timeline = R.layout.dialog_wx_share_timeline;
        public static final int dialog_wx_share_timeline_multiple_pic = R.layout.dialog_wx_share_timeline_multiple_pic;
        public static final int dialog_wx_share_timeline_single_pic = R.layout.dialog_wx_share_timeline_single_pic;
        public static final int emojicon_item = R.layout.emojicon_item;
        public static final int fragment_add_multiple_pic_pager = R.layout.fragment_add_multiple_pic_pager;
        public static final int fragment_add_single_pic_grid = R.layout.fragment_add_single_pic_grid;
        public static final int fragment_dropdown_list_with_divider = R.layout.fragment_dropdown_list_with_divider;
        public static final int fragment_emoji_grid = R.layout.fragment_emoji_grid;
        public static final int gathering_record_item = R.layout.gathering_record_item;
        public static final int gathering_record_section_item = R.layout.gathering_record_section_item;
        public static final int layout_fragment_frame = R.layout.layout_fragment_frame;
        public static final int layout_net_error_base = R.layout.layout_net_error_base;
        public static final int pic_spinner_dropdown_item = R.layout.pic_spinner_dropdown_item;
        public static final int progress_layout = R.layout.progress_layout;
        public static final int round_progress_dialog = R.layout.round_progress_dialog;
        public static final int sms_certify_code_input_layout = R.layout.sms_certify_code_input_layout;
        public static final int zui_component_list_item_button_view = R.layout.zui_component_list_item_button_view;
    }

    public static final class Id {
        public static final int actionbar_back_btn = R.id.actionbar_back_btn;
        public static final int actionbar_single_menu_item_btn = R.id.actionbar_single_menu_item_btn;
        public static final int actionbar_single_menu_item_img = R.id.actionbar_single_menu_item_img;
        public static final int actionbar_spinner = R.id.actionbar_spinner;
        public static final int activity_share_common = R.id.activity_share_common;
        public static final int activity_share_special = R.id.activity_share_special;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int add_pic_grid = R.id.add_pic_grid;
        public static final int add_pic_pager = R.id.add_pic_pager;
        public static final int admin_avatar_image = R.id.admin_avatar_image;
        public static final int admin_avatar_text = R.id.admin_avatar_text;
        public static final int dialog_round_progressbar = R.id.dialog_round_progressbar;
        public static final int dialog_round_upload_image = R.id.dialog_round_upload_image;
        public static final int dialog_share_qrcode_indicator = R.id.dialog_share_qrcode_indicator;
        public static final int dialog_share_qrcode_pager = R.id.dialog_share_qrcode_pager;
        public static final int dialog_share_qrcode_pager_0_goods_container = R.id.dialog_share_qrcode_pager_0_goods_container;
        public static final int dialog_share_qrcode_pager_0_goods_name_text = R.id.dialog_share_qrcode_pager_0_goods_name_text;
        public static final int dialog_share_qrcode_pager_0_goods_pic_img = R.id.dialog_share_qrcode_pager_0_goods_pic_img;
        public static final int dialog_share_qrcode_pager_0_goods_price_text = R.id.dialog_share_qrcode_pager_0_goods_price_text;
        public static final int dialog_share_qrcode_pager_0_goods_progress = R.id.dialog_share_qrcode_pager_0_goods_progress;
        public static final int dialog_share_qrcode_pager_0_goods_qrcode_img = R.id.dialog_share_qrcode_pager_0_goods_qrcode_img;
        public static final int dialog_share_qrcode_pager_0_goods_qrcode_shop_logo_img = R.id.dialog_share_qrcode_pager_0_goods_qrcode_shop_logo_img;
        public static final int dialog_share_qrcode_pager_0_shop_complex_img = R.id.dialog_share_qrcode_pager_0_shop_complex_img;
        public static final int dialog_share_qrcode_pager_0_shop_complex_progress = R.id.dialog_share_qrcode_pager_0_shop_complex_progress;
        public static final int dialog_share_qrcode_pager_1_shop_simple_img = R.id.dialog_share_qrcode_pager_1_shop_simple_img;
        public static final int dialog_share_qrcode_progress = R.id.dialog_share_qrcode_progress;
        public static final int dialog_share_qrcode_save_btn = R.id.dialog_share_qrcode_save_btn;
        public static final int drop_down_list = R.id.drop_down_list;
        public static final int emojicon_icon = R.id.emojicon_icon;
        public static final int empty = R.id.empty;
        public static final int empty_txt = R.id.empty_txt;
        public static final int fragment_emoji_grid = R.id.fragment_emoji_grid;
        public static final int fragment_emoji_grid_delete_emoji_img = R.id.fragment_emoji_grid_delete_emoji_img;
        public static final int gathering_amount = R.id.gathering_amount;
        public static final int gathering_date = R.id.gathering_date;
        public static final int gathering_from = R.id.gathering_from;
        public static final int gathering_name = R.id.gathering_name;
        public static final int goods_share_profit = R.id.goods_share_profit;
        public static final int goods_up_success_tip = R.id.goods_up_success_tip;
        public static final int hunter_view = R.id.hunter_view;
        public static final int layout_fragment_frame_container = R.id.layout_fragment_frame_container;
        public static final int layout_fragment_frame_net_error = R.id.layout_fragment_frame_net_error;
        public static final int layout_fragment_frame_progress_wheel = R.id.layout_fragment_frame_progress_wheel;
        public static final int layout_net_error_base_container_rela = R.id.layout_net_error_base_container_rela;
        public static final int layout_net_error_base_none_img = R.id.layout_net_error_base_none_img;
        public static final int layout_net_error_base_warning_content_text = R.id.layout_net_error_base_warning_content_text;
        public static final int left_icon = R.id.left_icon;
        public static final int new_sign = R.id.new_sign;
        public static final int number_hint = R.id.number_hint;
        public static final int progress_wheel = R.id.progress_wheel;
        public static final int right_arrow = R.id.right_arrow;
        public static final int root_view = R.id.root_view;
        public static final int select_pic_button = R.id.select_pic_button;
        public static final int select_pic_sign = R.id.select_pic_sign;
        public static final int sms_certify_code_input_edt = R.id.sms_certify_code_input_edt;
        public static final int sms_certify_code_request_code = R.id.sms_certify_code_request_code;
        public static final int spinner = R.id.spinner;
        public static final int summary_amount = R.id.summary_amount;
        public static final int summary_month = R.id.summary_month;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int text_hint = R.id.text_hint;
        public static final int title = R.id.title;
        public static final int toolbar_actionbar = R.id.toolbar_actionbar;
        public static final int unread_number = R.id.unread_number;
        public static final int wx_share_timeline_cancel = R.id.wx_share_timeline_cancel;
        public static final int wx_share_timeline_card_link_rela = R.id.wx_share_timeline_card_link_rela;
        public static final int wx_share_timeline_direct_to_wx = R.id.wx_share_timeline_direct_to_wx;
        public static final int wx_share_timeline_mask = R.id.wx_share_timeline_mask;
        public static final int wx_share_timeline_multiple_pic_other_way = R.id.wx_share_timeline_multiple_pic_other_way;
        public static final int wx_share_timeline_multiple_pic_rela = R.id.wx_share_timeline_multiple_pic_rela;
        public static final int wx_share_timeline_pic_inc_cancel = R.id.wx_share_timeline_pic_inc_cancel;
        public static final int wx_share_timeline_single_pic_rela = R.id.wx_share_timeline_single_pic_rela;
        public static final int wx_share_timeline_title_help = R.id.wx_share_timeline_title_help;
    }

    public static final class ColorResource {
        public static final int add_goods_type_selected_color = R.color.add_goods_type_selected_color;
        public static final int button_view_text_color_tip = R.color.button_view_text_color_tip;
        public static final int create_team_sms_code_wait = R.color.create_team_sms_code_wait;
        public static final int item_text = R.color.item_text;
        public static final int light_black_color = R.color.light_black_color;
        public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
        public static final int theme_primary_color = R.color.theme_primary_color;
    }

    public static final class EmojiIds {
        public static final int create_check_h = R.drawable.create_check_h;
        public static final int create_check_n = R.drawable.create_check_n;
        public static final int goods_empty = R.drawable.goods_empty;
        public static final int ic_action_back = R.drawable.ic_action_back;
        public static final int ic_action_remove_white = R.drawable.ic_action_remove_white;
        public static final int ic_action_search = R.drawable.ic_action_search;
        public static final int image_default = R.drawable.image_default;
        public static final int img_no_data_default = R.drawable.img_no_data_default;
        public static final int img_qr_code_fail = R.drawable.img_qr_code_fail;
        public static final int round_admin_avatar_text_0 = R.drawable.round_admin_avatar_text_0;
        public static final int round_admin_avatar_text_1 = R.drawable.round_admin_avatar_text_1;
        public static final int round_admin_avatar_text_2 = R.drawable.round_admin_avatar_text_2;
        public static final int round_admin_avatar_text_3 = R.drawable.round_admin_avatar_text_3;
        public static final int round_admin_avatar_text_4 = R.drawable.round_admin_avatar_text_4;
        public static final int round_admin_avatar_text_5 = R.drawable.round_admin_avatar_text_5;
        public static final int round_admin_avatar_text_6 = R.drawable.round_admin_avatar_text_6;
        public static final int round_admin_avatar_text_7 = R.drawable.round_admin_avatar_text_7;
    }

    public static final class Styleable {
        public static final int[] AdminAvatarFrameLayout = R.styleable.AdminAvatarFrameLayout;
        public static final int AdminAvatarFrameLayout_adminAvatarTextColor = R.styleable.AdminAvatarFrameLayout_adminAvatarTextColor;
        public static final int AdminAvatarFrameLayout_adminAvatarTextSize = R.styleable.AdminAvatarFrameLayout_adminAvatarTextSize;
        public static final int[] FixedViewPager = R.styleable.FixedViewPager;
        public static final int FixedViewPager_viewPagerFixed = R.styleable.FixedViewPager_viewPagerFixed;
        public static final int[] ListItemView = R.styleable.ListItemView;
        public static final int ListItemView_itemHint = R.styleable.ListItemView_itemHint;
        public static final int ListItemView_itemLeftIcon = R.styleable.ListItemView_itemLeftIcon;
        public static final int ListItemView_itemRightTextColor = R.styleable.ListItemView_itemRightTextColor;
        public static final int ListItemView_itemTextAlign = R.styleable.ListItemView_itemTextAlign;
        public static final int ListItemView_itemText = R.styleable.ListItemView_itemText;
        public static final int ListItemView_itemTitle = R.styleable.ListItemView_itemTitle;
        public static final int ListItemView_itemTitleColor = R.styleable.ListItemView_itemTitleColor;
        public static final int ListItemView_itemType = R.styleable.ListItemView_itemType;
        public static final int ListItemView_itemWithArrow = R.styleable.ListItemView_itemWithArrow;
        public static final int[] NetErrorView = R.styleable.NetErrorView;
        public static final int NetErrorView_errorImg = R.styleable.NetErrorView_errorImg;
        public static final int NetErrorView_errorText = R.styleable.NetErrorView_errorText;
        public static final int NetErrorView_readyForActionBar = R.styleable.NetErrorView_readyForActionBar;
        public static final int[] TypefacedTextView = R.styleable.TypefacedTextView;
        public static final int TypefacedTextView_autoTypeface = R.styleable.TypefacedTextView_autoTypeface;
    }

    public static final class ResStyle {
        public static final int AnimBottom = R.style.AnimBottom;
        public static final int CustomDialog = R.style.CustomDialog;
        public static final int WXDAlertDialogTheme = R.style.WXDAlertDialogTheme;
    }

    public static final class Drawables {
        public static final int logo_contact = R.drawable.logo_contact;
        public static final int logo_copy = R.drawable.logo_copy;
        public static final int logo_customer = R.drawable.logo_customer;
        public static final int logo_qq = R.drawable.logo_qq;
        public static final int logo_qrcode = R.drawable.logo_qrcode;
        public static final int logo_qzone = R.drawable.logo_qzone;
        public static final int logo_sinaweibo = R.drawable.logo_sinaweibo;
        public static final int logo_wechat = R.drawable.logo_wechat;
        public static final int logo_wechatmoments = R.drawable.logo_wechatmoments;
    }

    public static final class ArrayIds {
        public static final int change_pic_array = R.array.change_pic_array;
    }

    public static final class Dimen {
        public static final int item_general_height = R.dimen.item_general_height;
        public static final int item_padding_horizontal = R.dimen.item_padding_horizontal;
    }

    public static final class LayoutResource {
        public static final int distribution_goods_sku_list_item = R.layout.distribution_goods_sku_list_item;
    }

    public static final class IdResource {
        public static final int empty_focusable_view = R.id.empty_focusable_view;
        public static final int set_price_edit = R.id.set_price_edit;
        public static final int sku_fx_price = R.id.sku_fx_price;
        public static final int sku_profit = R.id.sku_profit;
        public static final int sku_spec_container = R.id.sku_spec_container;
        public static final int sku_spec_txt = R.id.sku_spec_txt;
        public static final int sku_stock_num = R.id.sku_stock_num;
        public static final int suggest_price_txt = R.id.suggest_price_txt;
    }

    public static final class StringResource {
        public static final int distribution_sku_fx_price = R.string.distribution_sku_fx_price;
        public static final int distribution_sku_profit = R.string.distribution_sku_profit;
        public static final int distribution_sku_stock_num = R.string.distribution_sku_stock_num;
        public static final int distribution_sku_suggest_price = R.string.distribution_sku_suggest_price;
    }

    public static final class string {
        public static final int cancel = R.string.cancel;
    }

}
