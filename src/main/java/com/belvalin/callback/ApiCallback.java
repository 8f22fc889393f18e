package com.belvalin.callback;

import com.belvalin.network.ActionResult;

/**
 * Result of a request: result is null on success, else the error; data is the parsed answer.
 * The other result callbacks of this package extend it, so requests take any of them.
 */
public interface ApiCallback<T> {

    void onComplete(ActionResult result, T data);
}
