// Part of the com.simple.database stand-in: the answer to a database query.
package com.simple.database.listener;

public interface QueryListener<T> {
    void onResult(T result);
}
