/*
 * Holds int resource id constants for the share module, grouped in the nested StringIds class.
 * ShareActions reads copy_to_clipboard_success_msg for its default toast and passes it to
 * Toast.makeText as a string resource.
 */
package com.youzan.share;

/**
 * ResIds for share module
 *
 */
@SuppressWarnings("unused")
public final class ResIds {
    public static final class StringIds {
        /**
         * Declared blank and assigned in the static block below, so it is not a compile-time
         * constant; callers read the field at run time instead of having the value copied into
         * their own class files.
         */
        public static final int copy_to_clipboard_success_msg;

        /**
         * These are set inline, so they are compile-time constants that the compiler copies into
         * any class that references them; changing a value here also needs those classes rebuilt.
         */
        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_up_description = 2131296257;
        public static final int abc_action_menu_overflow_description = 2131296258;

        public static final int abc_action_mode_done = 2131296259;
        public static final int abc_activity_chooser_view_see_all = 2131296260;
        public static final int abc_activitychooserview_choose_application = 2131296261;
        public static final int abc_capital_off = 2131296262;
        public static final int abc_capital_on = 2131296263;
        public static final int abc_search_hint = 2131296264;
        public static final int abc_searchview_description_clear = 2131296265;
        public static final int abc_searchview_description_query = 2131296266;
        public static final int abc_searchview_description_search = 2131296267;
        public static final int abc_searchview_description_submit = 2131296268;
        public static final int abc_searchview_description_voice = 2131296269;
        public static final int abc_shareactionprovider_share_with = 2131296270;
        public static final int abc_shareactionprovider_share_with_application = 2131296271;
        public static final int abc_toolbar_collapse_description = 2131296272;
        public static final int search_menu_title = 2131296273;
        public static final int status_bar_notification_info_overflow = 2131296274;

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

        public static final int action_settings = 2131296384;
        public static final int app_name = 2131296403;
        public static final int hello_world = 2131297022;

        static {
            // A blank static final must be assigned exactly once before class initialization ends,
            // so removing this line breaks compilation.
            copy_to_clipboard_success_msg = 2131296720;
        }
    }
}
