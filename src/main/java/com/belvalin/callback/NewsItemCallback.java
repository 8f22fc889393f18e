package com.belvalin.callback;

import com.belvalin.beans.NewsItem;

/**
 * Result of loading one news item (trending cards).
 */
public interface NewsItemCallback extends ApiCallback<NewsItem> {
}
