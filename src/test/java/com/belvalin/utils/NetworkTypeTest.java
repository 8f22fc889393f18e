/*
 * Checks the video preload decision. connect installs an active network of a given type and
 * subtype in Robolectric's ConnectivityManager shadow. mayPreload asks a PreloadFilter, giving it
 * the operator name and network type DisplayUtils reads. With the first operator name, preload is
 * allowed on Wi-Fi and LTE but refused on HSPA. With another operator name, it is refused on LTE.
 * Autoplay is allowed on the Wi-Fi connection but not on LTE.
 */
package com.belvalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belvalin.adapters.vh.recycler.news.video.preload.PreloadFilter;
import com.belvalin.adapters.vh.recycler.news.video.preload.PreloadQuota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the active network with a connected, available one of the given type and subtype.
     * DisplayUtils reports from it, for example 4G after an LTE connect.
     */
    private void connect(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    // As VideoPreloader asks: operator and network type from DisplayUtils, then the filter.
    private boolean mayPreload() {
        // The quota never reports its limit reached, so only operator and network type can refuse
        // a preload.
        PreloadFilter filter = new PreloadFilter(new PreloadQuota() {
            public void load() {
            }

            public boolean isLimitReached() {
                return false;
            }

            public void increase() {
            }
        }, null);
        return filter.shouldPreload(DisplayUtils.getOperatorName(context),
                DisplayUtils.getNetworkType(context), "http://127.0.0.1/v.mp4");
    }

    @Test
    public void videosPreloadOnWifiAndOnJio4GOnly() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Jio 4G");
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(mayPreload());
        assertTrue(DisplayUtils.isAutoPlayNetwork(context));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // A mobile LTE subtype is reported as 4G.
        assertEquals("4G", DisplayUtils.getNetworkType(context));
        assertTrue(mayPreload());
        assertFalse(DisplayUtils.isAutoPlayNetwork(context));
        // HSPA with the same operator is refused, so a slower mobile network is not enough.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertFalse(mayPreload());
        // LTE under another operator name is refused too, so the operator name is part of the
        // decision.
        shadowOf(tm).setNetworkOperatorName("Airtel");
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertFalse(mayPreload());
    }
}
