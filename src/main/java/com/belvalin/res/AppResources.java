/*
 * Groups resource ids into nested holder classes by resource kind. Some kinds are split over
 * several classes: R.id under ID, IdRes and Ids; R.layout under Layout, LayoutRes and Layouts;
 * R.string under STRING, StringRes and Strings; R.style under StyleRes and Styles. Each field
 * copies the matching R field, so a value here always equals the R value it names, and the class
 * has no methods. The right-hand name must match the resource's name in its XML or file. The field
 * name on the left can differ without changing the id.
 */
package com.belvalin.res;

/**
 * The app's resource ids under the nested names the code reads them by (several names per kind, as the callers
 * spell them). com.belvalin.resources.AppRes is an alias of this class.
 */
public class AppResources {

    /**
     * Holds an animation resource id, the kind AnimationUtils.loadAnimation takes. It is only an
     * id, so each load builds a new Animation object that the caller owns.
     */
    public static final class AnimRes {
        public static final int pack_up_anim = R.anim.pack_up_anim;
    }

    /**
     * Holds array resource ids. The id alone does not show what the array contains, so the caller
     * must use the matching getter: Resources.getStringArray, getIntArray or obtainTypedArray.
     */
    public static final class Arrays {
        /**
         * Nothing in this class links the order of these entries to the twelve sign strings or the
         * twelve oye_horoscope drawables. Any pairing of them by position depends on the resource
         * files keeping the same order.
         */
        public static final int astrology_names = R.array.astrology_names;
    }

    /**
     * Holds the styleable entries for VariousShapesImageView. The int[] lists the attribute ids to
     * pass to obtainStyledAttributes. Each int after it is an index into the returned TypedArray,
     * not an attribute id.
     */
    public static final class AttrRes {
        /**
         * Only the reference is final. This is the same array object as
         * R.styleable.VariousShapesImageView, so writing into it would change what every reader of
         * either name sees.
         */
        public static final int[] VariousShapesImageView = R.styleable.VariousShapesImageView;
        /**
         * This is an index that only has meaning in a TypedArray obtained with the array above.
         * Use it with the TypedArray getter for the attribute's format, not with a Resources
         * getter.
         */
        public static final int VariousShapesImageView_angleCount = R.styleable.VariousShapesImageView_angleCount;
        public static final int VariousShapesImageView_currentAngle = R.styleable.VariousShapesImageView_currentAngle;
        public static final int VariousShapesImageView_radius = R.styleable.VariousShapesImageView_radius;
        /**
         * The four indices all point into one array. Adding an attribute to the styleable means
         * adding a matching field here; the other indices stay valid because each one copies its R
         * value.
         */
        public static final int VariousShapesImageView_type = R.styleable.VariousShapesImageView_type;
    }

    /**
     * Holds color resource ids, not ARGB values. Passing one straight to something like
     * setTextColor paints whatever color the id's bits happen to form, so resolve it first with
     * ContextCompat.getColor or Resources.getColor.
     */
    public static final class ColorRes {
        public static final int color_000000 = R.color.color_000000;
        public static final int color_333333 = R.color.color_333333;
        public static final int color_4a90e2 = R.color.color_4a90e2;
        public static final int color_9e9797 = R.color.color_9e9797;
        public static final int color_ffffff = R.color.color_ffffff;
        public static final int nav_inactive_color = R.color.nav_inactive_color;
        /**
         * This is a separate id from news_title_textcolor, so the two colors can change
         * independently in the resources, and a caller switches between them by resolving a
         * different id.
         */
        public static final int news_title_readed_textcolor = R.color.news_title_readed_textcolor;
        public static final int news_title_textcolor = R.color.news_title_textcolor;
        public static final int prom_toolbar_color = R.color.prom_toolbar_color;
    }

    /**
     * Holds dimension resource ids. Resources.getDimension returns a float, and
     * getDimensionPixelSize returns whole pixels. Both values are already scaled for the screen
     * density, so callers must not multiply by density again.
     */
    public static final class DimenRes {
        public static final int action_bar_height_44dp = R.dimen.action_bar_height_44dp;
        public static final int fixed_height = R.dimen.fixed_height;
        public static final int news_action_text_size = R.dimen.news_action_text_size;
        public static final int subscribe_name_right_margin = R.dimen.subscribe_name_right_margin;
    }

    /**
     * Holds drawable resource ids, used with ContextCompat.getDrawable or setImageResource.
     * Drawables loaded from the same id can share constant state, so call mutate() before tinting
     * or changing the alpha of one, or the change shows on the others too.
     */
    public static final class Drawables {
        public static final int belvalin_loading = R.drawable.belvalin_loading;
        public static final int bg_btn_rectangle_frame_purple = R.drawable.bg_btn_rectangle_frame_purple;
        public static final int bg_in_the_news_vector = R.drawable.bg_in_the_news_vector;
        public static final int cate_logo_loading = R.drawable.cate_logo_loading;
        public static final int check_or_selected = R.drawable.check_or_selected;
        public static final int d000 = R.drawable.d000;
        public static final int d100 = R.drawable.d100;
        public static final int d310 = R.drawable.d310;
        public static final int d320 = R.drawable.d320;
        public static final int d321 = R.drawable.d321;
        public static final int d322 = R.drawable.d322;
        public static final int d600 = R.drawable.d600;
        /**
         * This pairs with detail_favorite_select_icon as the normal and selected forms. A toggle
         * swaps between the two ids.
         */
        public static final int detail_favorite_normal_icon = R.drawable.detail_favorite_normal_icon;
        public static final int detail_favorite_select_icon = R.drawable.detail_favorite_select_icon;
        public static final int favorite_day = R.drawable.favorite_day;
        public static final int favorite_def_day_night = R.drawable.favorite_def_day_night;
        public static final int feedback_banner = R.drawable.feedback_banner;
        /**
         * This pairs with home_icon_like_selected. The two names differ in their suffix (default
         * and selected), unlike the normal and select pair above.
         */
        public static final int home_icon_like_default = R.drawable.home_icon_like_default;
        public static final int home_icon_like_selected = R.drawable.home_icon_like_selected;
        public static final int icon = R.drawable.icon;
        public static final int icon_nav_home_selected = R.drawable.icon_nav_home_selected;
        public static final int image_download = R.drawable.image_download;
        public static final int image_downloaded = R.drawable.image_downloaded;
        /**
         * There are three numbered variants, 1 to 3. A caller that picks one by number must stay
         * in that range, because there is no field for any other number.
         */
        public static final int imageloading_color_1 = R.drawable.imageloading_color_1;
        public static final int imageloading_color_2 = R.drawable.imageloading_color_2;
        public static final int imageloading_color_3 = R.drawable.imageloading_color_3;
        public static final int local_button_bg = R.drawable.local_button_bg;
        public static final int local_button_failed_bg = R.drawable.local_button_failed_bg;
        public static final int me_icon_for_media = R.drawable.me_icon_for_media;
        public static final int me_icon_make_money = R.drawable.me_icon_make_money;
        public static final int media_default_shape = R.drawable.media_default_shape;
        public static final int news_video_play = R.drawable.news_video_play;
        /**
         * There are twelve horoscope drawables, one for each sign name that Strings also lists,
         * each sign with a _date string there. Adding a sign means adding all three fields.
         */
        public static final int oye_horoscope_aquarius = R.drawable.oye_horoscope_aquarius;
        public static final int oye_horoscope_aries = R.drawable.oye_horoscope_aries;
        public static final int oye_horoscope_cancer = R.drawable.oye_horoscope_cancer;
        public static final int oye_horoscope_capricorn = R.drawable.oye_horoscope_capricorn;
        public static final int oye_horoscope_gemini = R.drawable.oye_horoscope_gemini;
        public static final int oye_horoscope_leo = R.drawable.oye_horoscope_leo;
        public static final int oye_horoscope_libra = R.drawable.oye_horoscope_libra;
        public static final int oye_horoscope_pisces = R.drawable.oye_horoscope_pisces;
        public static final int oye_horoscope_sagittarius = R.drawable.oye_horoscope_sagittarius;
        public static final int oye_horoscope_scorpio = R.drawable.oye_horoscope_scorpio;
        public static final int oye_horoscope_taurus = R.drawable.oye_horoscope_taurus;
        public static final int oye_horoscope_virgo = R.drawable.oye_horoscope_virgo;
        public static final int oye_icon_funny_video = R.drawable.oye_icon_funny_video;
        public static final int oye_icon_movies = R.drawable.oye_icon_movies;
        /**
         * These pair as normal and selected for the explore tab. The me tab below follows the same
         * pattern.
         */
        public static final int oye_icon_nav_explore_normal = R.drawable.oye_icon_nav_explore_normal;
        public static final int oye_icon_nav_explore_selected = R.drawable.oye_icon_nav_explore_selected;
        /**
         * The home tab's normal icon carries the oye_ prefix, but its selected icon is
         * icon_nav_home_selected, without the prefix. A caller pairing tab icons by name has to
         * allow for this.
         */
        public static final int oye_icon_nav_home_normal = R.drawable.oye_icon_nav_home_normal;
        public static final int oye_icon_nav_me_normal = R.drawable.oye_icon_nav_me_normal;
        public static final int oye_icon_nav_me_selected = R.drawable.oye_icon_nav_me_selected;
        public static final int oye_icon_tvseries = R.drawable.oye_icon_tvseries;
        public static final int oye_icon_tvshow = R.drawable.oye_icon_tvshow;
        public static final int push_news_bottom_icon = R.drawable.push_news_bottom_icon;
        public static final int push_news_logo = R.drawable.push_news_logo;
        public static final int radio_button_normal = R.drawable.radio_button_normal;
        public static final int shape_loading = R.drawable.shape_loading;
        public static final int tab_promotion_select = R.drawable.tab_promotion_select;
        public static final int tab_videos = R.drawable.tab_videos;
        public static final int up_election_loading = R.drawable.up_election_loading;
        public static final int up_party_loading = R.drawable.up_party_loading;
        public static final int user_portraits = R.drawable.user_portraits;
        /**
         * There are three background variants named morning, afternoon and night, with weather_def
         * below as a separate default image.
         */
        public static final int weather_bg_color_afternoon = R.drawable.weather_bg_color_afternoon;
        public static final int weather_bg_color_morning = R.drawable.weather_bg_color_morning;
        public static final int weather_bg_color_night = R.drawable.weather_bg_color_night;
        public static final int weather_def = R.drawable.weather_def;
        /**
         * There are four numbered variants, 1 to 4. A number outside that range has no field.
         */
        public static final int wishtext_1 = R.drawable.wishtext_1;
        public static final int wishtext_2 = R.drawable.wishtext_2;
        public static final int wishtext_3 = R.drawable.wishtext_3;
        public static final int wishtext_4 = R.drawable.wishtext_4;
    }

    /**
     * Holds view ids from the same R.id space that IdRes and Ids read. findViewById returns null
     * when the inflated layout does not contain the id, so the id must belong to the layout the
     * caller inflated.
     */
    public static final class ID {
        public static final int cur_temp_tv = R.id.cur_temp_tv;
        /**
         * The spelling comes from the layout XML. Correcting it here alone would break the
         * reference to R.id.
         */
        public static final int tommorow_temp_tv = R.id.tommorow_temp_tv;
        public static final int weather_date_tv = R.id.weather_date_tv;
        public static final int weather_high_temp_tv = R.id.weather_high_temp_tv;
        public static final int weather_location_tv = R.id.weather_location_tv;
        public static final int weather_low_temp_tv = R.id.weather_low_temp_tv;
        public static final int weather_status_center_tv = R.id.weather_status_center_tv;
        public static final int weather_status_imgview = R.id.weather_status_imgview;
    }

    /**
     * Holds view ids for many screens. One id name can appear in several layouts, so a view is
     * found only in the layout actually inflated.
     */
    public static final class IdRes {
        public static final int ad_mediaview = R.id.ad_mediaview;
        public static final int add_source_right_btn = R.id.add_source_right_btn;
        public static final int apk_download_title = R.id.apk_download_title;
        public static final int back_btn = R.id.back_btn;
        public static final int bottom_nav_layout = R.id.bottom_nav_layout;
        public static final int choose_go_layout = R.id.choose_go_layout;
        public static final int choose_location_container = R.id.choose_location_container;
        public static final int comment_content_tv = R.id.comment_content_tv;
        public static final int comment_creator_imgview = R.id.comment_creator_imgview;
        public static final int comment_creator_name_tv = R.id.comment_creator_name_tv;
        public static final int comment_divide_line_view = R.id.comment_divide_line_view;
        public static final int comment_like_tv = R.id.comment_like_tv;
        public static final int comment_replay_layout = R.id.comment_replay_layout;
        public static final int comment_replay_rl = R.id.comment_replay_rl;
        public static final int comment_replay_tv = R.id.comment_replay_tv;
        public static final int comment_time_tv = R.id.comment_time_tv;
        public static final int comments_tips_layout = R.id.comments_tips_layout;
        public static final int confirm_location_tv = R.id.confirm_location_tv;
        public static final int container = R.id.container;
        public static final int explore_recyclerview = R.id.explore_recyclerview;
        public static final int fragment_container = R.id.fragment_container;
        public static final int galary_imageview = R.id.galary_imageview;
        public static final int gallery_ad_layout = R.id.gallery_ad_layout;
        public static final int go_choose_tv = R.id.go_choose_tv;
        public static final int google_ad_view = R.id.google_ad_view;
        public static final int goto_top_imagebtn = R.id.goto_top_imagebtn;
        public static final int icon_recyclerview = R.id.icon_recyclerview;
        public static final int imageView = R.id.imageView;
        public static final int img_astrology_icon = R.id.img_astrology_icon;
        public static final int img_video_slider_icon = R.id.img_video_slider_icon;
        public static final int iv_big_picture = R.id.iv_big_picture;
        public static final int iv_cate_img = R.id.iv_cate_img;
        public static final int iv_weather_pic = R.id.iv_weather_pic;
        public static final int last_time_read_layout = R.id.last_time_read_layout;
        public static final int ll_weather_layout = R.id.ll_weather_layout;
        public static final int main_fragment_container = R.id.main_fragment_container;
        public static final int media_icon_iv = R.id.media_icon_iv;
        public static final int media_imageview = R.id.media_imageview;
        public static final int media_name_tv = R.id.media_name_tv;
        public static final int media_subcribe_btn = R.id.media_subcribe_btn;
        public static final int menu_text_tv = R.id.menu_text_tv;
        public static final int news_action_comment = R.id.news_action_comment;
        public static final int news_action_download = R.id.news_action_download;
        public static final int news_action_layout = R.id.news_action_layout;
        public static final int news_action_like = R.id.news_action_like;
        public static final int news_action_report = R.id.news_action_report;
        public static final int news_action_share = R.id.news_action_share;
        public static final int news_ad_action_tv = R.id.news_ad_action_tv;
        public static final int news_ad_choices_container = R.id.news_ad_choices_container;
        public static final int news_ad_desc_tv = R.id.news_ad_desc_tv;
        public static final int news_count_tips_tv = R.id.news_count_tips_tv;
        public static final int news_detail_ad_layout = R.id.news_detail_ad_layout;
        public static final int news_divide_line_view = R.id.news_divide_line_view;
        public static final int news_icon_imageview = R.id.news_icon_imageview;
        public static final int news_image_layout = R.id.news_image_layout;
        public static final int news_imageview = R.id.news_imageview;
        public static final int news_info_tv = R.id.news_info_tv;
        public static final int news_item_action_placeholder = R.id.news_item_action_placeholder;
        public static final int news_item_title_tv = R.id.news_item_title_tv;
        public static final int news_item_title_tv_2 = R.id.news_item_title_tv_2;
        public static final int news_loading_imgview = R.id.news_loading_imgview;
        public static final int news_mediaview = R.id.news_mediaview;
        public static final int news_not_interesting_btn = R.id.news_not_interesting_btn;
        public static final int news_offline_item_tv = R.id.news_offline_item_tv;
        public static final int news_pic_icon = R.id.news_pic_icon;
        public static final int news_play_icon = R.id.news_play_icon;
        public static final int news_recycler_view = R.id.news_recycler_view;
        public static final int news_stub = R.id.news_stub;
        /**
         * This is the same value as Ids.news_video_player, because both read
         * R.id.news_video_player, so either name finds the same view.
         */
        public static final int news_video_player = R.id.news_video_player;
        public static final int no_data_layout = R.id.no_data_layout;
        public static final int no_media_tv = R.id.no_media_tv;
        public static final int no_news_tips_tv = R.id.no_news_tips_tv;
        public static final int no_subscribe_iv = R.id.no_subscribe_iv;
        public static final int offline_new_tag_guide = R.id.offline_new_tag_guide;
        public static final int progressBar = R.id.progressBar;
        public static final int publish_button = R.id.publish_button;
        public static final int quiz_tab_imageview = R.id.quiz_tab_imageview;
        public static final int recycler_view_astrology_choose = R.id.recycler_view_astrology_choose;
        public static final int recycler_view_news_video = R.id.recycler_view_news_video;
        public static final int rl_header_location_layout = R.id.rl_header_location_layout;
        public static final int set_location_tv = R.id.set_location_tv;
        public static final int subscribe_list_title_tv = R.id.subscribe_list_title_tv;
        public static final int subscribed_content_tv = R.id.subscribed_content_tv;
        public static final int subscribed_time_tv = R.id.subscribed_time_tv;
        public static final int subscribed_tv = R.id.subscribed_tv;
        public static final int subscribed_unread_tv = R.id.subscribed_unread_tv;
        public static final int switch_layout = R.id.switch_layout;
        public static final int tap_to_refresh_tv = R.id.tap_to_refresh_tv;
        public static final int textView = R.id.textView;
        public static final int title_divide = R.id.title_divide;
        public static final int title_tv = R.id.title_tv;
        public static final int tv_astrology_choose_cancel = R.id.tv_astrology_choose_cancel;
        public static final int tv_astrology_choose_ok = R.id.tv_astrology_choose_ok;
        public static final int tv_astrology_date = R.id.tv_astrology_date;
        public static final int tv_astrology_name = R.id.tv_astrology_name;
        public static final int tv_big_title = R.id.tv_big_title;
        public static final int tv_cate_name = R.id.tv_cate_name;
        public static final int tv_guide_tips = R.id.tv_guide_tips;
        public static final int tv_header_location_change = R.id.tv_header_location_change;
        public static final int tv_header_location_choose = R.id.tv_header_location_choose;
        public static final int tv_special_label = R.id.tv_special_label;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_video_slider_title = R.id.tv_video_slider_title;
        public static final int tv_weather_detail = R.id.tv_weather_detail;
        public static final int tv_weather_primary = R.id.tv_weather_primary;
        public static final int tv_weather_temp_high = R.id.tv_weather_temp_high;
        public static final int tv_weather_temp_low = R.id.tv_weather_temp_low;
        public static final int tv_weather_temp_now = R.id.tv_weather_temp_now;
        public static final int tv_weather_update_time = R.id.tv_weather_update_time;
        public static final int video_cover = R.id.video_cover;
        public static final int video_download_cancel = R.id.video_download_cancel;
        public static final int video_download_progress = R.id.video_download_progress;
        public static final int video_download_start = R.id.video_download_start;
        public static final int video_duration_tv = R.id.video_duration_tv;
        public static final int video_loading = R.id.video_loading;
        public static final int video_loading_view = R.id.video_loading_view;
        public static final int video_muted_tv = R.id.video_muted_tv;
        public static final int video_start = R.id.video_start;
        public static final int wa_contact_imageview = R.id.wa_contact_imageview;
    }

    /**
     * Three view ids used together. news_video_player repeats the IdRes field of the same name.
     */
    public static final class Ids {
        public static final int cover = R.id.cover;
        public static final int news_video_player = R.id.news_video_player;
        public static final int texture_view = R.id.texture_view;
    }

    /**
     * Holds layout ids for LayoutInflater.inflate. Inflating with a parent and attachToRoot set to
     * false keeps the root's layout params without adding the view to the parent.
     */
    public static final class Layout {
        public static final int media_list_fragment = R.layout.media_list_fragment;
        public static final int media_lv_item = R.layout.media_lv_item;
        public static final int subscribe_list_header = R.layout.subscribe_list_header;
    }

    /**
     * Holds more layout ids from the same R.layout space as Layout and Layouts. Which class holds
     * a layout does not affect how it is inflated.
     */
    public static final class LayoutRes {
        public static final int activity_fragment_container = R.layout.activity_fragment_container;
        public static final int drawerlayout_menu_item = R.layout.drawerlayout_menu_item;
        public static final int explore_cate_layout = R.layout.explore_cate_layout;
        public static final int for_u_local_tip_layout = R.layout.for_u_local_tip_layout;
        public static final int fragment_local = R.layout.fragment_local;
        public static final int galary_related_item = R.layout.galary_related_item;
        public static final int gallery_relate_ad_layout = R.layout.gallery_relate_ad_layout;
        public static final int header_local_news = R.layout.header_local_news;
        public static final int item_drawer_cate = R.layout.item_drawer_cate;
        public static final int layout_video_loading_view = R.layout.layout_video_loading_view;
        public static final int news_ad_media_item_layout = R.layout.news_ad_media_item_layout;
        public static final int news_choose_cate_layout = R.layout.news_choose_cate_layout;
        public static final int news_fb_ad_item_layout = R.layout.news_fb_ad_item_layout;
        public static final int news_fb_ad_list_item_layout = R.layout.news_fb_ad_list_item_layout;
        public static final int news_google_appinstall_ad_item_layout = R.layout.news_google_appinstall_ad_item_layout;
        public static final int news_google_content_ad_item_layout = R.layout.news_google_content_ad_item_layout;
        public static final int news_google_gallery_app_ad_item_layout = R.layout.news_google_gallery_app_ad_item_layout;
        public static final int news_google_gallery_content_ad_item_layout = R.layout.news_google_gallery_content_ad_item_layout;
        public static final int news_inmob_media_ad_item_layout = R.layout.news_inmob_media_ad_item_layout;
        public static final int news_item_big_img_item_with_whatsapp = R.layout.news_item_big_img_item_with_whatsapp;
        public static final int news_item_galary = R.layout.news_item_galary;
        public static final int news_item_gif = R.layout.news_item_gif;
        public static final int news_item_gif_for_you = R.layout.news_item_gif_for_you;
        public static final int news_item_girl = R.layout.news_item_girl;
        public static final int news_item_joke = R.layout.news_item_joke;
        public static final int news_item_last_time_read_layout = R.layout.news_item_last_time_read_layout;
        public static final int news_item_placeholder = R.layout.news_item_placeholder;
        public static final int news_item_special = R.layout.news_item_special;
        public static final int news_item_video_for_you = R.layout.news_item_video_for_you;
        public static final int news_item_video_slider = R.layout.news_item_video_slider;
        public static final int news_item_video_youtube = R.layout.news_item_video_youtube;
        public static final int news_item_video_youtube_for_immerse = R.layout.news_item_video_youtube_for_immerse;
        public static final int news_item_webview_vh = R.layout.news_item_webview_vh;
        public static final int news_multi_img_item_whatsapp = R.layout.news_multi_img_item_whatsapp;
        public static final int news_no_img_item_with_whatsapp = R.layout.news_no_img_item_with_whatsapp;
        public static final int news_one_big_img_item = R.layout.news_one_big_img_item;
        public static final int offline_guide_tips_layout = R.layout.offline_guide_tips_layout;
        public static final int player_controls = R.layout.player_controls;
        public static final int processbar_dialog_layout = R.layout.processbar_dialog_layout;
        public static final int subscribe_lv_item = R.layout.subscribe_lv_item;
        public static final int trending_astrology_card_item_layout = R.layout.trending_astrology_card_item_layout;
        public static final int trending_category_list_item_layout = R.layout.trending_category_list_item_layout;
        public static final int trending_news_item_layout = R.layout.trending_news_item_layout;
        public static final int trending_weather_item_layout = R.layout.trending_weather_item_layout;
        public static final int whatsapp_contact_item_layout = R.layout.whatsapp_contact_item_layout;
    }

    /**
     * Holds layout ids that include the notification_ layouts. A layout passed to RemoteViews, as
     * custom notification layouts must be, is inflated by the system, so it may only contain views
     * that RemoteViews supports.
     */
    public static final class Layouts {
        public static final int astrology_item_layout = R.layout.astrology_item_layout;
        public static final int fragment_recyclerview = R.layout.fragment_recyclerview;
        public static final int layout_astrology_choose_dialog = R.layout.layout_astrology_choose_dialog;
        /**
         * Updating a view in a RemoteViews layout needs both this layout id and the child's R.id,
         * and the child must exist in this layout.
         */
        public static final int notification_apk_download = R.layout.notification_apk_download;
        public static final int notification_news_big_item = R.layout.notification_news_big_item;
        public static final int notification_news_big_item_bg = R.layout.notification_news_big_item_bg;
        public static final int notification_news_big_item_mi = R.layout.notification_news_big_item_mi;
        public static final int notification_news_big_picture = R.layout.notification_news_big_picture;
        public static final int notification_news_item = R.layout.notification_news_item;
        public static final int notification_news_item_bg = R.layout.notification_news_item_bg;
        public static final int notification_news_item_mi = R.layout.notification_news_item_mi;
        public static final int slider_video_item = R.layout.slider_video_item;
        public static final int subscribe_origin_layout = R.layout.subscribe_origin_layout;
    }

    /**
     * Holds string resource ids. getString(id) resolves the text for the current locale;
     * getString(id, args) is needed when the string holds format placeholders.
     */
    public static final class STRING {
        public static final int feel_temp_tips = R.string.feel_temp_tips;
        public static final int tomorrow = R.string.tomorrow;
    }

    /**
     * no_network also appears in Strings with the same value, so either name gives the same text.
     */
    public static final class StringRes {
        public static final int city_not_found = R.string.city_not_found;
        public static final int no_network = R.string.no_network;
    }

    /**
     * Holds the largest group of string ids. Every value here is an int id, never the text itself.
     */
    public static final class Strings {
        public static final int app_name = R.string.app_name;
        /**
         * Each of the twelve sign names has a matching _date string. Code that shows a sign reads
         * the two as separate ids.
         */
        public static final int aquarius = R.string.aquarius;
        public static final int aquarius_date = R.string.aquarius_date;
        public static final int aries = R.string.aries;
        public static final int aries_date = R.string.aries_date;
        public static final int bookmark_tips = R.string.bookmark_tips;
        public static final int cancer = R.string.cancer;
        public static final int cancer_date = R.string.cancer_date;
        public static final int capricorn = R.string.capricorn;
        public static final int capricorn_date = R.string.capricorn_date;
        public static final int comments = R.string.comments;
        public static final int discovery = R.string.discovery;
        public static final int dog_no = R.string.dog_no;
        public static final int dog_yes = R.string.dog_yes;
        public static final int download = R.string.download;
        public static final int failed = R.string.failed;
        public static final int following = R.string.following;
        public static final int for_you = R.string.for_you;
        public static final int funny_video = R.string.funny_video;
        public static final int gemini = R.string.gemini;
        public static final int gemini_date = R.string.gemini_date;
        /**
         * This int is the id of a string resource, not the app id text. Read it with getString
         * before passing it to anything that expects the id as a string.
         */
        public static final int google_admob_app_id = R.string.google_admob_app_id;
        public static final int guide_download_stories = R.string.guide_download_stories;
        public static final int guide_stories_downloaded = R.string.guide_stories_downloaded;
        public static final int home = R.string.home;
        public static final int leo = R.string.leo;
        public static final int leo_date = R.string.leo_date;
        public static final int libra = R.string.libra;
        public static final int libra_date = R.string.libra_date;
        public static final int like = R.string.like;
        public static final int like_tips = R.string.like_tips;
        public static final int local = R.string.local;
        public static final int me = R.string.me;
        public static final int movies = R.string.movies;
        public static final int new_stories = R.string.new_stories;
        public static final int news_count = R.string.news_count;
        public static final int no_follow_yet = R.string.no_follow_yet;
        public static final int no_more_new_news = R.string.no_more_new_news;
        public static final int no_more_news = R.string.no_more_news;
        public static final int no_network = R.string.no_network;
        public static final int notification = R.string.notification;
        public static final int offline_label = R.string.offline_label;
        public static final int pisces = R.string.pisces;
        public static final int pisces_date = R.string.pisces_date;
        public static final int rec = R.string.rec;
        public static final int refresh = R.string.refresh;
        public static final int report = R.string.report;
        public static final int sagittarius = R.string.sagittarius;
        public static final int sagittarius_date = R.string.sagittarius_date;
        public static final int scorpio = R.string.scorpio;
        public static final int scorpio_date = R.string.scorpio_date;
        public static final int set_location = R.string.set_location;
        public static final int share = R.string.share;
        public static final int subscribe = R.string.subscribe;
        public static final int successed = R.string.successed;
        public static final int taurus = R.string.taurus;
        public static final int taurus_date = R.string.taurus_date;
        public static final int tip_show_offline_data = R.string.tip_show_offline_data;
        public static final int tv_series = R.string.tv_series;
        public static final int tv_show = R.string.tv_show;
        public static final int unbookmark_tips = R.string.unbookmark_tips;
        public static final int unfollow = R.string.unfollow;
        public static final int unlike_tips = R.string.unlike_tips;
        public static final int updated = R.string.updated;
        public static final int video = R.string.video;
        public static final int virgo = R.string.virgo;
        public static final int virgo_date = R.string.virgo_date;
        public static final int wa_not_installed = R.string.wa_not_installed;
    }

    /**
     * Holds style ids for places that take a style or theme id, such as the Dialog(context,
     * themeResId) constructor. Passing 0 there uses the default dialog theme instead.
     */
    public static final class StyleRes {
        public static final int election_dialog_style = R.style.election_dialog_style;
    }

    /**
     * Holds a second style holder in the same R.style space as StyleRes.
     */
    public static final class Styles {
        public static final int astrology_dialog_style = R.style.astrology_dialog_style;
    }

    /**
     * Holds XML resource ids, opened with Resources.getXml. It returns an XmlResourceParser, which
     * the caller must close after parsing.
     */
    public static final class XmlRes {
        /**
         * There is one file each for en and hi, and this class does not choose between them. The
         * caller picks by language and must handle any language with no entry here.
         */
        public static final int weather_desc_en = R.xml.weather_desc_en;
        public static final int weather_desc_hi = R.xml.weather_desc_hi;
    }
}
