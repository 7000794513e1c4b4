/*
 * Holds named int constants grouped under StringIds, with no methods or instance state.
 */
package com.youzan.mobile.resources;

/**
 * Final and holding only static members, so no subclass can add to it.
 */
public final class ResourceIds {

    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it. Code compiled against an old value keeps using it until that code is recompiled. Fields
     * are listed by name, and their values do not follow that order.
     */
    public static final class StringIds {

        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_up_description = 2131296257;
        public static final int abc_action_menu_overflow_description = 2131296258;
        public static final int abc_action_mode_done = 2131296259;
        public static final int abc_activity_chooser_view_see_all = 2131296260;
        public static final int abc_activitychooserview_choose_application = 2131296261;
        public static final int abc_capital_off = 2131296262;
        public static final int abc_capital_on = 2131296263;
        public static final int abc_font_family_body_1_material = 2131296299;
        public static final int abc_font_family_body_2_material = 2131296300;
        public static final int abc_font_family_button_material = 2131296301;
        public static final int abc_font_family_caption_material = 2131296302;
        public static final int abc_font_family_display_1_material = 2131296303;
        public static final int abc_font_family_display_2_material = 2131296304;
        public static final int abc_font_family_display_3_material = 2131296305;
        public static final int abc_font_family_display_4_material = 2131296306;
        public static final int abc_font_family_headline_material = 2131296307;
        public static final int abc_font_family_menu_material = 2131296308;
        public static final int abc_font_family_subhead_material = 2131296309;
        public static final int abc_font_family_title_material = 2131296310;
        public static final int abc_search_hint = 2131296264;
        public static final int abc_searchview_description_clear = 2131296265;
        public static final int abc_searchview_description_query = 2131296266;
        public static final int abc_searchview_description_search = 2131296267;
        public static final int abc_searchview_description_submit = 2131296268;
        public static final int abc_searchview_description_voice = 2131296269;
        public static final int abc_shareactionprovider_share_with = 2131296270;
        public static final int abc_shareactionprovider_share_with_application = 2131296271;
        public static final int abc_toolbar_collapse_description = 2131296272;
        public static final int app_name = 2131296403;
        public static final int search_menu_title = 2131296273;
        public static final int status_bar_notification_info_overflow = 2131296274;
        public static final int zan_remote_kick_off = 2131297999;
        public static final int zan_remote_kick_off_with_type = 2131298000;
        public static final int zan_remote_request_failed = 2131298001;
        public static final int zan_remote_token_valid = 2131298002;
        public static final int zanaccount_new_password_format_invalid = 2131298004;
        public static final int zanaccount_new_password_length_invalid = 2131298005;
        public static final int zanaccount_old_password_required = 2131298006;
        public static final int zanaccount_password_cannot_repeat = 2131298007;
        public static final int zanaccount_password_confirm_invalid = 2131298008;
        public static final int zanim_connect_im_server_failed = 2131298028;
    }

}
