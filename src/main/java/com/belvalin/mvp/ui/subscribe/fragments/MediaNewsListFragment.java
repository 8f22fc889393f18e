/*
 * Shows the news of one media source below a media header, paging through SubscribeNewsPresenter
 * by the newsId of the last loaded item. newInstance stores the NewsMedia, which createAdapter,
 * syncLocalState, applyMediaToItems and the event filter all read. syncLocalState fetches the
 * first page and onLoadMore fetches the later ones. showMediaNews receives each page, stamps it
 * with the media's data and either appends it or switches to the empty or no-more state.
 */
package com.belvalin.mvp.ui.subscribe.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsMedia;
import com.belvalin.tagging.NewsItemTagger;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.subscribe.adapters.SubscribeHeaderAdapter;
import com.belvalin.mvp.ui.subscribe.views.MediaNewsView;
import com.belvalin.mvp.ui.subscribe.presenters.SubscribeNewsPresenter;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.events.subscribe.SubscribeEvent;
import com.belvalin.res.AppResources;

import java.util.List;

public class MediaNewsListFragment extends NewsListFragment implements MediaNewsView {

	private NewsMedia media;
	private void notifyScrollPosition() {
		if (recyclerView.getChildCount() > 0 && positionListener != null) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// fromTop is true once the first visible position is 2 or more: 1 gives false and 3
			// gives true. Nothing is reported before children are laid out or when no listener is
			// set.
			positionListener.onPositionChanged(manager.findFirstVisibleItemPosition() > 1);
		}
	}

	private boolean checkConnection() {
		if (!DisplayUtils.isNetworkConnected(getActivity())) {
			ToastUtils.show(getActivity(), getString(AppResources.Strings.no_network));
			return false;
		}
		return true;
	}

	private void showEmptyState() {
		// Stops the loading animation, ends any load-more state and swaps the list for the tips
		// view, which retries syncLocalState when clicked.
		loadingImageView.setRotationY(0);
		loadingImageView.setVisibility(View.GONE);
		recyclerView.loadMoreComplete();
		noNewsTipsView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	public static MediaNewsListFragment newInstance(NewsMedia media, String category) {
		MediaNewsListFragment fragment = new MediaNewsListFragment();

		Bundle args = new Bundle();
		args.putString("category", category);
		fragment.setArguments(args);
		fragment.media = media;
		fragment.setNewsSource("media");
		return fragment;
	}

	public interface OnScrollPositionListener {
		void onPositionChanged(boolean fromTop);
	}

	private void applyMediaToItems(List<NewsItem> items) {
		for (int i = 0; i < items.size(); i++) {
			NewsItem item = items.get(i);
			if (item != null) {
				// Copies the media's data onto each non-null item. recommended is the inverse of
				// noRecommend, and mediaId, topic and refreshKey come from the media.
				item.recommended = !media.noRecommend;
				item.mediaId = media.id;
				item.topic = media.name;
				item.refreshKey = media.key;
			}
		}
	}

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		recyclerView.setRefreshEnabled(false);
		recyclerView.setVisibility(View.GONE);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView parent, int dx, int dy) {
				notifyScrollPosition();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
		});
		noNewsTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncLocalState();
			}
		});
	}

	private boolean loadingMore;

	@Override
	public void refreshNews() {
	}

	private SubscribeNewsPresenter newsPresenter;

	private OnScrollPositionListener positionListener;

	public void setPositionListener(OnScrollPositionListener positionListener) {
		this.positionListener = positionListener;
	}

	@Override
	public void showMediaNews(List<NewsItem> items) {
		NewsItemTagger.tagSource(items, "media");
		if (presenter != null && adapter.hasPlaceholder()) {
			presenter.clearPlaceHolderItems();
		}
		showNetworkError();
		loadingMore = false;
		recyclerView.loadMoreComplete();
		// Non-empty pages are stamped, appended and then marked selected to match
		// media.subscribed, so new rows agree with the current subscription.
		if (ListUtils.isNotEmpty(items)) {
			applyMediaToItems(items);
			adapter.addItems(items);
			markItemsSelected(media.subscribed);
		} else {
			// A count of 1 or less means only the header row exists, so nothing was loaded and the
			// empty state shows. Otherwise earlier pages stay and showNoMoreNews runs.
			if (adapter.getItemCount() <= 1) {
				showEmptyState();
			} else {
				showNoMoreNews();
			}
		}
		// visibleItemsChecker runs 50 ms later on the main handler.
		mainHandler.postDelayed(visibleItemsChecker, 50);
	}

	public void markItemsSelected(boolean selected) {
		if (adapter == null) {
			return;
		}
		List<NewsItem> list = adapter.getDataSet();
		if (list.size() > 0) {
			for (NewsItem item : list) {
				if (item != null) {
					item.selected = selected;
				}
			}
		}
	}

	@Override
	protected NewsListAdapter createAdapter() {
		// The header adapter is built from the media field, so media must already be set, as
		// newInstance does.
		NewsListAdapter adapter = new SubscribeHeaderAdapter(media);
		adapter.setShowSubscribeLabel(false);
		return adapter;
	}

	@Override
	protected void createPresenter() {
		super.createPresenter();
		newsPresenter = new SubscribeNewsPresenter();
		newsPresenter.attach(getActivity(), this);
	}

	@Override
	protected void syncLocalState() {
		// When offline or without a media, it goes straight to the empty state. Otherwise the
		// first page is requested with an empty lastNewsId.
		if (checkConnection() && media != null) {
			showLoading();
			newsPresenter.fetchNewsFromSpecificMedia(media.id, "");
		} else {
			showEmptyState();
		}
	}

	@Override
	public void onLoadMore() {
		if (!checkConnection()) {
			recyclerView.loadMoreComplete();
			showNetworkError();
			return;
		}
		List<NewsItem> items = adapter.getDataSet();
		if (items.size() >= 1) {
			// loadingMore blocks duplicate page requests until showMediaNews clears it. The next
			// page is keyed by the newsId of the last item.
			if (!loadingMore) {
				newsPresenter.fetchNewsFromSpecificMedia(media.id, ((NewsItem) adapter.getLastItem()).newsId);
			}
			loadingMore = true;
		} else {
			// With no items loaded there is no cursor, so no request is made; the list is shown
			// and the load-more state is ended.
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.loadMoreComplete();
		}
	}

	@Override
	protected void onPullRefresh() {
	}

	@Override
	protected boolean isEmptyList() {
		// A count of 1 is the header row alone, since SubscribeHeaderAdapter adds one to the news
		// count.
		return (adapter.getItemCount() == 1);
	}

	@Override
	public void onDestroyView() {
		newsPresenter.detach();
		super.onDestroyView();
	}

	@Override
	public void onEventMainThread(SubscribeEvent event) {
		// Only type 1 events for this media apply. postSubscribeEvent in SubscribePresenter always
		// uses type 1.
		if (event.type != 1 || !media.id.equals(event.mediaId)) {
			return;
		}
		markItemsSelected(event.subscribed);
	}
}
