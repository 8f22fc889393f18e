/*
 * Maps the names the gallery picker uses onto the app's R resource ids, with one nested class per
 * resource kind. Each field holds the value of the R field of the same name, so a resource renamed
 * or removed in the app must be changed here too, or this class no longer compiles.
 */
package com.brivotec.gallerypicker;

import com.belvalin.ui.R;

/** The gallery picker's resource ids (app resources); Resources2 is an alias of this class. */
public class PickerResources {

    /**
     * Drawable ids, for any call that takes a drawable resource id, such as setImageResource or
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    public static final class Drawables {
        public static final int icon_nav_publish_disable = R.drawable.icon_nav_publish_disable;
        public static final int icon_nav_publish_normal = R.drawable.icon_nav_publish_normal;
        public static final int news_video_play = R.drawable.news_video_play;
    }

    /**
     * R.id fields are named app-wide, so one field matches the view with that id in whichever
     * layout holds it; look it up with findViewById on the inflated view.
     */
    public static final class Ids {
        public static final int btn_close = R.id.btn_close;
        public static final int btn_select_folder = R.id.btn_select_folder;
        public static final int category_prev_imageview = R.id.category_prev_imageview;
        public static final int category_textview = R.id.category_textview;
        public static final int folder_holder_view = R.id.folder_holder_view;
        public static final int folder_view = R.id.folder_view;
        public static final int gallery_view = R.id.gallery_view;
        public static final int id_toolbar = R.id.id_toolbar;
        public static final int item_count = R.id.item_count;
        public static final int item_imageview = R.id.item_imageview;
        public static final int item_name = R.id.item_name;
        public static final int item_type_imageview = R.id.item_type_imageview;
        public static final int layout_folder = R.id.layout_folder;
        public static final int notification_icon = R.id.notification_icon;
        public static final int notification_title = R.id.notification_title;
        public static final int select_folder = R.id.select_folder;
        public static final int title_view = R.id.title_view;
        public static final int toolbar_left_button = R.id.toolbar_left_button;
        public static final int toolbar_right_button = R.id.toolbar_right_button;
        public static final int try_again_tv = R.id.try_again_tv;
    }

    /**
     * Layout ids, usable with LayoutInflater.inflate or setContentView; each names its own XML
     * layout, so the variants ending in _no_bg are separate files.
     */
    public static final class Layouts {
        public static final int choose_photo_layout = R.layout.choose_photo_layout;
        public static final int folder_item = R.layout.folder_item;
        public static final int gallery_item_layout = R.layout.gallery_item_layout;
        public static final int notification_layout = R.layout.notification_layout;
        public static final int notification_no_bg_layout = R.layout.notification_no_bg_layout;
        public static final int notification_post_failed_layout = R.layout.notification_post_failed_layout;
        public static final int notification_post_failed_no_bg_layout = R.layout.notification_post_failed_no_bg_layout;
        public static final int preview_dialog_layout = R.layout.preview_dialog_layout;
    }

    /**
     * String ids; resolve them with Context.getString, or pass one to ToastUtils.show(context,
     * resId), which resolves it itself.
     */
    public static final class Strings {
        public static final int all_videos = R.string.all_videos;
        public static final int please_try_again = R.string.please_try_again;
        public static final int say_something = R.string.say_something;
        public static final int starting_post = R.string.starting_post;
        public static final int upload_failed = R.string.upload_failed;
        public static final int upload_success = R.string.upload_success;
        public static final int video_too_big = R.string.video_too_big;
    }

    /**
     * Style ids, usable wherever Android takes a theme or style resource, such as a Dialog
     * constructor's theme argument.
     */
    public static final class Styles {
        public static final int DialogAnimations = R.style.DialogAnimations;
        public static final int FullScreenDialogTheme = R.style.FullScreenDialogTheme;
        public static final int FullScreenTheme = R.style.FullScreenTheme;
    }
}
