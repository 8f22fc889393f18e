package com.belvalin.mvp.ui.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvalin.events.model.DeepLinkEvent;
import com.belvalin.mvp.presenter.BasePresenter;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Opens deep links: the data of an intent that reaches the Home feed, and the urls that web pages
 * post as DeepLinkEvent. A link opens the app's own activity that declares it, else whatever
 * handles it.
 */
public class DeepLinkPresenter extends BasePresenter<Object> {

    @Override
    public void attach(Context context, Object view) {
        super.attach(context, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    public void handleDeepLink(Intent intent, List<?> items, Object extra) {
        openLink(intent.getDataString());
    }

    public void onEventMainThread(DeepLinkEvent event) {
        // Home and a card's screen may both be alive: the link opens once.
        if (!event.opened) {
            event.opened = true;
            openLink(event.url);
        }
    }

    private void openLink(String url) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
