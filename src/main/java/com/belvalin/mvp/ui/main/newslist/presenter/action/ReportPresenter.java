/*
 * Passes a read record and the caller's callback straight to the read-record requests' report
 * call; the caller learns the result only through that callback.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.callback.NewsDetailActionCallback;
import com.belvalin.network.request.ApiFactory;

/**
 * Reports an item to the server.
 */
public class ReportPresenter extends BasePresenter<NewsDetailActionCallback> {

    public void doReport(NewsReadRecord record, ActionCallback<Boolean> callback) {
        ApiFactory.getReadRecordRequests().reportItem(record, callback);
    }
}
