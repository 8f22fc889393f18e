package com.belvalin.app;

import android.app.Application;
import android.content.Context;

import com.belvalin.AppConfig;
import com.belvalin.app.startup.AppBootstrap;
import com.belvalin.app.thread.BackgroundThread;
import com.belvalin.config.PlaybackTracker;
import com.belvalin.network.model.NewsConfig;

/**
 * The application: keeps the daemon alive from attachBaseContext and runs AppBootstrap in onCreate.
 */
public class BelvaLinApp extends Application {

    private static BelvaLinApp instance;
    private static Context appContext;

    private final AppBootstrap bootstrap = new AppBootstrap();
    private final NetworkState networkState = new NetworkState();
    private final UserGroupConfig userGroupConfig = new UserGroupConfig();

    public static BelvaLinApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The offline guide shows once; GuideTipsPopup marks it shown in PlaybackTracker.
     */
    public static boolean shouldSkipOfflineGuide() {
        return PlaybackTracker.getInstance().isOfflineGuideShown();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = base;
        bootstrap.getKeepAlive().startDaemon();
        bootstrap.getKeepAlive().attachDaemonContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        bootstrap.init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        bootstrap.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        BackgroundThread.joinAll();
        bootstrap.onTerminate(this);
        super.onTerminate();
    }

    /**
     * Online mode follows the connection; built and started by AppBootstrap.init.
     */
    public NewsConfig getNewsConfig() {
        return bootstrap.getAnalytics();
    }

    public NetworkState getNetworkMonitor() {
        return networkState;
    }

    public NetworkState getNetworkManager() {
        return networkState;
    }

    public UserGroupConfig getConfig() {
        return userGroupConfig;
    }

    /**
     * Connection state, read from the NewsConfig that follows the connectivity broadcast.
     */
    public class NetworkState {

        public boolean isConnected() {
            NewsConfig config = getNewsConfig();
            return config != null && config.isOnlineMode();
        }

        public boolean isOffline() {
            return !isConnected();
        }
    }

    /**
     * Whether audio and topic items carry the user's group when rendered.
     */
    public static class UserGroupConfig {

        public boolean isEnabled() {
            return AppConfig.getPrefs().getBoolean("user_group_enabled", false);
        }
    }
}
