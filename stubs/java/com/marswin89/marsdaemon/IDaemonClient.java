// Stand-in for MarsDaemon (keep-alive daemon library, native, not on Maven): the client interface.
package com.marswin89.marsdaemon;

import android.content.Context;

public interface IDaemonClient {

    void onAttachBaseContext(Context base);
}
