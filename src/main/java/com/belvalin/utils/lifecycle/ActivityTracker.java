package com.belvalin.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.push.common.PushTracker;
import com.belvalin.utils.ActivityStack;

/**
 * Keeps ActivityStack in step with the activities the app creates and destroys, and reports a
 * push opened on a screen that an "activity" push named.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static Application registered;

    /**
     * Registers once per Application object.
     */
    public static synchronized void init(Application application) {
        if (registered != application) {
            registered = application;
            application.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.push(activity);
        // Such a screen (DefaultPushHandler marks its intent) does not report the push itself: its
        // first opening does so here, as other screens do for their pushes.
        String pushId = activity.getIntent().getStringExtra("push_id");
        if (savedInstanceState == null && !TextUtils.isEmpty(pushId)
                && activity.getIntent().getBooleanExtra("push_activity", false)) {
            PushTracker.reportOpened(activity, pushId, "activity");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
