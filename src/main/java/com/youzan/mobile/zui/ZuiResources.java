package com.youzan.mobile.zui;

/**
 * Resource ids of this library, by the names its classes use.
 */
public final class ZuiResources {

    public static final class Anim {
        public static final int bottom_in = R.anim.bottom_in;
        public static final int top_out = R.anim.top_out;
    }

    public static final class Attrs {
        public static final int[] IntervalTimePicker = R.styleable.IntervalTimePicker;
        public static final int IntervalTimePicker_minuteInterval = R.styleable.IntervalTimePicker_minuteInterval;
        public static final int[] ItemCheckView = R.styleable.ItemCheckView;
        public static final int ItemCheckView_checkTitle = R.styleable.ItemCheckView_checkTitle;
        public static final int ItemCheckView_isChecked = R.styleable.ItemCheckView_isChecked;
        public static final int ItemCheckView_isEnabled = R.styleable.ItemCheckView_isEnabled;
        public static final int ItemCheckView_unableHint = R.styleable.ItemCheckView_unableHint;
        public static final int ItemCheckView_unableTextColor = R.styleable.ItemCheckView_unableTextColor;
        public static final int[] ItemSwitchView = R.styleable.ItemSwitchView;
        public static final int ItemSwitchView_switchChecked = R.styleable.ItemSwitchView_switchChecked;
        public static final int ItemSwitchView_switchTitle = R.styleable.ItemSwitchView_switchTitle;
        public static final int[] ListItemView = R.styleable.ListItemView;
        public static final int ListItemView_itemHint = R.styleable.ListItemView_itemHint;
        public static final int ListItemView_itemInputType = R.styleable.ListItemView_itemInputType;
        public static final int ListItemView_itemLeftIcon = R.styleable.ListItemView_itemLeftIcon;
        public static final int ListItemView_itemMaxLength = R.styleable.ListItemView_itemMaxLength;
        public static final int ListItemView_itemRightTextColor = R.styleable.ListItemView_itemRightTextColor;
        public static final int ListItemView_itemText = R.styleable.ListItemView_itemText;
        public static final int ListItemView_itemTextAlign = R.styleable.ListItemView_itemTextAlign;
        public static final int ListItemView_itemTitle = R.styleable.ListItemView_itemTitle;
        public static final int ListItemView_itemTitleColor = R.styleable.ListItemView_itemTitleColor;
        public static final int ListItemView_itemType = R.styleable.ListItemView_itemType;
        public static final int ListItemView_itemWithArrow = R.styleable.ListItemView_itemWithArrow;
        public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
        public static final int MaxHeightScrollView_maxHeight = R.styleable.MaxHeightScrollView_maxHeight;
        public static final int[] PullToRefreshRecyclerView = R.styleable.PullToRefreshRecyclerView;
        public static final int PullToRefreshRecyclerView_footerHeight = R.styleable.PullToRefreshRecyclerView_footerHeight;
        public static final int PullToRefreshRecyclerView_loadMoreFooterLayout = R.styleable.PullToRefreshRecyclerView_loadMoreFooterLayout;
        public static final int[] YZNumTextView = R.styleable.YZNumTextView;
        public static final int YZNumTextView_enable_animation = R.styleable.YZNumTextView_enable_animation;
        public static final int[] ZuiBadgeView = R.styleable.ZuiBadgeView;
        public static final int ZuiBadgeView_zbvBackground = R.styleable.ZuiBadgeView_zbvBackground;
        public static final int ZuiBadgeView_zbvBackgroundChecked = R.styleable.ZuiBadgeView_zbvBackgroundChecked;
        public static final int ZuiBadgeView_zbvBgHeight = R.styleable.ZuiBadgeView_zbvBgHeight;
        public static final int ZuiBadgeView_zbvDotRadius = R.styleable.ZuiBadgeView_zbvDotRadius;
        public static final int ZuiBadgeView_zbvLimitCount = R.styleable.ZuiBadgeView_zbvLimitCount;
        public static final int ZuiBadgeView_zbvSingleOval = R.styleable.ZuiBadgeView_zbvSingleOval;
        public static final int ZuiBadgeView_zbvStrokeColor = R.styleable.ZuiBadgeView_zbvStrokeColor;
        public static final int ZuiBadgeView_zbvStrokeWidth = R.styleable.ZuiBadgeView_zbvStrokeWidth;
        public static final int ZuiBadgeView_zbvTextColor = R.styleable.ZuiBadgeView_zbvTextColor;
        public static final int ZuiBadgeView_zbvTextColorChecked = R.styleable.ZuiBadgeView_zbvTextColorChecked;
        public static final int[] ZuiCarouselTextSwitcher = R.styleable.ZuiCarouselTextSwitcher;
        public static final int ZuiCarouselTextSwitcher_zctsColor = R.styleable.ZuiCarouselTextSwitcher_zctsColor;
        public static final int ZuiCarouselTextSwitcher_zctsSize = R.styleable.ZuiCarouselTextSwitcher_zctsSize;
        public static final int[] ZuiExpandableLayout = R.styleable.ZuiExpandableLayout;
        public static final int ZuiExpandableLayout_zelAnimDuration = R.styleable.ZuiExpandableLayout_zelAnimDuration;
        public static final int[] ZuiIconTextButton = R.styleable.ZuiIconTextButton;
        public static final int ZuiIconTextButton_zuiButtonIcon = R.styleable.ZuiIconTextButton_zuiButtonIcon;
        public static final int ZuiIconTextButton_zuiButtonText = R.styleable.ZuiIconTextButton_zuiButtonText;
        public static final int ZuiIconTextButton_zuiButtonTextColor = R.styleable.ZuiIconTextButton_zuiButtonTextColor;
        public static final int[] ZuiItemCheckBoxView = R.styleable.ZuiItemCheckBoxView;
        public static final int ZuiItemCheckBoxView_ztcbCheckBoxEnable = R.styleable.ZuiItemCheckBoxView_ztcbCheckBoxEnable;
        public static final int ZuiItemCheckBoxView_ztcbLink = R.styleable.ZuiItemCheckBoxView_ztcbLink;
        public static final int ZuiItemCheckBoxView_ztcbShowDivider = R.styleable.ZuiItemCheckBoxView_ztcbShowDivider;
        public static final int ZuiItemCheckBoxView_ztcbTitle = R.styleable.ZuiItemCheckBoxView_ztcbTitle;
        public static final int[] ZuiItemCheckView = R.styleable.ZuiItemCheckView;
        public static final int ZuiItemCheckView_zivCheckIcon = R.styleable.ZuiItemCheckView_zivCheckIcon;
        public static final int ZuiItemCheckView_zivCheckTitle = R.styleable.ZuiItemCheckView_zivCheckTitle;
        public static final int ZuiItemCheckView_zivChecked = R.styleable.ZuiItemCheckView_zivChecked;
        public static final int ZuiItemCheckView_zivEnabled = R.styleable.ZuiItemCheckView_zivEnabled;
        public static final int ZuiItemCheckView_zivUnableHint = R.styleable.ZuiItemCheckView_zivUnableHint;
        public static final int ZuiItemCheckView_zivUnableTextColor = R.styleable.ZuiItemCheckView_zivUnableTextColor;
        public static final int[] ZuiItemView = R.styleable.ZuiItemView;
        public static final int ZuiItemView_zivBgCheck = R.styleable.ZuiItemView_zivBgCheck;
        public static final int ZuiItemView_zivBgError = R.styleable.ZuiItemView_zivBgError;
        public static final int ZuiItemView_zivColorError = R.styleable.ZuiItemView_zivColorError;
        public static final int ZuiItemView_zivHeight = R.styleable.ZuiItemView_zivHeight;
        public static final int ZuiItemView_zivHint = R.styleable.ZuiItemView_zivHint;
        public static final int ZuiItemView_zivHintColor = R.styleable.ZuiItemView_zivHintColor;
        public static final int ZuiItemView_zivHintColorCheck = R.styleable.ZuiItemView_zivHintColorCheck;
        public static final int ZuiItemView_zivLeftIcon = R.styleable.ZuiItemView_zivLeftIcon;
        public static final int ZuiItemView_zivLeftIconCheck = R.styleable.ZuiItemView_zivLeftIconCheck;
        public static final int ZuiItemView_zivPadding = R.styleable.ZuiItemView_zivPadding;
        public static final int ZuiItemView_zivText = R.styleable.ZuiItemView_zivText;
        public static final int ZuiItemView_zivTextAlign = R.styleable.ZuiItemView_zivTextAlign;
        public static final int ZuiItemView_zivTextColor = R.styleable.ZuiItemView_zivTextColor;
        public static final int ZuiItemView_zivTextType = R.styleable.ZuiItemView_zivTextType;
        public static final int ZuiItemView_zivTitle = R.styleable.ZuiItemView_zivTitle;
        public static final int ZuiItemView_zivTitleColor = R.styleable.ZuiItemView_zivTitleColor;
        public static final int ZuiItemView_zivTitleColorCheck = R.styleable.ZuiItemView_zivTitleColorCheck;
        public static final int ZuiItemView_zivTitleMinEms = R.styleable.ZuiItemView_zivTitleMinEms;
        public static final int ZuiItemView_zivWithArrow = R.styleable.ZuiItemView_zivWithArrow;
        public static final int[] ZuiRoundProgressBar = R.styleable.ZuiRoundProgressBar;
        public static final int ZuiRoundProgressBar_zrpbMax = R.styleable.ZuiRoundProgressBar_zrpbMax;
        public static final int ZuiRoundProgressBar_zrpbRoundColor = R.styleable.ZuiRoundProgressBar_zrpbRoundColor;
        public static final int ZuiRoundProgressBar_zrpbRoundProgressColor = R.styleable.ZuiRoundProgressBar_zrpbRoundProgressColor;
        public static final int ZuiRoundProgressBar_zrpbRoundWidth = R.styleable.ZuiRoundProgressBar_zrpbRoundWidth;
        public static final int ZuiRoundProgressBar_zrpbStyle = R.styleable.ZuiRoundProgressBar_zrpbStyle;
        public static final int ZuiRoundProgressBar_zrpbTextColor = R.styleable.ZuiRoundProgressBar_zrpbTextColor;
        public static final int ZuiRoundProgressBar_zrpbTextIsDisplayable = R.styleable.ZuiRoundProgressBar_zrpbTextIsDisplayable;
        public static final int ZuiRoundProgressBar_zrpbTextSize = R.styleable.ZuiRoundProgressBar_zrpbTextSize;
    }

    public static final class Color {
        public static final int divider = R.color.divider;
    }

    public static final class Color2 {
        public static final int default_error_background = R.color.default_error_background;
        public static final int item_error = R.color.item_error;
        public static final int item_text = R.color.item_text;
        public static final int item_text_hint = R.color.item_text_hint;
        public static final int item_tip = R.color.item_tip;
        public static final int view_action_red = R.color.view_action_red;
        public static final int zui_fans_tag_color_normal_text = R.color.zui_fans_tag_color_normal_text;
        public static final int zui_fans_tag_color_selected = R.color.zui_fans_tag_color_selected;
        public static final int zui_fans_tag_color_selected_edited = R.color.zui_fans_tag_color_selected_edited;
    }

    public static final class Colors {
        public static final int chat_record_expand_border_initial_color = R.color.chat_record_expand_border_initial_color;
    }

    public static final class Dimen {
        public static final int divider = R.dimen.divider;
        public static final int item_arrow_size = R.dimen.item_arrow_size;
        public static final int item_general_height = R.dimen.item_general_height;
        public static final int item_padding_horizontal = R.dimen.item_padding_horizontal;
        public static final int item_padding_left_right_15 = R.dimen.item_padding_left_right_15;
        public static final int talk_detail_chat_record_border_height = R.dimen.talk_detail_chat_record_border_height;
        public static final int talk_detail_chat_record_expand_faster_change_height = R.dimen.talk_detail_chat_record_expand_faster_change_height;
        public static final int talk_detail_chat_record_expand_gradual_value = R.dimen.talk_detail_chat_record_expand_gradual_value;
        public static final int talk_detail_chat_record_expand_limit_height = R.dimen.talk_detail_chat_record_expand_limit_height;
    }

    public static final class Drawable {
        public static final int record_btn_cancel = R.drawable.record_btn_cancel;
        public static final int record_btn_normal = R.drawable.record_btn_normal;
        public static final int record_btn_pressed = R.drawable.record_btn_pressed;
    }

    public static final class Drawable2 {
        public static final int default_image = R.drawable.default_image;
        public static final int drawable_divider = R.drawable.drawable_divider;
        public static final int ic_selected_sign_green = R.drawable.ic_selected_sign_green;
        public static final int image_default = R.drawable.image_default;
        public static final int yzappsdk_icon_arrow_right = R.drawable.yzappsdk_icon_arrow_right;
        public static final int zui_fans_tag_bg_edit = R.drawable.zui_fans_tag_bg_edit;
        public static final int zui_fans_tag_bg_normal = R.drawable.zui_fans_tag_bg_normal;
        public static final int zui_fans_tag_bg_selected = R.drawable.zui_fans_tag_bg_selected;
        public static final int zui_fans_tag_bg_selected_edit = R.drawable.zui_fans_tag_bg_selected_edit;
    }

    public static final class Id {
        public static final int amPm = R.id.amPm;
        public static final int background_view = R.id.background_view;
        public static final int badge = R.id.badge;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int btn_remove_layout = R.id.btn_remove_layout;
        public static final int check = R.id.check;
        public static final int checked = R.id.checked;
        public static final int component_item_check_view_checked_icon = R.id.component_item_check_view_checked_icon;
        public static final int component_item_check_view_title = R.id.component_item_check_view_title;
        public static final int component_item_check_view_unabled_hint = R.id.component_item_check_view_unabled_hint;
        public static final int component_item_edittext_input = R.id.component_item_edittext_input;
        public static final int component_item_edittext_left_icon = R.id.component_item_edittext_left_icon;
        public static final int component_item_edittext_title = R.id.component_item_edittext_title;
        public static final int component_item_switch_view_switch = R.id.component_item_switch_view_switch;
        public static final int component_item_switch_view_title = R.id.component_item_switch_view_title;
        public static final int component_item_textview_text = R.id.component_item_textview_text;
        public static final int content_container = R.id.content_container;
        public static final int date_picker = R.id.date_picker;
        public static final int edittext_input = R.id.edittext_input;
        public static final int emoji_gridview = R.id.emoji_gridview;
        public static final int emojicon_icon = R.id.emojicon_icon;
        public static final int errorView = R.id.errorView;
        public static final int fans_tag_delete_icon = R.id.fans_tag_delete_icon;
        public static final int fans_tag_title_edit = R.id.fans_tag_title_edit;
        public static final int fans_tag_title_text = R.id.fans_tag_title_text;
        public static final int fans_tag_title_view = R.id.fans_tag_title_view;
        public static final int hour = R.id.hour;
        public static final int icon_text_button_img = R.id.icon_text_button_img;
        public static final int icon_text_button_tv = R.id.icon_text_button_tv;
        public static final int left_icon = R.id.left_icon;
        public static final int link = R.id.link;
        public static final int loadingView = R.id.loadingView;
        public static final int minute = R.id.minute;
        public static final int new_sign = R.id.new_sign;
        public static final int number_hint = R.id.number_hint;
        public static final int progressbar = R.id.progressbar;
        public static final int radio_recycler_item = R.id.radio_recycler_item;
        public static final int right_arrow = R.id.right_arrow;
        public static final int seconds = R.id.seconds;
        public static final int separate = R.id.separate;
        public static final int text_hint = R.id.text_hint;
        public static final int theEndView = R.id.theEndView;
        public static final int time_picker = R.id.time_picker;
        public static final int time_picker_container = R.id.time_picker_container;
        public static final int time_picker_item = R.id.time_picker_item;
        public static final int title = R.id.title;
        public static final int top_divider = R.id.top_divider;
        public static final int unread_number = R.id.unread_number;
    }

    public static final class Ids {
        public static final int talk_detail_chat_voice_record_boundary_img = R.id.talk_detail_chat_voice_record_boundary_img;
        public static final int talk_detail_chat_voice_record_expand_img = R.id.talk_detail_chat_voice_record_expand_img;
        public static final int talk_detail_chat_voice_record_img = R.id.talk_detail_chat_voice_record_img;
        public static final int talk_detail_chat_voice_tip_text = R.id.talk_detail_chat_voice_tip_text;
    }

    public static final class Layout {
        public static final int fragment_talk_detail_chat_voice = R.layout.fragment_talk_detail_chat_voice;
        public static final int zui_recyclerview_load_more_footer_view = R.layout.zui_recyclerview_load_more_footer_view;
        public static final int zui_recyclerview_refresh_header_view = R.layout.zui_recyclerview_refresh_header_view;
        public static final int zui_service_time_picker_view = R.layout.zui_service_time_picker_view;
        public static final int zui_time_picker = R.layout.zui_time_picker;
        public static final int zui_time_picker_expand_layout = R.layout.zui_time_picker_expand_layout;
    }

    public static final class Layout2 {
        public static final int zui_component_item_check_view = R.layout.zui_component_item_check_view;
        public static final int zui_component_item_switch_view = R.layout.zui_component_item_switch_view;
        public static final int zui_component_list_item_button_view = R.layout.zui_component_list_item_button_view;
        public static final int zui_component_list_item_edittext = R.layout.zui_component_list_item_edittext;
        public static final int zui_emojicon_grid = R.layout.zui_emojicon_grid;
        public static final int zui_emojicon_item = R.layout.zui_emojicon_item;
        public static final int zui_fans_tag = R.layout.zui_fans_tag;
        public static final int zui_icon_text_button_layout = R.layout.zui_icon_text_button_layout;
        public static final int zui_item_button_view = R.layout.zui_item_button_view;
        public static final int zui_item_check_view = R.layout.zui_item_check_view;
        public static final int zui_item_checkbox_view = R.layout.zui_item_checkbox_view;
        public static final int zui_item_edittext_view = R.layout.zui_item_edittext_view;
        public static final int zui_item_switch_view = R.layout.zui_item_switch_view;
        public static final int zui_radio_recycler_item_layout = R.layout.zui_radio_recycler_item_layout;
        public static final int zui_radio_recycler_item_separate_layout = R.layout.zui_radio_recycler_item_separate_layout;
        public static final int zui_tool_button_separate_line = R.layout.zui_tool_button_separate_line;
        public static final int zui_view_editable_item = R.layout.zui_view_editable_item;
    }

    public static final class Strings {
        public static final int edit_max_length_error = R.string.edit_max_length_error;
        public static final int talk_detail_voice_action_up_to_cancel_tip = R.string.talk_detail_voice_action_up_to_cancel_tip;
        public static final int talk_detail_voice_press_to_record_tip = R.string.talk_detail_voice_press_to_record_tip;
        public static final int talk_detail_voice_record_too_short_msg = R.string.talk_detail_voice_record_too_short_msg;
        public static final int talk_detail_voice_remained_second_tip = R.string.talk_detail_voice_remained_second_tip;
        public static final int talk_detail_voice_slide_up_to_cancel_tip = R.string.talk_detail_voice_slide_up_to_cancel_tip;
    }

    public static final class Styleable {
        public static final int[] Emojicon = R.styleable.Emojicon;
        public static final int Emojicon_emojiconSize = R.styleable.Emojicon_emojiconSize;
        public static final int[] ZuiItemSwitchView = R.styleable.ZuiItemSwitchView;
        public static final int ZuiItemSwitchView_zivSwitchChecked = R.styleable.ZuiItemSwitchView_zivSwitchChecked;
        public static final int ZuiItemSwitchView_zivSwitchCheckedBackgroundColor = R.styleable.ZuiItemSwitchView_zivSwitchCheckedBackgroundColor;
        public static final int ZuiItemSwitchView_zivSwitchTitle = R.styleable.ZuiItemSwitchView_zivSwitchTitle;
        public static final int[] ZuiItemView = R.styleable.ZuiItemView;
        public static final int ZuiItemView_android_imeOptions = R.styleable.ZuiItemView_android_imeOptions;
        public static final int ZuiItemView_android_inputType = R.styleable.ZuiItemView_android_inputType;
        public static final int ZuiItemView_zivBgError = R.styleable.ZuiItemView_zivBgError;
        public static final int ZuiItemView_zivColorError = R.styleable.ZuiItemView_zivColorError;
        public static final int ZuiItemView_zivHint = R.styleable.ZuiItemView_zivHint;
        public static final int ZuiItemView_zivHintColor = R.styleable.ZuiItemView_zivHintColor;
        public static final int ZuiItemView_zivMaxLength = R.styleable.ZuiItemView_zivMaxLength;
        public static final int ZuiItemView_zivText = R.styleable.ZuiItemView_zivText;
        public static final int ZuiItemView_zivTextAlign = R.styleable.ZuiItemView_zivTextAlign;
        public static final int ZuiItemView_zivTextColor = R.styleable.ZuiItemView_zivTextColor;
        public static final int ZuiItemView_zivTextType = R.styleable.ZuiItemView_zivTextType;
        public static final int ZuiItemView_zivTitleColor = R.styleable.ZuiItemView_zivTitleColor;
        public static final int ZuiItemView_zivTitleMinEms = R.styleable.ZuiItemView_zivTitleMinEms;
        public static final int ZuiItemView_zivUseMixFilter = R.styleable.ZuiItemView_zivUseMixFilter;
    }

    public static final class drawable {
        public static final int textview_justified_round_border = R.drawable.textview_justified_round_border;
    }

    public static final class id {
        public static final int amPm = R.id.amPm;
        public static final int hour = R.id.hour;
        public static final int minute = R.id.minute;
        public static final int seconds = R.id.seconds;
    }

    public static final class layout {
        public static final int zui_time_picker_widget = R.layout.zui_time_picker_widget;
    }

    public static final class styleable {
        public static final int[] AmazingNumberTextView = R.styleable.AmazingNumberTextView;
        public static final int AmazingNumberTextView_animationEnable = R.styleable.AmazingNumberTextView_animationEnable;
        public static final int AmazingNumberTextView_percentSmallDecimal = R.styleable.AmazingNumberTextView_percentSmallDecimal;
        public static final int AmazingNumberTextView_smallDecimalPart = R.styleable.AmazingNumberTextView_smallDecimalPart;
        public static final int[] JustifiedTextview = R.styleable.JustifiedTextview;
        public static final int JustifiedTextview_zui_justifiedLineSpacingExtra = R.styleable.JustifiedTextview_zui_justifiedLineSpacingExtra;
        public static final int JustifiedTextview_zui_justifiedNoticeCenter = R.styleable.JustifiedTextview_zui_justifiedNoticeCenter;
        public static final int JustifiedTextview_zui_justifiedPaddingLeft = R.styleable.JustifiedTextview_zui_justifiedPaddingLeft;
        public static final int JustifiedTextview_zui_justifiedPaddingRight = R.styleable.JustifiedTextview_zui_justifiedPaddingRight;
        public static final int JustifiedTextview_zui_justifiedShowBackground = R.styleable.JustifiedTextview_zui_justifiedShowBackground;
        public static final int JustifiedTextview_zui_justifiedTextColor = R.styleable.JustifiedTextview_zui_justifiedTextColor;
        public static final int JustifiedTextview_zui_justifiedTextSize = R.styleable.JustifiedTextview_zui_justifiedTextSize;
        public static final int[] ZuiRobotoTextView = R.styleable.ZuiRobotoTextView;
        public static final int ZuiRobotoTextView_typeface = R.styleable.ZuiRobotoTextView_typeface;
    }

}
