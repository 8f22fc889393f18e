// Stand-in for MarsDaemon (keep-alive daemon library, native, not on Maven): no daemon process is
// started; attaching only logs the processes that would be watched.
package com.marswin89.marsdaemon;

import android.content.Context;
import android.util.Log;

public class DaemonClient implements IDaemonClient {

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    @Override
    public void onAttachBaseContext(Context base) {
        Log.i("MarsDaemon", "no daemon (stand-in) for " + configurations.persistent.processName
                + ", " + configurations.assistant.processName);
    }
}
