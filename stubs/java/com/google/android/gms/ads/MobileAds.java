// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): start-up is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }
}
