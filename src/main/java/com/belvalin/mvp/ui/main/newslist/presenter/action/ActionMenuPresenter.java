/*
 * Shows a two-entry dialog for a news item and routes the choice. The first entry reports the item
 * through a ReportPresenter, and the second opens another dialog of checkable unlike reasons taken
 * from a string array. Both paths end in a server request whose callback shows a success or
 * failure toast. The checked state lives in a boolean array parallel to the reasons; row clicks
 * flip it and the OK button reads it, so only the checked reasons' texts go into the JSON body.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvalin.adapters.vh.common.CheckableViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu behind a card's report button: picking "Report" reports the item to the server, "Not
 * interested" sends the reasons the user checks (an unlike).
 */
public class ActionMenuPresenter {

    private final Context context;
    /**
     * One instance per menu, reused for every report made from it.
     */
    private final ReportPresenter reportPresenter = new ReportPresenter();

    public ActionMenuPresenter(Context context) {
        this.context = context;
    }

    public void show(final NewsItem item, int position) {
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(R.string.report), context.getString(R.string.not_interested)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index in the items array: 0 is Report, and any
                                // other index opens the unlike reasons.
                                if (which == 0) {
                                    report(item);
                                } else {
                                    showUnlikeReasons(item);
                                }
                            }
                        })
                .show();
    }

    /**
     * "Not interested": the reasons, each a row to check or uncheck; OK sends the checked ones.
     */
    private void showUnlikeReasons(final NewsItem item) {
        final String[] reasons = context.getResources().getStringArray(R.array.unlike_reasons);
        // One flag per reason, all false at first, matching the rows shown unchecked.
        final boolean[] checked = new boolean[reasons.length];
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < reasons.length; i++) {
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            // Inflated against rows without attaching, so the layout params suit the LinearLayout
            // and the addView below adds the row exactly once.
            final CheckableViewHolder row = new CheckableViewHolder(LayoutInflater.from(context).inflate(R.layout.checkable_item, rows, false));
            row.titleView.setText(reasons[i]);
            row.showUnchecked();
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag and the row's look together, keeping the two in
                    // step.
                    checked[index] = !checked[index];
                    if (checked[index]) {
                        row.showChecked();
                    } else {
                        row.showUnchecked();
                    }
                }
            });
            rows.addView(row.itemView);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.not_interested)
                .setView(rows)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: with three reasons and the second and third checked, the array
                        // holds those two texts in list order; with none checked it is empty and
                        // is still sent.
                        JSONArray chosen = new JSONArray();
                        for (int i = 0; i < reasons.length; i++) {
                            if (checked[i]) {
                                chosen.put(reasons[i]);
                            }
                        }
                        sendUnlike(item, chosen);
                    }
                })
                .show();
    }

    private void sendUnlike(NewsItem item, JSONArray reasons) {
        JSONObject body = new JSONObject();
        // If put throws, the trace is printed and the body is sent as it stands.
        try {
            body.put("reasons", reasons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The item's content type goes along with the item, and the body is sent as a JSON string.
        ApiFactory.getReadRecordRequests().sendUnlike(item, item.contentType, body.toString(), new ActionCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult result, Boolean success) {
                // A null success value counts as a failure.
                ToastUtils.show(context, success != null && success ? R.string.successed : R.string.failed);
            }
        });
    }

    private void report(NewsItem item) {
        // What is reported is a read record built from the item, not the item itself.
        reportPresenter.doReport(NewsReadRecord.from(item), new ActionCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult result, Boolean success) {
                ToastUtils.show(context, success != null && success ? R.string.successed : R.string.failed);
            }
        });
    }
}
