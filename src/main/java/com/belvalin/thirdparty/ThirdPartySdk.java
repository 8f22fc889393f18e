package com.belvalin.thirdparty;

import android.content.Context;
import android.util.Log;

/**
 * Start-up of the third-party ad SDKs the ad module uses; the SDKs here are stand-ins, so it only
 * logs.
 */
public final class ThirdPartySdk {
    private static final ThirdPartySdk INSTANCE = new ThirdPartySdk();

    private ThirdPartySdk() {
    }

    public static ThirdPartySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i("ThirdPartySdk", "init " + context.getPackageName());
    }
}
