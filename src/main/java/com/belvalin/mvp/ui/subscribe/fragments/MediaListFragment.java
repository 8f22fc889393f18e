/*
 * Shows a paged list of media sources with a subscribe toggle on each row. onCreateView wires the
 * recycler view, footer and adapter, then creates both presenters and requests the first page with
 * an empty id. MediaListPresenter delivers pages to onMediaListLoaded, which appends them.
 * Load-more requests use the id of the last loaded media as the cursor. Toggling a row calls
 * SubscribePresenter, whose outcome arrives through onSubscribeResult.
 */
package com.belvalin.mvp.ui.subscribe.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.subscribe.adapters.MediaAdapter;
import com.belvalin.mvp.ui.subscribe.views.MediaListView;
import com.belvalin.mvp.ui.subscribe.views.SubscribeView;
import com.belvalin.mvp.ui.subscribe.presenters.MediaListPresenter;
import com.belvalin.mvp.ui.subscribe.presenters.SubscribePresenter;
import com.belvalin.utils.ListUtils;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;
import com.belvalin.widgets.ptr.pulse.BelvaLinFooter;
import com.belvalin.res.AppResources;

import java.util.List;

public class MediaListFragment extends Fragment implements MediaListView, SubscribeView {
	XRecyclerView recyclerView;
	ProgressBar progressBar;

	BelvaLinFooter footer;
	private MediaListPresenter mediaListPresenter;
	private SubscribePresenter subscribePresenter;

	MediaAdapter adapter = new MediaAdapter();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(AppResources.Layout.media_list_fragment, container, false);
		recyclerView = (XRecyclerView) view.findViewById(AppResources.IdRes.news_recycler_view);
		recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
		footer = new BelvaLinFooter(getActivity());
		recyclerView.setLoadMoreFooterView(footer);
		// Only load-more paging is used; pull to refresh is off.
		recyclerView.setRefreshEnabled(false);
		recyclerView.setOnLoadMoreListener(new com.aspsine.irecyclerview.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The id of the last media in the adapter becomes the cursor for the next page.
				mediaListPresenter.fetchMediaList(((NewsMedia) adapter.getLastItem()).id);
			}
		});
		recyclerView.setAdapter(adapter);
		adapter.setListener(new MediaAdapter.OnSubscribeListener() {
			@Override
			public void onSubscribeChanged(final int position, boolean subscribe) {
				// The row's position selects the media whose id goes to subscribe or unSubscribe.
				// subscribePresenter is assigned further down in this method, before any row
				// exists to be tapped.
				NewsMedia item = (NewsMedia) adapter.getItem(position);
				String mediaId = item.id;
				if (subscribe)
					subscribePresenter.subscribe(mediaId);
				else
					subscribePresenter.unSubscribe(mediaId);
			}
		});

		subscribePresenter = new SubscribePresenter();
		subscribePresenter.attach(getContext(), this);

		mediaListPresenter = new MediaListPresenter();
		mediaListPresenter.attach(getContext(), this);
		mediaListPresenter.fetchMediaList("");
		progressBar = (ProgressBar) view.findViewById(AppResources.IdRes.progressBar);
		return view;
	}

	@Override
	public void onDestroyView() {
		subscribePresenter.detach();
		super.onDestroyView();
	}

	@Override
	public void onMediaListLoaded(List<NewsMedia> list) {
		progressBar.setVisibility(View.GONE);
		// Pages with items are appended. In every case the progress bar and the load-more footer
		// are hidden afterwards.
		if (!ListUtils.isEmpty(list)) {
			adapter.addItems(list);
		}
		footer.setStatus(com.aspsine.irecyclerview.widget.LoadMoreFooterView.Status.GONE);
	}

	@Override
	public void onMediaListEmpty() {

	}

	@Override
	public void onSubscribeResult(String mediaId, boolean subscribe) {
	}
}
