package com.belvalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.quickread.receiver.ScreenReceiver;
import com.belvalin.utils.ChannelManager;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app under every test (robolectric.properties). A test begins once the start-up thread is
 * done (it registers the screen receiver last but one), as it is long before a user's first tap.
 * The bus and the channel list are kept for the process, so screens a test left behind would
 * still get the next test's events: each test leaves a new bus and no channels.
 */
public class TestBelvaLinApp extends BelvaLinApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        for (int i = 0; i < 300 && !startedUp(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean startedUp() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(this).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ScreenReceiver) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field channels = ChannelManager.class.getDeclaredField("channels");
            channels.setAccessible(true);
            ((List<?>) channels.get(ChannelManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
