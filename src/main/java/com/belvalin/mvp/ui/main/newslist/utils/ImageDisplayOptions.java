/*
 * Builds and hands out Universal Image Loader display options for news list images. Each set pairs
 * a placeholder drawable for the loading, empty-URI or failure state with caching settings. Most
 * getters build their options once through newBuilder, which turns on memory and disk caching and
 * RGB_565 decoding, and then keep them in a static field for reuse. The shape, election and party
 * getters build new options on every call instead. nextColorOptions rotates through three colored
 * loading placeholders using a shared counter.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import android.graphics.Bitmap;

import com.belvalin.res.AppResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageDisplayOptions {

    private static DisplayImageOptions plainOptions;
    private static DisplayImageOptions userPortraitOptions;
    private static DisplayImageOptions colorLoading1Options;
    private static DisplayImageOptions colorLoading2Options;
    private static DisplayImageOptions colorLoading3Options;
    /* 图片不会被缓存到磁盘的options */
    public static DisplayImageOptions noDiskCacheOptions;
    /**
     * 频道关注分类logo加载图片
     */
    private static DisplayImageOptions cateLogoOptions;
    /**
     * 媒体默认头像
     */
    private static DisplayImageOptions mediaDefaultOptions;
    /**
     * 天气显示default
     */
    private static DisplayImageOptions weatherOptions;
    /**
     * Counts calls to nextColorOptions; its value modulo 3 picks which of the three color options
     * is returned next.
     */
    private static int colorIndex;

    /**
     * Always returns the first loading color, whatever colorIndex holds.
     */
    public static int getLoadingColor() {
        return AppResources.Drawables.imageloading_color_1;
    }

    /**
     * 显示头像的display options
     */
    public static DisplayImageOptions getUserPortraitOptions() {
        if (userPortraitOptions == null) {
            userPortraitOptions = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.user_portraits)
                    .showImageForEmptyUri(AppResources.Drawables.user_portraits)
                    .showImageOnFail(AppResources.Drawables.user_portraits)
                    .build();
        }
        return userPortraitOptions;
    }

    /**
     * 获取下一个颜色loading的display options
     */
    public static DisplayImageOptions nextColorOptions() {
        // All three color options are built together, so checking only the first one shows that
        // the other two exist.
        if (colorLoading1Options == null) {
            colorLoading1Options = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.imageloading_color_1)
                    .showImageOnFail(AppResources.Drawables.imageloading_color_1)
                    .build();
            colorLoading2Options = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.imageloading_color_2)
                    .showImageOnFail(AppResources.Drawables.imageloading_color_2)
                    .build();
            colorLoading3Options = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.imageloading_color_3)
                    .showImageOnFail(AppResources.Drawables.imageloading_color_3)
                    .build();
        }

        // Resetting before the increment keeps colorIndex from wrapping to a negative value. A
        // negative remainder of -1 or -2 would match neither branch below and would return the
        // third option.
        if (colorIndex == Integer.MAX_VALUE) {
            colorIndex = 0;
        }

        // Example: indexes 0, 1, 2 and 3 give remainders 0, 1, 2 and 0, so successive images cycle
        // through colors 1, 2, 3 and then 1 again.
        final int option = colorIndex % 3;
        colorIndex++;

        if (option == 0) {
            return colorLoading1Options;
        } else if (option == 1) {
            return colorLoading2Options;
        }
        return colorLoading3Options;
    }

    /**
     * 多边形图片loading的画面
     */
    public static DisplayImageOptions getShapeLoadingOptions() {
        // Not cached: each call builds new options straight from DisplayImageOptions.Builder, so
        // they lack the caching and RGB_565 settings that newBuilder adds.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(AppResources.Drawables.shape_loading)
                .showImageOnFail(AppResources.Drawables.shape_loading)
                .build();
    }

    /**
     * 选举图片loading的options
     */
    public static DisplayImageOptions getUpElectionLoadingOptions() {
        // Built new on each call. Caching is set explicitly here, but the bitmap config stays at
        // the builder's default rather than RGB_565.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(AppResources.Drawables.up_election_loading)
                .showImageOnFail(AppResources.Drawables.up_election_loading)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
    }

    /**
     * 政党图片loading
     */
    public static DisplayImageOptions getUpPartyLoadingOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(AppResources.Drawables.up_party_loading)
                .showImageOnFail(AppResources.Drawables.up_party_loading)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
    }

    /**
     * 媒体默认头像display options
     */
    public static DisplayImageOptions getMediaDefaultOptions() {
        if (mediaDefaultOptions == null) {
            mediaDefaultOptions = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.media_default_shape)
                    .showImageForEmptyUri(AppResources.Drawables.media_default_shape)
                    .showImageOnFail(AppResources.Drawables.media_default_shape)
                    .build();
        }
        return mediaDefaultOptions;
    }

    public static DisplayImageOptions getWeatherOptions() {
        if (weatherOptions == null) {
            weatherOptions = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.weather_def)
                    .showImageForEmptyUri(AppResources.Drawables.weather_def)
                    .showImageOnFail(AppResources.Drawables.weather_def)
                    .build();
        }
        return weatherOptions;
    }

    /**
     * 仅使用默认builder设置的options
     */
    public static DisplayImageOptions getPlainOptions() {
        if (plainOptions == null) {
            // Only the newBuilder defaults, with no placeholder drawables.
            plainOptions = newBuilder().build();
        }
        return plainOptions;
    }

    /**
     * 不缓存到磁盘上的options
     */
    public static DisplayImageOptions getNoDiskCacheOptions() {
        if (noDiskCacheOptions == null) {
            // Keeps memory caching and RGB_565 from newBuilder but overrides its disk caching to
            // false.
            noDiskCacheOptions = newBuilder().cacheOnDisk(false).build();
        }
        return noDiskCacheOptions;
    }

    /**
     * 频道关注分类的LOGO显示options
     */
    public static DisplayImageOptions getCateLogoOptions() {
        if (cateLogoOptions == null) {
            cateLogoOptions = newBuilder()
                    .showImageOnLoading(AppResources.Drawables.cate_logo_loading)
                    .showImageOnFail(AppResources.Drawables.cate_logo_loading)
                    .build();
        }
        return cateLogoOptions;
    }

    /**
     * 创建一个默认的options builder
     *
     * @return 返回默认的builder
     */
    private static DisplayImageOptions.Builder newBuilder() {
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops the alpha channel.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

}
