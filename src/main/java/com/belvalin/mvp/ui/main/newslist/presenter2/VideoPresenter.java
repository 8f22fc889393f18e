/*
 * Adds video handling to the news list presenter. When a page of items loads, it re-parses each
 * item from NewsDetailCache in a DatabaseTask, logs analytics about each item's video source, and
 * posts the result as a NewsListEvent tagged with the adapter's hashCode. It also preloads the
 * first one or three videos of the page. Items added at the head get their marked flags reset, and
 * insertUploadItem places a finished upload at the top of the list, built either from the server's
 * response or as a local placeholder.
 */
package com.belvalin.mvp.ui.main.newslist.presenter2;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivotec.gallerypicker.domain.GalleryItem;
import com.brivotec.gallerypicker.event.UploadFinishedEvent;
import com.brivotec.utils.JsonBuilder;
import com.belvalin.adapters.vh.recycler.news.video.expiry.VideoUrlResolver;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.news.cache.NewsDetailCache;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.core.events.NewsListEvent;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.time.TimeFormatter;
import com.simple.database.task.DatabaseTask;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VideoPresenter extends NewsListPresenter {
    /**
     * Created lazily in onNewsLoaded, before postNewsUpdate first needs it.
     */
    private NewsDetailCache newsDetailCache = null;

    private NewsItem createVideoItem(UploadFinishedEvent event, GalleryItem item) {
        NewsItem newsItem;
        JSONObject data = event.response.optJSONObject("data");
        if (data != null) {
            newsItem = new ClockUtils().parse(data);
            // The local path is added as expiring_mp4 only when parsing yields an item that has
            // source JSON.
            if (newsItem != null && newsItem.sourceJson != null) {
                JsonBuilder.putSafely(newsItem.sourceJson, "expiring_mp4", item.path);
            }
        } else {
            // Local placeholder shown until the server returns the uploaded item
            newsItem = NewsItem.create();
            // The id and read tag are both the URL-encoded file path, e.g. "/sdcard/a b.mp4" becomes
            // "%2Fsdcard%2Fa+b.mp4".
            newsItem.readTag = newsItem.newsId = URLEncoder.encode(item.path);
            newsItem.itemType = 39;
            newsItem.title = item.description;
            newsItem.publishDate = TimeFormatter.getInstance().getDateFormat().format(new Date());
            newsItem.videoSourceType = 140081;
            // local_video flags the placeholder's source JSON, and expiring_mp4 holds the gallery
            // file path.
            newsItem.sourceJson = JsonBuilder.create()
                    .put("expiring_mp4", item.path)
                    .put("local_video", true)
                    .build();
        }
        return newsItem;
    }

    private static String getVideoSourceJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject videoSourceJson = jsonObject.optJSONObject("video_source");
            if (videoSourceJson != null) {
                return videoSourceJson.toString();
            }
        }
        return "";
    }

    private void trackVideoSource(NewsItem newsItem) {
        Bundle bundle = new Bundle();
        bundle.putString("news_id", newsItem.newsId);
        // Every event below carries the item id and the raw video_source JSON, or an empty string
        // when that is absent.
        bundle.putString("v_source", getVideoSourceJson(newsItem.sourceJson));
        try {
            String videoSource = getVideoSourceName(newsItem.sourceJson);
            if (VideoUrlResolver.isUrlExpired(newsItem)) {
                // This check comes before the source name is tested, so an item with no source
                // logs the bare name "_expired".
                Analytics.logEvent(videoSource + "_expired",bundle);
            }
            if (!TextUtils.isEmpty(videoSource)) {
                if (videoSource.equalsIgnoreCase("yt")) {
                    String videoId = ClockUtils.getVideoId(newsItem.sourceJson);
                    // For the source yt, an empty id and the literal string null both count as
                    // invalid. For example, id "null" with an empty URL logs yt_video_id_invalid
                    // and then yt_video_id_url_both_empty.
                    if (TextUtils.isEmpty(videoId) || "null".equalsIgnoreCase(videoId)) {
                        Analytics.logEvent(videoSource + "_video_id_invalid",bundle);
                    }
                    String videoUrl = ClockUtils.getVideoUrl(newsItem.sourceJson);
                    if (TextUtils.isEmpty(videoUrl)) {
                        Analytics.logEvent(videoSource + "_video_id_url_both_empty",bundle);
                        return;
                    }
                } else {
                    String videoUrl = ClockUtils.getVideoUrl(newsItem.sourceJson);
                    if (TextUtils.isEmpty(videoUrl)) {
                        Analytics.logEvent(videoSource + "_video_url_empty",bundle);
                    } else if (videoUrl.startsWith("http")) {
                        Analytics.logEvent(videoSource + "_video_url_not_encrypt",bundle);
                    }
                }
            } else {
                Analytics.logEvent("video_no_source",bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getVideoSourceName(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject videoSourceJson = jsonObject.optJSONObject("video_source");
            if (videoSourceJson != null) {
                return videoSourceJson.optString("source", "");
            }
        }
        return "";
    }

    private void preloadVideos(List<NewsItem> newsItems, int num) {
        // Takes the first num items, so callers must keep num within the list size.
        for (int i = 0; i < num; i++) {
            NewsItem newsItem = newsItems.get(i);
            VideoPreloader.getInstance().preload(newsItem);
        }
    }

    private void postNewsUpdate(final boolean pullDown, final List<NewsItem> newsItems) {
        new DatabaseTask<List<NewsItem>>() {
            @Override
            protected List<NewsItem> doInBackground() {
                // If the view or the adapter is gone, an empty list is returned and no item is
                // parsed.
                if (VideoPresenter.this.getView() == null || VideoPresenter.this.getAdapter() == null) {
                    return Collections.emptyList();
                }
                ClockUtils clockUtils = new ClockUtils();
                List<NewsItem> result = new ArrayList<>();
                for (NewsItem newsItem : newsItems) {
                    // Items missing from the cache are dropped, so the posted list can be shorter
                    // than the loaded one.
                    JsonItem jsonItem = newsDetailCache.loadByNewsId(newsItem);
                    if (jsonItem == null) {
                        continue;
                    }
                    NewsItem item = clockUtils.parse(jsonItem.getJson());
                    // sequence, listPosition and tag are copied from the list item, not taken from
                    // the cached JSON, so the re-parsed item keeps its place and its tag.
                    item.sequence = newsItem.sequence;
                    item.listPosition = newsItem.listPosition;
                    item.tag = newsItem.tag;
                    result.add(item);
                    VideoPresenter.this.trackVideoSource(item);
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<NewsItem> newsItems) {
                if (VideoPresenter.this.getAdapter() != null) {
                    int hash = 0;
                    try {
                        // The adapter's hashCode goes into the event, or 0 if the call throws. An
                        // empty result is still posted.
                        hash = VideoPresenter.this.getAdapter().hashCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new NewsListEvent(newsItems, pullDown, hash));
                }
            }
        }.execute();
    }

    private void markItemsAroundPosition(int pos) {
        // Every item except the one right after the newly added head items gets marked
        for (int i = 0; i < getDataList().size(); i++) {
            NewsItem item = (NewsItem) getDataList().get(i);
            // pos is the number of new head items, which sit at indexes 0 to pos-1. For example,
            // with 3 new items only index 4 gets setMarked(false), and every other item, the new
            // ones included, gets true.
            item.setMarked(i != (pos + 1));
        }
    }

    public static void removeVideoCache(final NewsItem newsItem) {
        // ExoPlayer's CacheUtil.remove runs on a new thread, so the caller is not blocked while
        // the entry is removed.
        new Thread() {
            @Override
            public void run() {
                com.google.android.exoplayer2.upstream.cache.CacheUtil.remove(VideoPreloader.cache, ClockUtils.getCacheKey(newsItem));
            }
        }.start();
    }

    @Override
    protected void onNewsLoaded(boolean pullDown, List<NewsItem> newsItems) {
        // super.onNewsLoaded runs first, so the base presenter has handled the items before the
        // re-parse and the preload start.
        super.onNewsLoaded(pullDown, newsItems);
        if (ListUtils.isNotEmpty(newsItems)) {
            if (newsDetailCache == null) {
                newsDetailCache = new NewsDetailCache();
            }
            postNewsUpdate(pullDown, newsItems);
            // A pull-down refresh preloads one video and any other load preloads three, capped by
            // the page size. For example, a load-more page of 2 items preloads 2.
            int count = Math.min(newsItems.size(), pullDown ? 1 : 3);
            preloadVideos(newsItems, count);
        }
    }

    @Override
    public void addNewsToHead(List<NewsItem> newsItems) {
        super.addNewsToHead(newsItems);

        // Marking happens only when older items sit below the new ones, that is, when the list
        // holds more than the new batch.
        if (ListUtils.isNotEmpty(newsItems) && getDataList().size() > newsItems.size()) {
            markItemsAroundPosition(newsItems.size());
        }
    }

    public void insertUploadItem(UploadFinishedEvent event, String tag) {
        GalleryItem galleryItem = event.galleryItem;
        NewsItem item = createVideoItem(event, galleryItem);
        item.tag = tag;

        // The thumbnail comes from the local file, with the gallery's width and height, and
        // replaces any images the item already had.
        ImageItem imageItem = new ImageItem("file://" + galleryItem.path, galleryItem.width, galleryItem.height);
        imageItem.newsId = item.newsId;
        item.images.clear();
        item.images.add(imageItem);

        // nextCursor with isFetchOld false gives one more than the current first item's sequence,
        // or 1 for an empty list.
        item.sequence = pageCursor.nextCursor(getAdapter(), false);
        getAdapter().addItemToHead(item);

        uploadItemListener.onItemAdded(item);
    }
}
