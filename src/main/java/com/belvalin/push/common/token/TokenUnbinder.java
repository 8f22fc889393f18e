/*
 * Unbinds the stored push token and pid from the server, retrying failures on the main thread and
 * recording success in PushPrefs. unbind reads the pair from ConnectionPolicy, sets the unbinding
 * guard and calls doUnbind. doUnbind first marks the token as not unbound, so any failure leaves
 * that flag false. cleanupStaleToken checks this flag later and starts a fresh unbind. rebind
 * starts an unbind and, at the same time, clears the stored tokens and registers push again.
 */
package com.belvalin.push.common.token;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.ui.push.PushPrefs;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.PushTokenRequest;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.push.common.PushTracker;
import com.belvalin.utils.LogUtil;

/**
 * 从服务器上解绑push token
 */

public final class TokenUnbinder {
    private static TokenUnbinder instance;

    private PushTokenRequest requester = new PushTokenRequest();
    private Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount;
    private boolean unbinding = false;

    private TokenUnbinder() {
    }

    public static TokenUnbinder getInstance() {
        if (instance == null) {
            synchronized (TokenUnbinder.class) {
                if (instance == null)
                    instance = new TokenUnbinder();
            }
        }
        return instance;
    }

    /**
     * The flag is set false before every request attempt, so only a successful result, through
     * onUnbindSuccess, can leave it true.
     */
    private void doUnbind(final Context context, final String token, final String pid, final boolean languageSwitch, final String where) {
        PushPrefs.getInstance().setTokenUnbound(false);
        LogUtil.debug("REG-PUSH", "### 1. start 解绑 p tk..." + "调用位置: " + where);
        requester.unbindToken(token, pid, new ActionCallback() {
            public void handleResult(ActionResult result, Boolean data) {

                onUnbindResult(data, context, token, pid, languageSwitch, where);
            }

            @Override
            public void onComplete(ActionResult result, Object data) {
                handleResult(result, (Boolean) data);
            }
        });
    }

    private void onUnbindResult(Boolean result, final Context context, final String token, final String pid, final boolean languageSwitch, final String where) {
        String action;
        if (result != null && result) {
            action = "### 2. 解绑 p tk 成功...";
            onUnbindSuccess(context);
            resetState();
        } else {
            // A failure during a language switch is not retried; the flag stays false, so
            // cleanupStaleToken can pick it up later.
            if (languageSwitch) {
                action = "### 切换语言,解绑p tk 失败...";
                resetState();
                LogUtil.debug("REG-PUSH", action);
                return;
            }

            // With the post-increment check, three retries 5 s apart follow the first attempt. The
            // guard stays set meanwhile, so calls to unbind are ignored.
            if (retryCount++ < 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doUnbind(context, token, pid, languageSwitch, where);
                    }
                }, 5000);
                return;
            }

            resetState();
            PushPrefs.getInstance().setTokenUnbound(false);
            action = "### 重试 解绑p tk 失败...";
        }
        LogUtil.debug("REG-PUSH", action);
    }

    private static void onUnbindSuccess(Context context) {
        PushPrefs.getInstance().setTokenUnbound(true);
        ConnectionPolicy.getInstance().clearBoundTokens(context);
    }

    private void resetState() {
        unbinding = false;
        retryCount = 0;
    }

    /**
     * 上一次解绑未成功时,再次清理。
     */
    public void cleanupStaleToken(Context context) {
        if (!PushPrefs.getInstance().isTokenUnbound()) {
            // Clears the guard first so an unbind still marked in progress does not block this new
            // attempt.
            resetState();
            getInstance().unbind(context, false, "上一次清理失败,再清理");
        }
    }

    public void unbind(Context context, boolean languageSwitch, String where) {
        if (unbinding)
            return;

        String[] tokens = ConnectionPolicy.getInstance().getBoundTokens(context);
        // Expects exactly [token, pid]. Any other shape, or an empty entry, returns without
        // touching the unbinding guard or the stored flag.
        if (tokens == null || tokens.length != 2)
            return;

        String token = tokens[0];
        String pid = tokens[1];

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(pid))
            return;

        unbinding = true;
        retryCount = 0;
        doUnbind(context, token, pid, languageSwitch, where);
    }

    public void rebind() {
        Context context = BelvaLinApp.getAppContext();
        // unbind only starts an asynchronous request, so the stored tokens are cleared and
        // registration restarts without waiting for its result.
        unbind(context, false, "解绑并重新绑定");
        PushPrefs.getInstance().setGcmToken("");
        PushPrefs.getInstance().setXiaomiToken("");
        PushTracker.registerPush(context, "PushTokenManager_rebindPushToken");

        LogUtil.debug("", "### =====> tk rebind start ");
    }
}
