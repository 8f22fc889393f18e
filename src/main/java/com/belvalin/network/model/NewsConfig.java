package com.belvalin.network.model;

/**
 * Whether news is read online (the device is connected); started and stopped with the app.
 */
public interface NewsConfig {

    void start();

    void stop();

    boolean isOnlineMode();
}
