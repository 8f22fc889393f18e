/*
 * Reports each push channel's token to the server, with one enum constant per channel, each
 * holding its own retry count, request object and busy flag. reportTokenIfNeeded ignores calls
 * when push is off, the token is empty or a bind is running. It sends only if the token changed or
 * the last bind is too old. doBind marks the channel busy, and onBindResult either saves the token
 * or schedules a retry on the main thread. clearTokens blanks both stored tokens and starts push
 * registration again.
 */
package com.belvalin.push.common.token;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.callback.ActionCallback;
import com.belvalin.AppConfig;
import com.belvalin.mvp.ui.push.PushPrefs;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.request.PushTokenRequest;
import com.belvalin.push.common.PushChannel;
import com.belvalin.push.common.PushTracker;
import com.belvalin.utils.LogUtil;
import com.belvalin.utils.time.TimeUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定push到服务器
 */
public enum TokenBinder {
    GCM(PushChannel.GCM),
    XIAOMI(PushChannel.XIAOMI);

    private final PushChannel pushChannel;
    private int retryCount = 0;
    private final PushTokenRequest requester = new PushTokenRequest();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written from the request callback and read in reportTokenIfNeeded; volatile keeps the latest
     * value visible across threads.
     */
    private volatile boolean tokenBinding = false;

    TokenBinder(PushChannel channel) {
        this.pushChannel = channel;
    }

    /**
     * A null result counts as failure. The post-increment check lets counts 0, 1 and 2 schedule a
     * retry 5 s later, and the fourth failure gives up: one first attempt plus three retries. The
     * busy flag is cleared at once, even while a retry is pending.
     */
    private void onBindResult(Boolean result, final String token, final Map<String, String> params) {
        tokenBinding = false;
        String action = "";
        if (result != null && result) {
            pushChannel.saveToken(token);
            retryCount = 0;
            action = "### 2. 绑定 p tk 成功::: " + pushChannel.getName() + "==> tk ::" + token;
        } else {
            if (retryCount++ < 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doBind(token, params);
                    }
                }, 5000);
                action = "### 重试~绑定 p tk :: " + pushChannel.getName();
            } else {
                tokenBinding = false;
                retryCount = 0;
                return;
            }
        }
        Log.e("REG-PUSH", action);
    }

    public static void clearTokens(String from) {
        PushPrefs.getInstance().setGcmToken("");
        PushPrefs.getInstance().setXiaomiToken("");
        PushTracker.registerPush(BelvaLinApp.getAppContext(), from);
    }

    private void doBind(final String token, final Map<String, String> params) {
        LogUtil.debug("REG-PUSH", "### 1. 绑定 p tk :: " + pushChannel.getName() + ", params : " + params);
        tokenBinding = true;
        requester.bindToken(pushChannel, token, params, new ActionCallback() {
            public void handleResult(ActionResult result, Boolean data) {
                onBindResult(data, token, params);
            }

            @Override
            public void onComplete(ActionResult result, Object data) {
                handleResult(result, (Boolean) data);
            }
        });
    }

    /**
     * A bind time of zero or less means never bound, so it counts as expired. Otherwise the token
     * expires once the time since the last bind reaches the stored expiry interval.
     */
    private boolean isTokenExpired(long lastTime) {
        if (lastTime > 0) {
            long sinceLastBind = TimeUtils.getInterval(System.currentTimeMillis(), lastTime);
            if (sinceLastBind >= PushPrefs.getInstance().getTokenExpireInterval())
                return true;
            return false;
        }
        return true;
    }

    /**
     * An empty new token never counts as changed; e.g. with stored a, new token b is changed and
     * new token a is not.
     */
    private boolean isTokenChanged(String token, String lastToken) {
        return !TextUtils.isEmpty(token) && !token.equals(lastToken);
    }

    public synchronized void reportTokenIfNeeded(String token, String where) {
        if (!AppConfig.getInstance().isPushEnabled() || TextUtils.isEmpty(token) || tokenBinding)
            return;

        ApiConfig.init(BelvaLinApp.getAppContext());
        boolean expired = isTokenExpired(pushChannel.getBindTime());
        boolean changed = isTokenChanged(token, pushChannel.getToken());
        if (!changed && !expired) {
            Log.e("REG-PUSH", "### tk/时间 不符合上传条件 :: " + pushChannel.getName());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("where", where);
        params.put("tk_expired", String.valueOf(expired));
        params.put("tk_changed", String.valueOf(changed));
        // The previous token is sent, URL-encoded, only when it differs from the new one.
        if (changed)
            params.put("last_tk", URLEncoder.encode(pushChannel.getToken()));
        doBind(token, params);
    }
}
