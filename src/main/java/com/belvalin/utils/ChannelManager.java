package com.belvalin.utils;

import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.database.store.ChannelStore;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.TrendingRequests;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The channels the Explore grid shows. They come from the stored list; when none is stored yet they
 * are fetched from the server and stored for the next time, and this manager is posted on the bus
 * for the screens that show them.
 */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();
    private final List<ChannelItem> channels = new ArrayList<>();
    private boolean loading;

    public static ChannelManager getInstance() {
        return instance;
    }

    public synchronized List<ChannelItem> getChannels() {
        if (channels.isEmpty()) {
            channels.addAll(ChannelStore.loadChannels());
            if (channels.isEmpty()) {
                fetch();
            }
        }
        return new ArrayList<>(channels);
    }

    private void fetch() {
        if (loading) {
            return;
        }
        loading = true;
        new TrendingRequests().loadCategories(true, new ApiCallback<List<ChannelItem>>() {
            @Override
            public void onComplete(ActionResult result, List<ChannelItem> list) {
                synchronized (ChannelManager.this) {
                    loading = false;
                    if (list != null && !list.isEmpty()) {
                        channels.clear();
                        channels.addAll(list);
                        ChannelStore.saveChannels(list);
                        EventBus.getDefault().post(ChannelManager.this);
                    }
                }
            }
        });
    }
}
