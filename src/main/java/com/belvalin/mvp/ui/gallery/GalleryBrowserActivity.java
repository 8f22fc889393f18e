package com.belvalin.mvp.ui.gallery;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery's images, then its related galleries; a tap on one opens it the same way.
 */
public class GalleryBrowserActivity extends NewsDetailActivity {

    @Override
    protected void initViews() {
        super.initViews();
        final RecyclerView relatedView = (RecyclerView) findViewById(R.id.detail_related_list);
        relatedView.setLayoutManager(new LinearLayoutManager(this));
        ApiFactory.getArticleRequests().loadGallerySimilar(item.newsId, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> list) {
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
                GalleryAdapter adapter = new GalleryAdapter(related);
                adapter.setClickListener(new ItemClickListener<Integer>() {
                    @Override
                    public void onClick(Integer position) {
                        NewsDetailHelper.setCurrentNews(related.get(position));
                        startActivity(new Intent(GalleryBrowserActivity.this, GalleryBrowserActivity.class));
                    }
                });
                relatedView.setAdapter(adapter);
            }
        });
    }
}
