/*
 * Base presenter that keeps a view and a context from attach until detach. Every helper here
 * checks the context before it shows anything, except getString. handleError turns a request
 * result into at most one toast. The inner NetworkStatus asks the outer presenter, so it reports
 * no network once detach has run.
 */
package com.belvalin.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.network.ActionResult;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.toast.ToastUtils;

/**
 * Holds the view and context between attach and detach; after detach both are null.
 */
public class BasePresenter<V> {

    private Context context;
    private V view;
    protected final NetworkStatus networkStatus = new NetworkStatus();

    public void attach(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public void detach() {
        this.view = null;
        this.context = null;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Looks only at the view, so a presenter attached with a null view counts as detached even
     * while it still has a context.
     */
    public boolean isAttached() {
        return view != null;
    }

    public boolean hasNetwork() {
        return context != null && DisplayUtils.isNetworkAvailable(context);
    }

    protected void showToast(int resId) {
        if (context != null) {
            ToastUtils.show(context, resId);
        }
    }

    private void showToast(String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            ToastUtils.show(context, message);
        }
    }

    /**
     * A failed request (non-zero code) shows the server's message, one with no answer (-1) that
     * there is no network; null or success does nothing.
     */
    protected void handleError(ActionResult result) {
        // For example, code -1 shows the no-network text and returns, so the server's message is
        // never shown for it.
        if (result != null && result.code == -1) {
            showToast(AppResources.Strings.no_network);
            return;
        }
        // For example, code 5 shows result.message, but an empty message shows nothing, because
        // the string showToast skips it.
        if (result != null && result.code != 0) {
            showToast(result.message);
        }
    }

    /**
     * The context is not checked for null here, so call this only while attached.
     */
    protected String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Treats a null Boolean as false, so callers can pass possibly-missing flags without unboxing
     * them first.
     */
    protected static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public class NetworkStatus {

        public boolean isConnected() {
            return hasNetwork();
        }
    }
}
