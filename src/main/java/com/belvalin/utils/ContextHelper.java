package com.belvalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextHelper {

    /**
     * The activity behind a context, unwrapping ContextWrappers (e.g. a themed view context); null
     * when there is none, such as for the application context.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
