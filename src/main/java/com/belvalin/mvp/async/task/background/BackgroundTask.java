package com.belvalin.mvp.async.task.background;

import com.simple.database.task.DatabaseTask;

/**
 * Runs runInBackground() on the database thread, then hands its result to onLoaded() on the main
 * thread.
 */
public abstract class BackgroundTask<T> extends DatabaseTask<T> {

    protected abstract T runInBackground();

    protected abstract void onLoaded(T result);

    @Override
    protected final T doInBackground() {
        return runInBackground();
    }

    @Override
    protected final void onPostExecute(T result) {
        onLoaded(result);
    }
}
