/*
 * Wraps an action on a news item behind an optional prompt about mobile data. Subclasses put the
 * action in onConfirm, and show decides whether to run it at once or ask first.
 */
package com.belvalin.dialog.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvalin.beans.NewsItem;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.R;

/**
 * Runs onConfirm at once for a local file or where the connection allows videos; otherwise asks
 * first whether to play over mobile data.
 */
public abstract class NewsActionDialog {

    private final Context context;
    protected final NewsItem newsItem;

    public NewsActionDialog(Context context, NewsItem newsItem) {
        this.context = context;
        this.newsItem = newsItem;
    }

    protected abstract void onConfirm();

    public void show(String url) {
        if ((url != null && !url.startsWith("http")) || ConnectionPolicy.getInstance().isAllowed(context)) {
            onConfirm();
            return;
        }
        // The cancel button has no listener, so declining only closes the prompt and onConfirm
        // never runs.
        new AlertDialog.Builder(context)
                .setMessage(R.string.play_on_mobile_data)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
