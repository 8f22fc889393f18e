package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;

/**
 * The menu behind a card's report button: picking "Report" reports the item to the server.
 */
public class ActionMenuPresenter {

    private final Context context;
    private final ReportPresenter reportPresenter = new ReportPresenter();

    public ActionMenuPresenter(Context context) {
        this.context = context;
    }

    public void show(final NewsItem item, int position) {
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(R.string.report)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                report(item);
                            }
                        })
                .show();
    }

    private void report(NewsItem item) {
        reportPresenter.doReport(NewsReadRecord.from(item), new ActionCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult result, Boolean success) {
                ToastUtils.show(context, success != null && success ? R.string.successed : R.string.failed);
            }
        });
    }
}
