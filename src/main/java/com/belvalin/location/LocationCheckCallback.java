/*
 * Receives whether the system's GPS or network location provider is enabled.
 */
package com.belvalin.location;

public interface LocationCheckCallback {
    void onResult(boolean hasSystemLocation);
}
