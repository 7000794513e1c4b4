/*
 * Holds named int ids in two forms. The first group are constant expressions. The zan_remote group
 * are final fields assigned in a static initializer, so their values are read from this class at
 * run time.
 */
package com.youzan.mobile.remote;

public final class RemoteResourceIds {

    public static final class RemoteStringIds {

	    /**
	     * Being compile-time constants, these values are copied into every class that reads them.
	     * Changing one here takes effect in callers only after they are recompiled.
	     */
	    public final static int abc_action_bar_home_description = 2131296256;
	    public final static int abc_action_bar_up_description = 2131296257;
		public final static int abc_action_menu_overflow_description = 2131296258;
		public final static int abc_action_mode_done = 2131296259;
		public final static int abc_activity_chooser_view_see_all = 2131296260;
		public final static int abc_activitychooserview_choose_application = 2131296261;
		public final static int abc_capital_off = 2131296262;
		public final static int abc_capital_on = 2131296263;
		public final static int abc_font_family_body_1_material = 2131296299;
		public final static int abc_font_family_body_2_material = 2131296300;
		public final static int abc_font_family_button_material = 2131296301;
		public final static int abc_font_family_caption_material = 2131296302;
		public final static int abc_font_family_display_1_material = 2131296303;
		public final static int abc_font_family_display_2_material = 2131296304;
		public final static int abc_font_family_display_3_material = 2131296305;
		public final static int abc_font_family_display_4_material = 2131296306;
		public final static int abc_font_family_headline_material = 2131296307;
		public final static int abc_font_family_menu_material = 2131296308;
		public final static int abc_font_family_subhead_material = 2131296309;
		public final static int abc_font_family_title_material = 2131296310;
		public final static int abc_search_hint = 2131296264;
		public final static int abc_searchview_description_clear = 2131296265;
		public final static int abc_searchview_description_query = 2131296266;
		public final static int abc_searchview_description_search = 2131296267;
		public final static int abc_searchview_description_submit = 2131296268;
		public final static int abc_searchview_description_voice = 2131296269;
		public final static int abc_shareactionprovider_share_with = 2131296270;
		public final static int abc_shareactionprovider_share_with_application = 2131296271;
		public final static int abc_toolbar_collapse_description = 2131296272;
		public final static int app_name = 2131296403;
		public final static int search_menu_title = 2131296273;
		public final static int status_bar_notification_info_overflow = 2131296274;

        /**
         * Blank finals: each must be assigned exactly once in the static block or compilation
         * fails.
         */
        public static final int zan_remote_kick_off;
        public static final int zan_remote_kick_off_with_type;
        public static final int zan_remote_request_failed;
        public static final int zan_remote_token_valid;

        // Assigned at class init so the values are not inlined as constants.
        static {
            // Readers get these values when RemoteStringIds is first initialized, so a new value
            // here is seen without recompiling callers. In exchange, these fields cannot serve as
            // switch case labels or annotation values, which require constant expressions.
            zan_remote_kick_off = 2131297999;
            zan_remote_kick_off_with_type = 2131298000;
            zan_remote_request_failed = 2131298001;
            zan_remote_token_valid = 2131298002;
        }
    }

}
