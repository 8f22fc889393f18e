/*
 * Detail screen for a gallery that also fills a list of related galleries. It asks the article API
 * for similar galleries and keeps only those that have images. It then sets the adapter and
 * appends one Facebook native ad row when the ad loads. A tap on a related gallery makes it the
 * current news in NewsDetailHelper and starts this same activity again, which stacks a new screen.
 */
package com.belvalin.mvp.ui.gallery;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belvalin.ad.listener.NativeAdListener;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.loader.facebook.FBAdLoader;
import com.belvalin.ad.model.AdInfo;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.config.ServerConfig;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery's images, then its related galleries and a Facebook ad row; a tap on a gallery opens it
 * the same way.
 */
public class GalleryBrowserActivity extends NewsDetailActivity {

    @Override
    protected void initViews() {
        // The parent's setup runs first; this screen only adds the related list on top of it.
        super.initViews();
        final RecyclerView relatedView = (RecyclerView) findViewById(R.id.detail_related_list);
        relatedView.setLayoutManager(new LinearLayoutManager(this));
        ApiFactory.getArticleRequests().loadGallerySimilar(item.newsId, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> list) {
                // With no list, no adapter is set and no ad is requested, so the related area
                // stays empty.
                if (list == null) {
                    return;
                }
                final List<NewsItem> related = new ArrayList<>();
                for (NewsItem news : list) {
                    // The adapter's rows show the first image.
                    if (!news.images.isEmpty()) {
                        related.add(news);
                    }
                }
                final GalleryAdapter adapter = new GalleryAdapter(related);
                adapter.setClickListener(new ItemClickListener<Integer>() {
                    @Override
                    public void onClick(Integer position) {
                        // The tapped gallery is passed through NewsDetailHelper, not as an intent
                        // extra, so it must be set before startActivity.
                        NewsDetailHelper.setCurrentNews(related.get(position));
                        startActivity(new Intent(GalleryBrowserActivity.this, GalleryBrowserActivity.class));
                    }
                });
                relatedView.setAdapter(adapter);
                // The detail placement gives the row type 7, which the adapter shows as an ad.
                AdInfo adInfo = new AdInfo();
                adInfo.placementId = ServerConfig.getInstance().getListAdId();
                FBAdLoader adLoader = new FBAdLoader(adInfo, true);
                adLoader.setAdListener(new NativeAdListener() {
                    @Override
                    public void onLoadNativeAd(NewsItem ad, BaseAdLoader loader) {
                        related.add(ad);
                        // The ad goes after the galleries; for example, with 4 galleries it lands
                        // at index 4, and only that row is inserted.
                        adapter.notifyItemInserted(related.size() - 1);
                    }
                });
                // The ad is requested only after the adapter is set, so the listener always has an
                // adapter to notify.
                adLoader.load();
            }
        });
    }
}
