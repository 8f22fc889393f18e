/*
 * Checks that the news caches keep their data in the database and not in one cache object. A page
 * written by one PreloadNewsCache is read back by a new instance, filtered by category and by a
 * time cutoff. NewsDetailCache is expected to hold one row per news id, carrying the JSON saved
 * last. setUp initialises AppConfig and Database with the Robolectric application before any cache
 * object is built.
 */
package com.belvalin.news.cache;

import static org.junit.Assert.assertEquals;

import com.belvalin.AppConfig;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.simple.database.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsCacheStorageTest {

    @Before
    public void setUp() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        Database.init(RuntimeEnvironment.getApplication());
    }

    private static NewsItem item(String id, String title) {
        NewsItem item = NewsItem.create();
        item.newsId = id;
        item.title = title;
        item.category = "sports";
        item.contentType = "article";
        ImageItem image = new ImageItem("http://127.0.0.1/img/" + id + ".jpg", 640, 360);
        image.newsId = id;
        item.images.add(image);
        return item;
    }

    @Test
    public void preloadedPageIsReadBackByANewCacheObject() {
        List<NewsItem> page = new ArrayList<>();
        page.add(item("a1", "First"));
        page.add(item("a2", "Second"));
        // a card of the page, not loaded yet (no oye_news row), is left out
        NewsItem card = item("c1", "Weather");
        card.contentType = "weather";
        page.add(card);
        // Writing and reading use separate PreloadNewsCache instances, so the assertions can only
        // see what went through storage.
        new PreloadNewsCache().insertAll(page);

        // The cutoff is one minute back, so rows inserted just now are newer than it. The expected
        // order, a1 then a2, is the insertion order.
        List<NewsItem> read = new PreloadNewsCache().loadSince("sports", System.currentTimeMillis() - 60000);

        // Three items went in but only the two articles are expected back; the weather card is
        // excluded.
        assertEquals(2, read.size());
        assertEquals("a1", read.get(0).newsId);
        assertEquals("First", read.get(0).title);
        assertEquals("sports", read.get(0).category);
        assertEquals("http://127.0.0.1/img/a2.jpg", read.get(1).images.get(0).url);
        // a stored page older than the cutoff is dropped
        assertEquals(0, new PreloadNewsCache().loadSince("sports", System.currentTimeMillis() + 1000).size());
    }

    @Test
    public void detailIsStoredOncePerNewsId() {
        // Both saves use the same id "a1"; the second JSON is expected to replace the first rather
        // than add a row.
        new NewsDetailCache().saveDetail(new JsonItem("a1", "{\"content\":\"old\"}"));
        new NewsDetailCache().saveDetail(new JsonItem("a1", "{\"content\":\"new\"}"));

        NewsItem item = NewsItem.create();
        item.newsId = "a1";
        NewsDetailCache cache = new NewsDetailCache();
        assertEquals("new", cache.loadByNewsId(item).getJson().optString("content"));
        // A raw query with the selection "news_id=?" counts the stored rows for a1 directly, so
        // exactly one must remain.
        assertEquals(1, cache.query("news_id=?", new String[]{"a1"}, null, null).size());
    }
}
