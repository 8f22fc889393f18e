// Stand-in for MarsDaemon (keep-alive daemon library, native, not on Maven): the two watched
// processes and the listener, held for DaemonClient.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {

    final DaemonConfiguration persistent;
    final DaemonConfiguration assistant;
    /**
     * Held but never called in this stub: DaemonClient starts no processes, so no start or death
     * callback arrives.
     */
    final DaemonListener listener;

    public DaemonConfigurations(DaemonConfiguration persistent, DaemonConfiguration assistant,
                                DaemonListener listener) {
        this.persistent = persistent;
        this.assistant = assistant;
        this.listener = listener;
    }

    public static class DaemonConfiguration {
        final String processName;
        final String serviceName;
        final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public interface DaemonListener {
        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDaed();
    }
}
