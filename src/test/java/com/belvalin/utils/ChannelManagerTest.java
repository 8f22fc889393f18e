/*
 * Saves two channel lists through ChannelStore and checks what ChannelManager reads back. Only the
 * second list remains: the first list's channel sports is gone. It comes back sorted by order
 * value, even though rec was passed after video. Key, colour and icon URL come back unchanged.
 */
package com.belvalin.utils;

import static org.junit.Assert.assertEquals;

import com.belvalin.AppConfig;
import com.belvalin.beans.ChannelItem;
import com.belvalin.database.store.ChannelStore;
import com.simple.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Job 16's input: the Explore grid shows the stored channels, in their order, with what a tile
 * needs (key, colour, icon).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    private static ChannelItem channel(String key, String name, int order) {
        ChannelItem item = new ChannelItem(key, name, order, false);
        item.key = key;
        item.color = "#3b6fb6";
        item.iconUrl = "http://127.0.0.1/img/" + key + ".png";
        return item;
    }

    @Test
    public void explorePicksUpStoredChannelsInOrder() {
        // Both are initialised with the Robolectric application before the store is used.
        AppConfig.init(RuntimeEnvironment.getApplication());
        Database.init(RuntimeEnvironment.getApplication());
        // The second save must replace the first: 2 channels remain, and rec (order 0) comes
        // before video (order 1).
        ChannelStore.saveChannels(Arrays.asList(channel("sports", "Sports", 1), channel("rec", "Top", 0)));
        ChannelStore.saveChannels(Arrays.asList(channel("video", "Video", 1), channel("rec", "Top", 0)));

        List<ChannelItem> channels = ChannelManager.getInstance().getChannels();
        assertEquals(2, channels.size());
        assertEquals("rec", channels.get(0).category);
        assertEquals("Video", channels.get(1).name);
        assertEquals("video", channels.get(1).key);
        assertEquals("#3b6fb6", channels.get(1).color);
        assertEquals("http://127.0.0.1/img/video.png", channels.get(1).iconUrl);
    }
}
