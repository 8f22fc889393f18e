package com.belvalin.network;

/**
 * Outcome of a request that did not succeed plainly: the server's error code (or the HTTP status
 * when the body carries none). Success callbacks get null, or success() with code 0.
 */
public class ActionResult {
    public int code;
    public String message;

    public ActionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ActionResult success() {
        return new ActionResult(0, null);
    }
}
