package com.belvalin.callback;

import android.os.Bundle;

/**
 * Sink for analytics events with parameters.
 */
public interface EventLogger {

    void logEvent(String name, Bundle params);
}
