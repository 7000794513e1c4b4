package com.dornevik.wxd.goods;

/**
 * Resource ids of the goods module, taken from the generated resource class.
 */
public final class GoodsR {

    public static final class AnimResource {
        public static final int goods_sku_item_create = R.anim.goods_sku_item_create;
        public static final int goods_sku_item_remove = R.anim.goods_sku_item_remove;
    }

    public static final class ArrayResource {
        public static final int crop_or_original_array = R.array.crop_or_original_array;
    }

    public static final class ColorResource {
        public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
        public static final int theme_primary_color = R.color.theme_primary_color;
    }

    public static final class DimenResource {
        public static final int fragment_add_item_pic_margin = R.dimen.fragment_add_item_pic_margin;
    }

    public static final class DrawableResource {
        public static final int bottom_toolbar_downshelf = R.drawable.bottom_toolbar_downshelf;
        public static final int bottom_toolbar_upshelf = R.drawable.bottom_toolbar_upshelf;
        public static final int goods_empty = R.drawable.goods_empty;
    }

    public static final class IdResource {
        public static final int action_cancel_text = R.id.action_cancel_text;
        public static final int action_search_img = R.id.action_search_img;
        public static final int actionbar_back_btn = R.id.actionbar_back_btn;
        public static final int actionbar_single_menu_item_text = R.id.actionbar_single_menu_item_text;
        public static final int actionbar_text = R.id.actionbar_text;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int add_pic_dynamic_grid_container = R.id.add_pic_dynamic_grid_container;
        public static final int btn_add_goods = R.id.btn_add_goods;
        public static final int btn_change_category_name = R.id.btn_change_category_name;
        public static final int btn_choose_product = R.id.btn_choose_product;
        public static final int category = R.id.category;
        public static final int content_1 = R.id.content_1;
        public static final int content_2 = R.id.content_2;
        public static final int delete = R.id.delete;
        public static final int downshelf = R.id.downshelf;
        public static final int drop_down_list = R.id.drop_down_list;
        public static final int edit = R.id.edit;
        public static final int empty = R.id.empty;
        public static final int empty_txt = R.id.empty_txt;
        public static final int fragment_add_goods_desc = R.id.fragment_add_goods_desc;
        public static final int fragment_add_goods_desc_tag = R.id.fragment_add_goods_desc_tag;
        public static final int fragment_add_goods_group_layout = R.id.fragment_add_goods_group_layout;
        public static final int fragment_add_goods_group_tag = R.id.fragment_add_goods_group_tag;
        public static final int fragment_add_goods_line_post_fee = R.id.fragment_add_goods_line_post_fee;
        public static final int fragment_goods_stock_product_list_item_img = R.id.fragment_goods_stock_product_list_item_img;
        public static final int fragment_goods_stock_product_list_item_name = R.id.fragment_goods_stock_product_list_item_name;
        public static final int fragment_goods_stock_product_list_item_recommend = R.id.fragment_goods_stock_product_list_item_recommend;
        public static final int fragment_goods_stock_product_list_item_right_bottom_img = R.id.fragment_goods_stock_product_list_item_right_bottom_img;
        public static final int fragment_goods_stock_product_list_item_unshelf = R.id.fragment_goods_stock_product_list_item_unshelf;
        public static final int fragment_goods_stock_product_list_item_unuse_text = R.id.fragment_goods_stock_product_list_item_unuse_text;
        public static final int fragment_goods_stock_product_list_item_unuse_view = R.id.fragment_goods_stock_product_list_item_unuse_view;
        public static final int fragment_goods_stock_product_prompt = R.id.fragment_goods_stock_product_prompt;
        public static final int goods_edit_layout = R.id.goods_edit_layout;
        public static final int goods_edit_multiple_sku_stub = R.id.goods_edit_multiple_sku_stub;
        public static final int goods_edit_no_sku_layout = R.id.goods_edit_no_sku_layout;
        public static final int goods_edit_single_sku_stub = R.id.goods_edit_single_sku_stub;
        public static final int goods_edit_sku_container = R.id.goods_edit_sku_container;
        public static final int goods_name_num_text = R.id.goods_name_num_text;
        public static final int goods_sku_add_button = R.id.goods_sku_add_button;
        public static final int goods_sku_edit_button = R.id.goods_sku_edit_button;
        public static final int goods_sku_item_layout = R.id.goods_sku_item_layout;
        public static final int goods_sku_remove_button = R.id.goods_sku_remove_button;
        public static final int half_hor_line = R.id.half_hor_line;
        public static final int img_sale_out = R.id.img_sale_out;
        public static final int item_categories_choose = R.id.item_categories_choose;
        public static final int item_goods_name = R.id.item_goods_name;
        public static final int item_no_sku_num_input = R.id.item_no_sku_num_input;
        public static final int item_no_sku_price_input = R.id.item_no_sku_price_input;
        public static final int item_num_input = R.id.item_num_input;
        public static final int item_post_fee_input = R.id.item_post_fee_input;
        public static final int item_price_input = R.id.item_price_input;
        public static final int item_property_input = R.id.item_property_input;
        public static final int item_sub_categories_choose = R.id.item_sub_categories_choose;
        public static final int move_to_top = R.id.move_to_top;
        public static final int normal_hor_line = R.id.normal_hor_line;
        public static final int product_add_option = R.id.product_add_option;
        public static final int product_edit_check_box = R.id.product_edit_check_box;
        public static final int product_edit_delete = R.id.product_edit_delete;
        public static final int product_edit_option = R.id.product_edit_option;
        public static final int product_edit_select_all = R.id.product_edit_select_all;
        public static final int product_edit_shelf_icon = R.id.product_edit_shelf_icon;
        public static final int product_edit_shelf_text = R.id.product_edit_shelf_text;
        public static final int product_edit_to_top = R.id.product_edit_to_top;
        public static final int product_edit_up_down_shelf = R.id.product_edit_up_down_shelf;
        public static final int product_first_option = R.id.product_first_option;
        public static final int progress_wheel = R.id.progress_wheel;
        public static final int radio_btn_goods_category = R.id.radio_btn_goods_category;
        public static final int radio_btn_shop_goods = R.id.radio_btn_shop_goods;
        public static final int right_container_frame = R.id.right_container_frame;
        public static final int share = R.id.share;
        public static final int sku_price_input = R.id.sku_price_input;
        public static final int sku_property_input = R.id.sku_property_input;
        public static final int sku_stock_input = R.id.sku_stock_input;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int switch_title = R.id.switch_title;
        public static final int title_common_mask = R.id.title_common_mask;
        public static final int title_container = R.id.title_container;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_profit = R.id.tv_profit;
        public static final int tv_repertory = R.id.tv_repertory;
        public static final int tv_sold_num = R.id.tv_sold_num;
        public static final int upshelf = R.id.upshelf;
    }

    public static final class LayoutResource {
        public static final int actionbar_back_text_single_menu_btn = R.layout.actionbar_back_text_single_menu_btn;
        public static final int actionbar_product_management = R.layout.actionbar_product_management;
        public static final int activity_category_product_management = R.layout.activity_category_product_management;
        public static final int activity_product_management = R.layout.activity_product_management;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int fragment_add_goods = R.layout.fragment_add_goods;
        public static final int fragment_dropdown_list = R.layout.fragment_dropdown_list;
        public static final int fragment_shop_product_list_item = R.layout.fragment_shop_product_list_item;
        public static final int layout_goods_sku = R.layout.layout_goods_sku;
        public static final int simple_spinner_dropdown_item = R.layout.simple_spinner_dropdown_item;
        public static final int simple_spinner_item = R.layout.simple_spinner_item;
    }

    public static final class MenuResource {
        public static final int shop_product_more_menu = R.menu.shop_product_more_menu;
    }

    public static final class StringResource {
        public static final int add_goods = R.string.add_goods;
        public static final int cancel = R.string.cancel;
        public static final int cannot_get_item_categories_and_item_categories_promotion = R.string.cannot_get_item_categories_and_item_categories_promotion;
        public static final int cannot_get_item_detail = R.string.cannot_get_item_detail;
        public static final int close_item = R.string.close_item;
        public static final int complete = R.string.complete;
        public static final int confirm_quit_add_goods = R.string.confirm_quit_add_goods;
        public static final int confirm_quit_update_goods = R.string.confirm_quit_update_goods;
        public static final int finish = R.string.finish;
        public static final int goods_list_add_goods = R.string.goods_list_add_goods;
        public static final int goods_list_update_goods = R.string.goods_list_update_goods;
        public static final int goods_management_first_visit_msg = R.string.goods_management_first_visit_msg;
        public static final int goods_share_product_list_fx_price = R.string.goods_share_product_list_fx_price;
        public static final int goods_share_product_list_price = R.string.goods_share_product_list_price;
        public static final int goods_share_product_repertory = R.string.goods_share_product_repertory;
        public static final int goods_share_product_sold_num = R.string.goods_share_product_sold_num;
        public static final int item_grouping_not_selected = R.string.item_grouping_not_selected;
        public static final int item_post_fee_hint = R.string.item_post_fee_hint;
        public static final int item_post_fee_range = R.string.item_post_fee_range;
        public static final int no_data = R.string.no_data;
        public static final int ok = R.string.ok;
        public static final int please_add_at_least_one_pic = R.string.please_add_at_least_one_pic;
        public static final int product_management_choose_tip = R.string.product_management_choose_tip;
        public static final int product_management_delete_msg = R.string.product_management_delete_msg;
        public static final int product_management_delete_success_msg = R.string.product_management_delete_success_msg;
        public static final int product_management_down_shelf_msg = R.string.product_management_down_shelf_msg;
        public static final int product_management_down_shelf_success_msg = R.string.product_management_down_shelf_success_msg;
        public static final int product_management_goods_at_the_top_msg = R.string.product_management_goods_at_the_top_msg;
        public static final int product_management_move_item_to_top_msg = R.string.product_management_move_item_to_top_msg;
        public static final int product_management_move_items_to_top_msg = R.string.product_management_move_items_to_top_msg;
        public static final int product_management_multi_delete = R.string.product_management_multi_delete;
        public static final int product_management_multi_down_shelf = R.string.product_management_multi_down_shelf;
        public static final int product_management_multi_up_shelf = R.string.product_management_multi_up_shelf;
        public static final int product_management_price = R.string.product_management_price;
        public static final int product_management_up_shelf_failed_msg = R.string.product_management_up_shelf_failed_msg;
        public static final int product_management_up_shelf_msg = R.string.product_management_up_shelf_msg;
        public static final int product_management_up_shelf_success_msg = R.string.product_management_up_shelf_success_msg;
        public static final int product_management_update_success_msg = R.string.product_management_update_success_msg;
        public static final int product_modify_price = R.string.product_modify_price;
        public static final int product_prompt_tip = R.string.product_prompt_tip;
        public static final int product_repertory = R.string.product_repertory;
        public static final int product_repertory_and_profit = R.string.product_repertory_and_profit;
        public static final int product_repertory_unuse = R.string.product_repertory_unuse;
        public static final int release = R.string.release;
        public static final int reload_item_detail = R.string.reload_item_detail;
        public static final int share_product_title = R.string.share_product_title;
        public static final int shop_product_add_category = R.string.shop_product_add_category;
        public static final int shop_product_detail_delete_product = R.string.shop_product_detail_delete_product;
        public static final int shop_product_more_delete = R.string.shop_product_more_delete;
        public static final int shop_product_more_off_shelves = R.string.shop_product_more_off_shelves;
        public static final int shop_product_more_on_sale = R.string.shop_product_more_on_sale;
        public static final int shop_product_to_top = R.string.shop_product_to_top;
        public static final int sku_add_goods_sku = R.string.sku_add_goods_sku;
        public static final int sku_edit_no_support = R.string.sku_edit_no_support;
        public static final int sku_goods_name_not_empty = R.string.sku_goods_name_not_empty;
        public static final int sku_goods_tag = R.string.sku_goods_tag;
        public static final int sku_multiple_page_message_limit = R.string.sku_multiple_page_message_limit;
        public static final int sku_please_input_all_sku_info = R.string.sku_please_input_all_sku_info;
        public static final int sku_price_value_max = R.string.sku_price_value_max;
        public static final int sku_repeat_error = R.string.sku_repeat_error;
        public static final int sku_stock_value_max = R.string.sku_stock_value_max;
    }

    public static final class StyleResource {
        public static final int Widget_AppCompat_Light_PopupMenu = R.style.Widget_AppCompat_Light_PopupMenu;
    }

    public static final class array {
        public static final int product_management_category_list = R.array.product_management_category_list;
    }

    public static final class color {
        public static final int swipe_progress_green_color = R.color.swipe_progress_green_color;
        public static final int theme_primary_color = R.color.theme_primary_color;
    }

    public static final class drawable {
        public static final int category_item_drag_bg = R.drawable.category_item_drag_bg;
        public static final int goods_empty = R.drawable.goods_empty;
        public static final int ic_action_next_item = R.drawable.ic_action_next_item;
    }

    public static final class id {
        public static final int actionbar_back_btn = R.id.actionbar_back_btn;
        public static final int actionbar_search_btn = R.id.actionbar_search_btn;
        public static final int actionbar_search_edit = R.id.actionbar_search_edit;
        public static final int actionbar_single_menu_item_text = R.id.actionbar_single_menu_item_text;
        public static final int actionbar_text = R.id.actionbar_text;
        public static final int activity_toolbar_fragment_container = R.id.activity_toolbar_fragment_container;
        public static final int drop_down_list = R.id.drop_down_list;
        public static final int empty = R.id.empty;
        public static final int empty_txt = R.id.empty_txt;
        public static final int fragment_goods_stock_product_list_item_img = R.id.fragment_goods_stock_product_list_item_img;
        public static final int fragment_goods_stock_product_list_item_name = R.id.fragment_goods_stock_product_list_item_name;
        public static final int fragment_goods_stock_product_list_item_recommend = R.id.fragment_goods_stock_product_list_item_recommend;
        public static final int fragment_goods_stock_product_list_item_right_bottom_img = R.id.fragment_goods_stock_product_list_item_right_bottom_img;
        public static final int fragment_goods_stock_product_list_item_unuse_text = R.id.fragment_goods_stock_product_list_item_unuse_text;
        public static final int fragment_goods_stock_product_list_item_unuse_view = R.id.fragment_goods_stock_product_list_item_unuse_view;
        public static final int fragment_product_management_pager_tabs = R.id.fragment_product_management_pager_tabs;
        public static final int fragment_product_management_search_list = R.id.fragment_product_management_search_list;
        public static final int fragment_product_management_view_pager = R.id.fragment_product_management_view_pager;
        public static final int half_hor_line = R.id.half_hor_line;
        public static final int img_sale_out = R.id.img_sale_out;
        public static final int layout_category = R.id.layout_category;
        public static final int list_empty_view = R.id.list_empty_view;
        public static final int normal_hor_line = R.id.normal_hor_line;
        public static final int product_category_list_choose_check_box = R.id.product_category_list_choose_check_box;
        public static final int product_category_list_choose_item_name = R.id.product_category_list_choose_item_name;
        public static final int product_category_list_item_arrow = R.id.product_category_list_item_arrow;
        public static final int product_category_list_item_del = R.id.product_category_list_item_del;
        public static final int product_category_list_item_drag_container = R.id.product_category_list_item_drag_container;
        public static final int product_category_list_item_edit = R.id.product_category_list_item_edit;
        public static final int product_category_list_item_line = R.id.product_category_list_item_line;
        public static final int product_category_list_item_line_inside = R.id.product_category_list_item_line_inside;
        public static final int product_category_list_item_name = R.id.product_category_list_item_name;
        public static final int product_category_list_item_num = R.id.product_category_list_item_num;
        public static final int product_category_select_radio_button = R.id.product_category_select_radio_button;
        public static final int product_edit_check_box = R.id.product_edit_check_box;
        public static final int progress_wheel = R.id.progress_wheel;
        public static final int search_edit = R.id.search_edit;
        public static final int section_item_shelves_state = R.id.section_item_shelves_state;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int tab_strip_mask = R.id.tab_strip_mask;
        public static final int table_repertory = R.id.table_repertory;
        public static final int tv_category = R.id.tv_category;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_repertory = R.id.tv_repertory;
    }

    public static final class layout {
        public static final int actionbar_back_text_single_menu_btn = R.layout.actionbar_back_text_single_menu_btn;
        public static final int actionbar_product_management_search = R.layout.actionbar_product_management_search;
        public static final int activity_product_select = R.layout.activity_product_select;
        public static final int activity_toolbar_fragment = R.layout.activity_toolbar_fragment;
        public static final int fragment_product_management_search = R.layout.fragment_product_management_search;
        public static final int fragment_product_select = R.layout.fragment_product_select;
        public static final int fragment_product_shop = R.layout.fragment_product_shop;
        public static final int fragment_shop_product_category_choose_list_item = R.layout.fragment_shop_product_category_choose_list_item;
        public static final int fragment_shop_product_choose_list_item = R.layout.fragment_shop_product_choose_list_item;
        public static final int fragment_shop_product_list_item = R.layout.fragment_shop_product_list_item;
        public static final int item_category_picker = R.layout.item_category_picker;
        public static final int product_category_list_choose_item = R.layout.product_category_list_choose_item;
        public static final int product_category_list_item = R.layout.product_category_list_item;
        public static final int product_category_list_recommend = R.layout.product_category_list_recommend;
        public static final int product_management_search_section_item = R.layout.product_management_search_section_item;
    }

    public static final class string {
        public static final int distribution_template_no_good_selected = R.string.distribution_template_no_good_selected;
        public static final int goods_choose_product = R.string.goods_choose_product;
        public static final int no_data = R.string.no_data;
        public static final int ok = R.string.ok;
        public static final int product_management_list_pager_title_0 = R.string.product_management_list_pager_title_0;
        public static final int product_management_list_pager_title_1 = R.string.product_management_list_pager_title_1;
        public static final int product_management_price = R.string.product_management_price;
        public static final int product_management_search_no_on_shelves_goods_tip = R.string.product_management_search_no_on_shelves_goods_tip;
        public static final int product_repertory = R.string.product_repertory;
        public static final int product_repertory_and_profit = R.string.product_repertory_and_profit;
        public static final int product_repertory_unuse = R.string.product_repertory_unuse;
    }

}
