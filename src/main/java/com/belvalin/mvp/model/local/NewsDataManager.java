package com.belvalin.mvp.model.local;

import com.belvalin.beans.NewsItem;
import com.belvalin.feed.callback.NewsLoadCallback;
import com.belvalin.news.cache.NewsCache;
import com.simple.database.task.DatabaseTask;

import java.util.List;

/**
 * The store of feed items (table "news" through NewsCache): items saved, updated, removed and read
 * back per category.
 */
public class NewsDataManager {
    private static NewsDataManager instance;

    private final NewsCache cache = new NewsCache();

    public static synchronized NewsDataManager getInstance() {
        if (instance == null) {
            instance = new NewsDataManager();
        }
        return instance;
    }

    /**
     * Writes the item's row, or rewrites the row of the same id.
     */
    public void save(NewsItem item) {
        cache.insertOrUpdate(item, "id=?", new String[]{item.newsId});
    }

    public void saveNews(NewsItem item) {
        save(item);
    }

    public void saveNewsItem(NewsItem item) {
        save(item);
    }

    /**
     * NewsCache keeps plain inserts a no-op.
     */
    public void insert(NewsItem item) {
        cache.insert(item);
    }

    public void update(NewsItem item) {
        cache.update(item);
    }

    public void update(NewsItem item, String where, String[] args) {
        cache.update(item, where, args);
    }

    public void delete(String where, String[] args) {
        cache.delete(where, args);
    }

    public void clearCache() {
        cache.delete(null, null);
    }

    /**
     * The offline download's stories of a channel (their offline label).
     */
    public List<NewsItem> loadOffline(String label, int limit) {
        return cache.loadOffline(label, limit);
    }

    /**
     * The stored items of the category, read on the database thread and handed over on the main
     * thread.
     */
    public void loadNews(final String category, final NewsLoadCallback callback) {
        new DatabaseTask<List<NewsItem>>() {
            @Override
            protected List<NewsItem> doInBackground() {
                return cache.loadCategory(category, null);
            }

            @Override
            protected void onPostExecute(List<NewsItem> items) {
                callback.onLoaded(items);
            }
        }.execute();
    }
}
