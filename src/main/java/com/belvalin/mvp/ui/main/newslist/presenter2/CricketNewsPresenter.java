/*
 * Adds cricket section cards to the normal news list. When the network is up, showNews also
 * requests sections and passes them to the view when they arrive, alongside the inherited news
 * load. A head insertion lifts the leading section cards off, lets the base presenter insert the
 * items and move the marker, then puts the cards back on top and redraws the whole list.
 */
package com.belvalin.mvp.ui.main.newslist.presenter2;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.section.NewsSection;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.CricketApi;

import java.util.ArrayList;
import java.util.List;

public class CricketNewsPresenter extends NewsListPresenter {

    CricketApi cricketApi = ApiFactory.getCricketApi();

    ApiCallback<List<NewsSection>> cricketNewsCallback = new ApiCallback<List<NewsSection>>() {
        @Override
        public void onComplete(ActionResult result, List<NewsSection> sections) {
            onSectionsLoaded(result, sections);
        }

        public void onSectionsLoaded(ActionResult result, List<NewsSection> sections) {
            // A result that arrives after detach is dropped, and a null section list shows
            // nothing.
            if (getView() == null) {
                return;
            }

            if (sections != null) {
                getView().showNewsItems(sections);
            }
        }
    };

    @Override
    public void addNewsToHead(List<NewsItem> newsItems) {
        // The section cards stay on top: stories go under them, and only stories count as earlier
        // news.
        List<NewsItem> cards = new ArrayList<>();
        // Only an unbroken run of "section-" ids starting at index 0 is lifted; a section card
        // further down stays where it is.
        while (!getDataSet().isEmpty() && getDataSet().get(0).newsId.startsWith("section-")) {
            cards.add(getDataSet().remove(0));
        }
        super.addNewsToHead(newsItems);
        getDataSet().addAll(0, cards);
        getNewsAdapter().notifyDataSetChanged();
    }

    @Override
    public void showNews(String category, boolean pullToRefresh) {
        if (hasNetwork()) {
            cricketApi.fetchSections(cricketNewsCallback);
        }

        super.showNews(category, pullToRefresh);
    }
}
