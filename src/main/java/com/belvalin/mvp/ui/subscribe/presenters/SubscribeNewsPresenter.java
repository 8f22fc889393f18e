/*
 * Fetches one media source's news pages for a MediaNewsView and caches them. Each page goes first
 * to showMediaNews and then into NewsDataManager. When the view is gone the callback returns
 * before both steps, so nothing is cached.
 */
package com.belvalin.mvp.ui.subscribe.presenters;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.subscribe.views.MediaNewsView;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.NewsApi;
import com.belvalin.network.ActionResult;
import com.belvalin.utils.ListUtils;

import java.util.List;

public class SubscribeNewsPresenter extends BasePresenter<MediaNewsView> {

	static NewsApi api = ApiFactory.getApi();

	protected void cacheNews(List<NewsItem> items) {
		// Caches only while connected and only for non-empty pages, saving items one at a time.
		if (networkStatus.isConnected() && ListUtils.isNotEmpty(items)) {
			for (NewsItem item : items) {
				NewsDataManager.getInstance().saveNewsItem(item);
			}
		}
	}

	public void fetchNewsFromSpecificMedia(String mediaId, String lastNewsId) {
		api.fetchNewsFromSpecificMedia(mediaId, lastNewsId, new ApiCallback() {
			public void onResult(ActionResult result, List<NewsItem> data) {
				if (getView() == null) return;
				getView().showMediaNews(data);
				cacheNews(data);
			}

			@Override
			public void onComplete(ActionResult result, Object data) {
				onResult(result, (List<NewsItem>) data);
			}
		});
	}
}
