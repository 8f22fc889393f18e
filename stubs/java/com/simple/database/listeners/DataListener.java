// Part of the com.simple.database stand-in: data loaded from the database.
package com.simple.database.listeners;

public interface DataListener<T> {
    void onDataLoaded(T data);
}
