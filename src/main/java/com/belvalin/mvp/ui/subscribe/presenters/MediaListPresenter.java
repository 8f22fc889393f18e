/*
 * Loads media lists for a MediaListView from NewsApi and keeps a local copy through
 * MediaDataManager. fetchMediaList pages with a last-id cursor, and fetchSubscribedMediaList maps
 * its result onto the loaded or empty callbacks. The store methods read, save or clear the cached
 * list. Both network callbacks check for an attached view before calling it.
 */
package com.belvalin.mvp.ui.subscribe.presenters;

import com.belvalin.beans.NewsMedia;
import com.belvalin.callback.ApiCallback;
import com.belvalin.mvp.data.local.MediaDataManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.subscribe.views.MediaListView;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.NewsApi;
import com.belvalin.network.ActionResult;
import com.simple.database.listeners.DataListener;

import java.util.List;

public class MediaListPresenter extends BasePresenter<MediaListView> {
	MediaDataManager store = new MediaDataManager();
	NewsApi api = ApiFactory.getApi();

	public void clearMediaList() {
		store.clear();
	}

	public void fetchMediaList(String lastId) {
		api.fetchMediaList(lastId, new ApiCallback() {
			public void onResult(ActionResult result, List<NewsMedia> data) {
				// The page goes to the view unchanged, whether it is null or not.
				if (getView() != null)
					getView().onMediaListLoaded(data);
			}

			@Override
			public void onComplete(ActionResult result, Object data) {
				onResult(result, (List<NewsMedia>) data);
			}
		});
	}

	public void fetchSubscribedMediaList(final int type) {
		api.fetchSubscribedMediaList(type, new ApiCallback() {
			public void onResult(ActionResult code, List<NewsMedia> data) {
				if (getView() == null) return;
				// A result code with no data reports a null list. For type 1, an empty list calls
				// onMediaListEmpty. Anything else, for example type 2 with an empty list, goes to
				// onMediaListLoaded.
				if (null != code && null == data) {
					getView().onMediaListLoaded(null);
				} else {
					if (type == 1 && data != null && data.size() <= 0)
						getView().onMediaListEmpty();
					else {
						getView().onMediaListLoaded(data);
					}
				}
			}

			@Override
			public void onComplete(ActionResult code, Object data) {
				onResult(code, (List<NewsMedia>) data);
			}
		});
	}

	public void getAllMediaList(final DataListener<List<NewsMedia>> callback) {
		store.getAll(new DataListener<List<NewsMedia>>() {
			@Override
			public void onDataLoaded(List<NewsMedia> data) {
				callback.onDataLoaded(data);
			}
		});
	}

	public void saveAllMediaList(List<NewsMedia> list) {
		store.save(list);
	}
}
