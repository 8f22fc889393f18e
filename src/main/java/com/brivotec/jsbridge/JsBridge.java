package com.brivotec.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class JsBridge {
    private static volatile boolean debugEnabled = false;
    private static final Map<String, HashMap<String, Method>> bridges = new HashMap<>();

    public static String dispatch(WebViewBridge jsBridge, String jsRequestText) {
        String requestCode = "";
        String channel = "";
        String args = "{}";
        String target = "";
        // A request without the NDB or ndb prefix keeps an empty channel, which register never
        // stores, so no method is found for it.
        if (TextUtils.isEmpty(jsRequestText) || (!jsRequestText.startsWith("NDB") && !jsRequestText.startsWith("ndb"))) {
            log("### wrong JSBridge protocol : " + jsRequestText);
        } else {
            Uri uri = Uri.parse(jsRequestText);
            channel = uri.getHost();
            // a call with no arguments has no query
            args = uri.getQuery() != null ? uri.getQuery() : args;
            target = uri.getPort() + "";
            String methodName = uri.getPath();
            if (!TextUtils.isEmpty(methodName)) {
                // Every slash is removed, so the path /a/b names the method ab.
                requestCode = methodName.replace("/", "");
            }
        }
        log("### callJavaMethod uri : " + jsRequestText);
        Method method = null;
        if (bridges.containsKey(channel)) {
            HashMap<String, Method> candidates = bridges.get(channel);
            if (candidates != null && candidates.size() != 0 && candidates.containsKey(requestCode)) {
                method = candidates.get(requestCode);
                log("### callJavaMethod method : " + method);
            }
        } else {
            log("### callJavaMethod not found bridge : " + channel);
        }
        if (!(method == null || jsBridge == null)) {
            try {
                log("### invoke java method : " + method.getName() + ", bridge : " + jsBridge);
                method.invoke(jsBridge, new JSONObject(args), isValidName(target) ? new JsResponder(jsBridge.getWebView(), target) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Collects public methods with the signature (JSONObject, JsResponder).
    private static HashMap<String, Method> findBridgeMethods(Class target) {
        HashMap<String, Method> methodMap = new HashMap<>();
        for (Method method : target.getMethods()) {
            // The modifiers must equal PUBLIC exactly, so public methods that are also static,
            // final or synchronized are skipped.
            if (method.getModifiers() == Modifier.PUBLIC) {
                String name = method.getName();
                if (name != null) {
                    Class[] types = method.getParameterTypes();
                    if (types != null && types.length == 2 && types[0] == JSONObject.class && types[1] == JsResponder.class) {
                        methodMap.put(name, method);
                    }
                }
            }
        }
        return methodMap;
    }

    public static void register(String channel, WebViewBridge bridge) {
        // The first bridge registered for a channel wins, and later ones with the same channel are
        // ignored; methods are stored per class, not per instance.
        if (!TextUtils.isEmpty(channel) && !bridges.containsKey(channel) && bridge != null) {
            try {
                log("### register class : " + bridge.getClass().getName());
                bridges.put(channel, findBridgeMethods(bridge.getClass()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name);
    }

    private static void log(String log) {
        if (debugEnabled) {
            Log.e("JSBridge", log);
        }
    }
}
