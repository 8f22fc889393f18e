package com.belvalin.news.cache;

import com.simple.database.dao.BaseDao;

/**
 * Comments stored per news item; they go when their item is removed.
 */
public class CommentCache extends BaseDao {

    public CommentCache() {
        super("comments");
    }

    public void deleteByNewsId(String newsId) {
        delete("news_id=?", new String[]{newsId});
    }
}
