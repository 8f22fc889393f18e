/*
 * Fixed integer identifiers for string resources, grouped under the nested StringRes class and
 * read as Resources2.StringRes.name. The values rise strictly in declaration order, which is also
 * the alphabetical order of the names, so no two names share an identifier.
 */
package com.brivotec.resources;

/**
 * Final, with only static members; nothing here needs an instance.
 */
public final class Resources2 {
    /**
     * Each field is a public static final int set from a literal, so Java inlines it as a
     * compile-time constant into any class that reads it; a changed value reaches those classes
     * only after they are recompiled.
     */
    public static final class StringRes {
        /**
         * From here to abc_toolbar_collapse_description the values run without gaps, one apart,
         * from 2131623936 up to 2131623964.
         */
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_font_family_body_1_material = 2131623944;
        public static final int abc_font_family_body_2_material = 2131623945;
        public static final int abc_font_family_button_material = 2131623946;
        public static final int abc_font_family_caption_material = 2131623947;
        public static final int abc_font_family_display_1_material = 2131623948;
        public static final int abc_font_family_display_2_material = 2131623949;
        public static final int abc_font_family_display_3_material = 2131623950;
        public static final int abc_font_family_display_4_material = 2131623951;
        public static final int abc_font_family_headline_material = 2131623952;
        public static final int abc_font_family_menu_material = 2131623953;
        public static final int abc_font_family_subhead_material = 2131623954;
        public static final int abc_font_family_title_material = 2131623955;
        public static final int abc_search_hint = 2131623956;
        public static final int abc_searchview_description_clear = 2131623957;
        public static final int abc_searchview_description_query = 2131623958;
        public static final int abc_searchview_description_search = 2131623959;
        public static final int abc_searchview_description_submit = 2131623960;
        public static final int abc_searchview_description_voice = 2131623961;
        public static final int abc_shareactionprovider_share_with = 2131623962;
        public static final int abc_shareactionprovider_share_with_application = 2131623963;
        public static final int abc_toolbar_collapse_description = 2131623964;
        /**
         * After the last abc_ entry at 2131623964 the sequence jumps by 20 to 2131623984; later
         * values keep rising with wider gaps, such as 2131623998 to 2131624092.
         */
        public static final int app_name = 2131623984;
        public static final int app_ui_crash = 2131623985;
        public static final int blocked_by_gema = 2131623998;
        public static final int content_not_available = 2131624092;
        public static final int could_not_get_stream = 2131624100;
        public static final int could_not_load_image = 2131624101;
        public static final int could_not_load_thumbnails = 2131624102;
        public static final int could_not_setup_download_menu = 2131624103;
        public static final int error_details_headline = 2131624129;
        public static final int error_report_button_text = 2131624130;
        public static final int error_snackbar_action = 2131624131;
        public static final int error_snackbar_message = 2131624132;
        public static final int general_error = 2131624178;
        public static final int guru_meditation = 2131624206;
        public static final int info_labels = 2131624219;
        public static final int light_parsing_error = 2131624240;
        public static final int live_streams_not_supported = 2131624248;
        public static final int network_error = 2131624273;
        public static final int parsing_error = 2131624316;
        public static final int search_menu_title = 2131624384;
        public static final int sorry_string = 2131624407;
        public static final int status_bar_notification_info_overflow = 2131624412;
        public static final int what_device_headline = 2131624474;
        public static final int what_happened_headline = 2131624475;
        public static final int your_comment = 2131624486;
        /**
         * Highest value in the class, 2131624490; a new entry placed after it keeps the ascending
         * order only if its value is larger.
         */
        public static final int youtube_signature_decryption_error = 2131624490;
    }
}
