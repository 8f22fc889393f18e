/*
 * Turns a news view type into a holder: createViewHolder first inflates the layout chosen by
 * getLayoutRes, without attaching it, then wraps it in the holder class for that type. Layout and
 * holder come from two separate switches, and several types share a layout or a holder class.
 * Layouts and holders for the YouTube types 15 and 39 and the for-you types 22 and 40 come from
 * protected methods, so a subclass can swap them without touching the switches. A type with no
 * case in createViewHolder yields null.
 */
package com.belvalin.adapters.mixed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.AlternatingNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.OfflineNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.WebNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.FacebookAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.FacebookMediaAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.GoogleContentAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.GoogleContentMediaAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.GoogleInstallAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.GoogleInstallMediaAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsShareHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsGalleryHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsImageHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsJokeHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsMultiImageHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsSingleImageHolder;
import com.belvalin.adapters.vh.recycler.news.special.SpecialNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.local.CateViewHolder;
import com.belvalin.adapters.vh.recycler.news.local.LocalNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.local.RefreshViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder2.BaseVideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder2.ImageVideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.fetch.ManualPlayViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.astrology.TrendingAstrologyViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.category.TrendingCategoryViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.news.TrendingNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.status.TrendingStatusViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.video.funny.TrendingFunnyVideoVH;
import com.belvalin.adapters.vh.recycler.news.oye.video.other.TrendingVideoVH;
import com.belvalin.adapters.vh.recycler.news.oye.wa.WhatsAppContactViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.weather.TrendingWeatherViewHolder;
import com.belvalin.res.AppResources;

public class NewsViewHolderFactory {

    public NewsViewHolder createViewHolder(ViewGroup vg, int viewType) {
        // Logs each requested type at error level, once per holder creation rather than per bind.
        Log.e("", "### create viewholder type : " + viewType);
        // The view is inflated before the switch, so a type that ends in null still costs one
        // inflation.
        View view = inflateView(vg, getLayoutRes(viewType));
        switch (viewType) {
            case 1:
            case 17:
            // NewsListAdapter's new style turns 1 into 42, and both share this holder and the
            // big-image layout; 17 has no case in getLayoutRes and reaches the same layout through
            // the fallback.
            case 42:
                return new NewsImageHolder(view);
            case 0:
                return new OfflineNewsViewHolder(view);
            case 2:
                return new NewsGalleryHolder(view);
            case 3:
            case 21:
            // 41 is what NewsListAdapter's new style makes of 3 and 21, and all three share this
            // holder and the multi-image layout.
            case 41:
                return new NewsMultiImageHolder(view);
            case 7:
            case 32:
                // 7 and 32 share this holder class but take different layouts in getLayoutRes.
                return new FacebookAdViewHolder(view);
            case 6:
                return new NewsJokeHolder(view);
            case 9:
            case 33:
                // Fully qualified because a different VideoViewHolder, from the fetch package, is
                // imported; 9 and 33 share this holder but have separate layouts.
                return new com.belvalin.adapters.vh.recycler.news.video.playback.VideoViewHolder(view);
            case 8:
                return new CateViewHolder(view);
            case 4:
                return new RefreshViewHolder(view);
            case 15:
                // 15 and 39 both take their layout from getYoutubeLayoutRes but get different
                // holders from the two YouTube hooks.
                return createYoutubeHolder(view);
            case 11:
            case 20:
                return new NewsSingleImageHolder(view);
            case 16:
                return new FacebookMediaAdViewHolder(view);
            case 22:
                // 22 and 40 likewise share the layout from getForYouLayoutRes and differ only in
                // holder.
                return createForYouListHolder(view);
            case 23:
                return new AlternatingNewsViewHolder(view);
            case 24:
                return new GoogleInstallAdViewHolder(view);
            case 26:
                return new GoogleInstallMediaAdViewHolder(view);
            case 30:
                return new SpecialNewsViewHolder(view);
            case 25:
                return new GoogleContentAdViewHolder(view);
            case 27:
                return new GoogleContentMediaAdViewHolder(view);
            case 35:
                // NewsListAdapter keeps the first holder returned for this type and reuses it for
                // later requests.
                return new WebNewsViewHolder(view);
            case 38:
                return new NewsShareHolder(view);
            case 36:
                return new LocalNewsViewHolder(view);
            case 39:
                return createYoutubeListHolder(view);
            case 40:
                return createForYouCardHolder(view);
            case 50:
                return new TrendingCategoryViewHolder(view);
            case 51:
                return new TrendingStatusViewHolder(view);
            // 51 and 53 share one layout in getLayoutRes but get different holder classes here.
            case 52:
                return new TrendingFunnyVideoVH(view);
            case 53:
                return new TrendingNewsViewHolder(view);
            case 54:
                return new TrendingWeatherViewHolder(view);
            case 55:
                return new TrendingAstrologyViewHolder(view);
            case 56:
            case 57:
            case 58:
                // Three types share this holder class, and it receives the type as well.
                return new TrendingVideoVH(view, viewType);
            case 59:
                return new WhatsAppContactViewHolder(view);
            default:
                // Any other type returns null, after its view was already inflated.
                return null;
        }
    }

    private int getLayoutRes(int viewType) {
        // Fallback layout for types with no case below, such as 17.
        int layoutRes = AppResources.LayoutRes.news_one_big_img_item;
        switch (viewType) {
            case 1:
            case 42:
                return AppResources.LayoutRes.news_one_big_img_item;
            case 0:
                return AppResources.LayoutRes.news_no_img_item_with_whatsapp;
            case 2:
                return AppResources.LayoutRes.news_item_galary;
            case 3:
            case 21:
            case 41:
                return AppResources.LayoutRes.news_multi_img_item_whatsapp;
            case 7:
            case 28:
                return AppResources.LayoutRes.news_fb_ad_item_layout;
            case 8:
                return AppResources.LayoutRes.news_choose_cate_layout;
            case 6:
                return AppResources.LayoutRes.news_item_joke;
            case 4:
                return AppResources.LayoutRes.news_item_last_time_read_layout;
            case 9:
                return AppResources.LayoutRes.news_item_gif;
            case 15:
            case 39:
                // The layout for both YouTube types comes from the overridable hook.
                return getYoutubeLayoutRes();
            case 11:
            case 20:
                return AppResources.LayoutRes.news_item_big_img_item_with_whatsapp;
            case 16:
                return AppResources.LayoutRes.news_ad_media_item_layout;
            case 22:
            case 40:
                // The layout for both for-you types comes from the overridable hook.
                return getForYouLayoutRes();
            case 23:
                return AppResources.LayoutRes.news_item_placeholder;
            case 24:
            case 26:
                return AppResources.LayoutRes.news_google_appinstall_ad_item_layout;
            case 25:
            case 27:
                return AppResources.LayoutRes.news_google_content_ad_item_layout;
            case 30:
                return AppResources.LayoutRes.news_item_special;
            case 29:
                return AppResources.LayoutRes.news_inmob_media_ad_item_layout;
            case 33:
                return AppResources.LayoutRes.news_item_gif_for_you;
            case 35:
                return AppResources.LayoutRes.news_item_webview_vh;
            case 38:
                return AppResources.LayoutRes.news_item_girl;
            case 36:
                return AppResources.LayoutRes.for_u_local_tip_layout;
            case 32:
                return AppResources.LayoutRes.news_fb_ad_list_item_layout;
            case 50:
                return AppResources.LayoutRes.trending_category_list_item_layout;
            case 51:
            case 53:
                return AppResources.LayoutRes.trending_news_item_layout;
            case 54:
                return AppResources.LayoutRes.trending_weather_item_layout;
            case 55:
                return AppResources.LayoutRes.trending_astrology_card_item_layout;
            case 52:
            case 56:
            case 57:
            case 58:
                // 52 and the three types handled by TrendingVideoVH share one slider layout.
                return AppResources.LayoutRes.news_item_video_slider;
            case 59:
                return AppResources.LayoutRes.whatsapp_contact_item_layout;
        }
        return layoutRes;
    }

    /**
     * Layout for types 22 and 40; subclasses can override it to change both at once.
     */
    protected int getForYouLayoutRes() {
        return AppResources.LayoutRes.news_item_video_for_you;
    }

    /**
     * Holder for type 40; an override must still return a BaseVideoViewHolder.
     */
    protected BaseVideoViewHolder createForYouCardHolder(View view) {
        return new ManualPlayViewHolder(view);
    }

    /**
     * Holder for type 22.
     */
    protected BaseVideoViewHolder createForYouListHolder(View view) {
        return new ImageVideoHolder(view);
    }

    /**
     * Layout for types 15 and 39.
     */
    protected int getYoutubeLayoutRes() {
        return AppResources.LayoutRes.news_item_video_youtube;
    }

    /**
     * Holder for type 15.
     */
    protected BaseVideoViewHolder createYoutubeHolder(View view) {
        return new BaseVideoHolder(view);
    }

    /**
     * Holder for type 39.
     */
    protected BaseVideoViewHolder createYoutubeListHolder(View view) {
        return new VideoViewHolder(view);
    }

    private static View inflateView(ViewGroup vg, int layoutRes) {
        // attachToRoot is false so the RecyclerView adds the view; the parent only supplies the
        // context and layout params.
        return LayoutInflater.from(vg.getContext()).inflate(layoutRes, vg, false);
    }
}
