/*
 * Fetches videos related to a news id through VideoApi and hands them to the attached
 * ImmerseVideoView. Each returned item is tagged with the "immerse_related" source before it is
 * shown. A null or empty result reaches the view as an empty list, so the view is still called and
 * can end its load-more state.
 */
package com.belvalin.mvp.ui.main.newslist.immerse;

import com.brivotec.utils.CollectionUtils;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.VideoApi;

import java.util.Collections;
import java.util.List;

public class ImmerseVideoPresenter extends BasePresenter<ImmerseVideoView> {
    private final VideoApi videoApi = new VideoApi();

    public void fetchRelatedVideos(String newsId) {
        videoApi.fetchRelated(newsId, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> newsItems) {
                onRelatedLoaded(result, newsItems);
            }

            public void onRelatedLoaded(ActionResult result, List<NewsItem> newsItems) {
                // The callback can arrive after the view has detached; the result is then dropped
                // without touching the view.
                if(!isAttached()) {
                    return;
                }

                if(CollectionUtils.isNotEmpty(newsItems)) {
                    for(NewsItem item : newsItems) {
                        item.putNewsSource("immerse_related");
                    }
                }else {
                    newsItems = Collections.emptyList();
                }

                getView().showRelatedVideos(newsItems);
            }
        });
    }
}
