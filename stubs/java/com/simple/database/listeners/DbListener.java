// Part of the com.simple.database stand-in: the result of a database read.
package com.simple.database.listeners;

public interface DbListener<T> {
    void onComplete(T result);
}
