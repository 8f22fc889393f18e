/*
 * Starts the app's subsystems from init(Application) in a fixed order. Config, database and the
 * request layer come first on the calling thread, and a few SDKs follow there when SyncInitConfig
 * asks for it. Two background threads then run side by side: one stores the package name and sets
 * up the image loader, core utilities and screen receiver; the other sets up Firebase, the crash
 * handler, ads, the event bus and push. Meanwhile the calling thread sets the environment,
 * monitoring and keep-alive, plus a cache trim that runs whenever its queue is idle. The shared
 * state is analytics, which init assigns before either thread starts, and the image executor and
 * memory cache, which initImageLoader creates once and which onTrimMemory and the idle handler
 * later trim.
 */
package com.belvalin.app.startup;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.liulishuo.filedownloader.FileDownloader;
import com.belvalin.AppConfig;
import com.belvalin.app.AppImageLoader;
import com.belvalin.app.thread.BackgroundThread;
import com.belvalin.callback.EventLogger;
import com.belvalin.callback.InitCallback;
import com.belvalin.config.AppPrefs;
import com.belvalin.config.ClientConfig;
import com.belvalin.config.ConfigSyncer;
import com.belvalin.config.FeatureConfig;
import com.belvalin.config.PlaybackTracker;
import com.belvalin.config.ServerConfig;
import com.belvalin.config.SyncInitConfig;
import com.belvalin.bus.AppEventBus;
import com.belvalin.core.CoreProvider;
import com.belvalin.display.DisplayConfig;
import com.belvalin.env.Environment;
import com.belvalin.image.BitmapCache;
import com.belvalin.memory.TimedMemoryCache;
import com.belvalin.monitor.PerformanceMonitor;
import com.belvalin.mvp.ui.push.PushNotifier;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.model.DefaultNewsConfig;
import com.belvalin.network.model.NewsConfig;
import com.belvalin.net.request.RequestManager;
import com.belvalin.net.resolve.RequestResolver;
import com.belvalin.net.resolve.feed.FeedResolvers;
import com.belvalin.news.cache.PreloadNewsCache;
import com.belvalin.offline.OfflineManager;
import com.belvalin.offline.ImageTaskExecutor;
import com.belvalin.plugin.PluginLoader;
import com.belvalin.push.common.PushTracker;
import com.belvalin.push.common.badge.BadgeManager;
import com.belvalin.push.common.token.TokenBinder;
import com.belvalin.quickread.QuickReadManager;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.tracking.appsflyer.AppsFlyerHelper;
import com.belvalin.utils.ActivityStack;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.UtilManager;
import com.belvalin.utils.crash.CrashRecorder;
import com.belvalin.utils.date.DateFormats;
import com.belvalin.utils.init.UtilsInitializer;
import com.belvalin.utils.lifecycle.ActivityTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.schabi.newpipe.Downloader;
import org.schabi.newpipe.extractor.NewPipe;

public class AppBootstrap {

    /**
     * Handles screen on/off and foreground/background changes; initAppOnCreate registers its
     * receiver, init calls its setup, and onTerminate undoes both.
     */
    private KeepAliveManager keepAlive = new KeepAliveManager();
    /**
     * Assigned only in init; initAppOnCreate starts it, initErrorHandling registers it on the
     * event bus and onTerminate stops it, so all three need init to have run first.
     */
    private NewsConfig analytics;
    /**
     * Created by initImageLoader and handed to the image loader as its task executor; null until
     * then.
     */
    private ImageTaskExecutor imageExecutor;
    /**
     * Created together with the executor; onTrimMemory and the idle handler check it for null, so
     * both do nothing if ImageLoader was initialized elsewhere before initImageLoader ran.
     */
    private TimedMemoryCache memoryCache;

    /**
     * Stores the screen width before the display metrics are initialized from the same context;
     * the return values of the two DateFormats calls are discarded.
     */
    private void initCore(Context context) {
        invokeUserManagerGet(context);
        DisplayConfig.sScreenWidth = DisplayUtils.getScreenWidth(context);
        UtilsInitializer.init();
        DisplayUtils.initMetrics(context);
        NewPipe.init(Downloader.getInstance());
        OfflineManager.getInstance().init(context);
        DateFormats.timeFormat();
        DateFormats.dayFormat();
    }

    /**
     * Each SDK here is initialized on the calling thread only when its SyncInitConfig flag is set;
     * init also sets up Firebase and the image loader on background threads, where initImageLoader
     * returns early if this call already ran.
     */
    private void initOptionalSdks(Application application) {
        if (SyncInitConfig.getInstance().isFirebaseSync()) {
            Log.e("", "### 同步初始化 Firebase ");
            initFirebase(application);
        }

        if (SyncInitConfig.getInstance().isImageLoaderSync()) {
            Log.e("", "### 同步初始化 ImageLoader ");
            initImageLoader(application);
        }

        if (SyncInitConfig.getInstance().isAppsFlyerSync()) {
            Log.e("", "### 同步初始化 AppsFlyer ");
            AppsFlyerHelper.init(application);
        }
    }

    /**
     * Looks up UserManager.get(Context) by reflection on API 17 and above and invokes it as a
     * static method with a null receiver; any failure, including the method being absent, is
     * printed and ignored so startup continues.
     */
    private static void invokeUserManagerGet(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            try {
                Method get = android.os.UserManager.class.getMethod("get", Context.class);
                get.setAccessible(true);
                get.invoke(null, context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void initRequestLayer() {
        // One resolver instance is shared by the feed resolvers and the preload cache.
        RequestResolver resolver = new RequestResolver();

        FeedResolvers.setResolver(resolver);
        PreloadNewsCache.setResolver(resolver);

        RequestManager.setCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                if (FeatureConfig.getInstance().isQuickReadEnabled()) {
                    QuickReadManager.getInstance().start();
                }
                // The Handler is bound to the main looper, so the config sync runs on the main
                // thread 5000 ms after initialization, whatever thread delivers onInitialized.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConfigSyncer.getInstance().sync();
                    }
                }, 5 * 1000L);
            }

            @Override
            public void onTokenUpdated(String token) {
                TokenBinder.clearTokens(token);
            }
        });
    }

    /**
     * Runs on the first background thread started by init. The package name is stored only when
     * non-empty, so a failed read leaves ClientConfig unchanged.
     */
    private void initAppOnCreate(Application application) {
        String packageName = DisplayUtils.readPackageName(application);
        if (!TextUtils.isEmpty(packageName)) {
            ClientConfig.getInstance().setPackageName(packageName);
        }

        initImageLoader(application);

        // analytics was assigned in init before this thread started, so it is set here.
        this.analytics.start();

        initCore(application);

        // Registered on the application; onTerminate unregisters from the same application.
        keepAlive.registerScreenReceiver(application);

        if (ClientConfig.getInstance().isLaunchTrackEnabled()) {
            PushTracker.trackEvent(application, "BelvaLinApp_onCreate");
        }
        BadgeManager.getInstance().onReset();
    }

    /**
     * Called on the second background thread, and also earlier on the calling thread when the
     * Firebase sync flag is set. It logs whether initialization returned an app and how many
     * milliseconds it took, then routes each event passed to AppConfig's logger into
     * Analytics.logEvent.
     */
    private void initFirebase(Context context) {

        long start = System.currentTimeMillis();
        FirebaseApp app = FirebaseApp.initializeApp(context);
        Log.e("", app != null ? "### firebase initialize successful" :
                "### =>>>>>>>>> firebase initialize failed ");
        Log.e("", "#### =======> firebase init times : " + (System.currentTimeMillis() - start));

        AppConfig.setEventLogger(new EventLogger() {
            @Override
            public void logEvent(String name, Bundle bundle) {
                Log.e("", "### =>>>>>>>>> GA, name : " + name + ", params : " + bundle);
                Analytics.logEvent(name, bundle);
            }
        });
    }

    private void exitApp() {
        QuickReadManager.getInstance().stop();
        ActivityStack.finishAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * Runs on the second background thread. Chains onto the default handler that was installed
     * before: a crash is recorded first, then passed to that handler if there was one, and then
     * exitApp finishes all activities and kills the process.
     */
    private void initErrorHandling(Context context) {

        Log.e("", "### UncaughtExceptionHandler : " + Thread.getDefaultUncaughtExceptionHandler());

        // Captured before replacement so the new handler can delegate to it; without it the
        // previously installed handling would never run.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CrashRecorder.getInstance().record(throwable);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }

                exitApp();
            }
        });

        Log.e("", "### UncaughtExceptionHandler 2 : " + Thread.getDefaultUncaughtExceptionHandler());

        AppsFlyerHelper.init(context);
        UtilManager.getInstance().init(context);

        PluginLoader.init(context);

        try {
            // The server-supplied AdMob app id wins, and an empty one falls back to the id in the
            // string resources. Any exception from ad setup is printed and swallowed, so the event
            // bus and push setup below still run.
            String appId = ServerConfig.getInstance().getAdmobAppId();
            if (TextUtils.isEmpty(appId)) {
                appId = context.getResources().getString(AppResources.Strings.google_admob_app_id);
            }
            Log.e("", "### amb aid : " + appId);
            MobileAds.initialize(context, appId);
            com.belvalin.ads.AdsManager.getInstance().init(context);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        AppEventBus.init();
        AppEventBus.getInstance().register(analytics);

        PushNotifier.init();
    }

    private void initLegacyUtils(Context context) {
        // Casts the context to Application, so callers must pass the Application itself, as init
        // does.
        ActivityTracker.init((Application) context);
    }

    public ImageTaskExecutor getImageExecutor() {
        return imageExecutor;
    }

    /**
     * All five listed levels take the same path, and any other level does nothing. Caches are
     * cleared only when memoryCache exists, that is, when initImageLoader configured the loader
     * here; errors are printed and ignored.
     */
    public void onTrimMemory(int level) {
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                try {
                    if (memoryCache != null) {
                        AppImageLoader.getInstance().clearCache();
                        memoryCache.clear();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
        }
    }

    /**
     * Must be called on a thread that has a Looper, because the idle handler is added to
     * Looper.myQueue(), the calling thread's queue.
     */
    public void init(final Application application) {
        AppConfig.init(application);
        com.simple.database.Database.init(application);
        AppConfig.setBitmapCache(BitmapCache.getInstance());
        AppConfig.setProvider(new CoreProvider());

        initRequestLayer();
        Log.e("", "### BelvaLinSDK.sDebug = " + AppConfig.sDebug + ", BelvaLinSDK.sFlavor = " + AppConfig.sFlavor);

        // Assigned before either background thread starts, since both of them use it.
        this.analytics = new DefaultNewsConfig(application);

        io.fabric.sdk.android.Fabric.with(application, new com.crashlytics.android.Crashlytics());

        Log.e("", "### UncaughtExceptionHandler 0000: " + Thread.getDefaultUncaughtExceptionHandler());

        // Runs synchronously before the background threads start, so an image loader set up here
        // makes the later background call return early.
        initOptionalSdks(application);

        // The two threads run concurrently; nothing orders initAppOnCreate against the Firebase
        // and crash-handler setup.
        new BackgroundThread() {
            @Override
            public void run() {
                initAppOnCreate(application);
            }
        }.start();

        new BackgroundThread() {
            @Override
            public void run() {
                initFirebase(application);
                initErrorHandling(application);
                PlaybackTracker.getInstance().init(application);
                Analytics.start();
            }
        }.start();

        Environment.apply(AppPrefs.getInstance().loadEnvironment(application));

        PerformanceMonitor.getInstance().start(application, AppConfig.sDebug);

        ApiConfig.init(application);

        keepAlive.setup(application);

        // The return value is discarded.
        Looper.getMainLooper();
        // Returning true keeps the handler registered, so trimToRatio(0.7f) runs each time the
        // queue goes idle once initImageLoader has created the cache.
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (memoryCache != null) {
                    memoryCache.trimToRatio(0.7f);
                }

                return true;
            }
        };

        Looper.myQueue().addIdleHandler(idleHandler);

        initLegacyUtils(application);
        FileDownloader.setup(application);
    }

    /**
     * Synchronized and guarded so that only the first call configures the loader, whichever thread
     * gets there first; later calls, and any call after ImageLoader was set up elsewhere, return
     * at once.
     */
    public synchronized void initImageLoader(Context context) {

        if (imageExecutor != null || ImageLoader.getInstance().isInited()) {
            return;
        }

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A tenth of the heap limit, capped at 30 MiB: a 256 MiB heap gives about 25.6 MiB, while
        // a 512 MiB heap gives 51.2 MiB and is capped to 31457280 bytes.
        final int memCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 10, 30 * 1024 * 1024);
        memoryCache = new TimedMemoryCache(memCacheSize, 30 * 1000);
        Log.e("", "### memoryCacheSize : " + TimedMemoryCache.formatSize(memCacheSize));

        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Leaves one core free but never drops below one thread: 8 cores give 7 threads, and 1
        // core gives 1.
        final int threadCount = Math.max(availableProcessors - 1, 1);

        // Core and maximum sizes are equal, so the pool is fixed; the LIFO deque runs the newest
        // request first, matching the LIFO processing order set below.
        imageExecutor = new ImageTaskExecutor(threadCount, threadCount, 0L,
                TimeUnit.MILLISECONDS, new LIFOLinkedBlockingDeque<Runnable>());

        // The disk cache holds at most 500 files and 50 MiB, and downloads time out after 15 s to
        // connect and 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(memCacheSize)
                .memoryCache(memoryCache)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileCount(500)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(threadCount)
                .taskExecutor(imageExecutor)
                .threadPriority(Thread.MAX_PRIORITY)
                .imageDownloader(new BaseImageDownloader(context, 15 * 1000, 30 * 1000))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
        L.writeLogs(AppConfig.sDebug);
    }

    public KeepAliveManager getKeepAlive() {
        return keepAlive;
    }

    /**
     * Requires init to have run first, since it stops the analytics object that init created.
     */
    public void onTerminate(Application application) {
        analytics.stop();
        PerformanceMonitor.getInstance().stop();
        keepAlive.unregisterScreenReceiver(application);
    }

    public NewsConfig getAnalytics() {
        return analytics;
    }
}
