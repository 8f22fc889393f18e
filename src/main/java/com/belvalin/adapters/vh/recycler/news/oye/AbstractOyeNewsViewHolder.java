/*
 * Serves as the base for news rows whose content is a typed object taken from the NewsItem. On
 * attach, the base binding runs first. Then the subclass extracts a T with getDataItemFromExtra,
 * and that value is passed straight to updateUI.
 */
package com.belvalin.adapters.vh.recycler.news.oye;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;

public abstract class AbstractOyeNewsViewHolder<T> extends NewsViewHolder {

  public AbstractOyeNewsViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void attachNewsItem(int pos, NewsItem data) {
    super.attachNewsItem(pos, data);
    T item = getDataItemFromExtra(data);
    updateUI(item);
  }

  protected abstract T getDataItemFromExtra(NewsItem newsItem);

  public abstract void updateUI(T item);
}
