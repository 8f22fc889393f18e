/*
 * Checks ConnectionPolicy's network decisions by setting the active network on Robolectric's
 * ConnectivityManager, and checks its language normalisation. The policy is a shared singleton
 * that the test checks against the AppConfig prefs, so AppConfig is initialised before each test.
 */
package com.belvalin.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvalin.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPolicyTest {

    private Context context;
    private final ConnectionPolicy policy = ConnectionPolicy.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A negative type sets no active network (null info); any other value sets a connected
     * NetworkInfo of that type, such as TYPE_WIFI.
     */
    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void videosAutoPlayOnWifiAndOnMobileDataOnlyWhenAllowed() {
        // On wifi the network type is "wifi" and autoplay is allowed without any preference.
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", policy.getNetworkType(context));
        assertTrue(policy.isAutoPlayAllowed(context));

        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals("mobile", policy.getNetworkType(context));
        // On mobile data, video is refused until the autoplay_mobile preference is set.
        assertFalse(policy.isVideoAllowed(context));
        // commit() writes synchronously, so the very next check already sees the preference.
        AppConfig.getPrefs().edit().putBoolean("autoplay_mobile", true).commit();
        assertTrue(policy.isVideoAllowed(context));

        // With no network the type is "none", and isEnabled and shouldAutoPlay are both false,
        // whatever the mobile preference says.
        connect(-1);
        assertEquals("none", policy.getNetworkType(context));
        assertFalse(policy.isEnabled(context));
        assertFalse(policy.shouldAutoPlay(context));
    }

    @Test
    public void pushLanguageIsComparedWithoutRegionAndWithCurrentCodes() {
        // Expected rules: the region is dropped, case is lowered, the code "in" becomes "id", and
        // null gives an empty string.
        assertEquals("id", policy.normalizeLanguage("in_ID"));
        assertEquals("en", policy.normalizeLanguage("EN-us"));
        assertEquals("", policy.normalizeLanguage(null));
    }
}
