/*
 * Checks that AppEventBus holds posted statistics back. A registered subscriber gets nothing until
 * notifyChanged is called. An event posted before release is not delivered by a later flush.
 */
package com.belvalin.bus;

import static org.junit.Assert.assertEquals;

import com.belvalin.events.load.LoadTimeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppEventBusTest {

    /**
     * Records the channel of each LoadTimeEvent delivered to onEvent, so the delivery order can be
     * compared as a string.
     */
    public static class Collector {
        final List<String> channels = new ArrayList<>();

        public void onEvent(LoadTimeEvent event) {
            channels.add(event.channel);
        }
    }

    @Test
    public void statisticsAreHeldUntilFlushedAndDroppedOnRelease() {
        AppEventBus bus = AppEventBus.getInstance();
        Collector collector = new Collector();
        bus.register(collector);

        bus.post(LoadTimeEvent.create("rec", false, 120));
        assertEquals(0, collector.channels.size());
        // Only here does the held "rec" event reach the collector.
        bus.notifyChanged();
        assertEquals("[rec]", collector.channels.toString());

        bus.post(LoadTimeEvent.create("video", true, 80));
        bus.release();
        // After release, the pending "video" event is dropped, so the list still shows only "rec".
        bus.flush();
        assertEquals("[rec]", collector.channels.toString());
    }
}
