/*
 * Forwards a play request to the attached VideoViewHolder's onVideoAction; with no view attached
 * the request is dropped, so results arriving after detach are ignored.
 */
package com.belvalin.adapters.vh.recycler.news.video.fetch.url;

import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.library.video.core.presenter.BasePresenter;

public class VideoPresenter2 extends BasePresenter<VideoViewHolder> {

  public VideoPresenter2(VideoViewHolder viewHolder) {
    super(viewHolder);
  }

  public void play(NewsItem newsItem, int position) {
    if (isViewAttached()) {
      getView().onVideoAction(newsItem, position);
    }
  }

}
