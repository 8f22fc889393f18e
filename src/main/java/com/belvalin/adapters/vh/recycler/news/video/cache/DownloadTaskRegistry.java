package com.belvalin.adapters.vh.recycler.news.video.cache;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.r;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds running download tasks, keyed by news id. Access to the map is unsynchronized, so all
 * calls must come from one thread.
 */
public class DownloadTaskRegistry {
    private static volatile DownloadTaskRegistry instance;
    private Map<String, a_2> tasks = new HashMap<String, a_2>();

    public synchronized static DownloadTaskRegistry getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskRegistry.class) {
                if(instance == null) {
                    instance = new DownloadTaskRegistry();
                }
            }
        }
        return instance;
    }

    public a_2 getTask(String key) {
        return tasks.get(key);
    }

    public void putTask(String key, a_2 downloadTask) {
        tasks.put(key, downloadTask);
    }

    /**
     * Stops the task if there is one, then always drops the key. An unknown key is a no-op.
     */
    public void cancelTask(String key) {
        a_2 task = getTask(key);

        if(task != null) {
            task.d();
        }

        tasks.remove(key);
    }

    public boolean hasTask(String key) {
        a_2 task = getTask(key);

        return task != null;
    }

    /**
     * Returns 0 for an unknown key. The long byte count is cast to int, so values above
     * Integer.MAX_VALUE (about 2 GB) do not fit.
     */
    public int getTotalBytes(String key) {
        a_2 downloadTask = getTask(key);

        if(downloadTask != null) {
            return (int) r.a().b(downloadTask.e());
        } else {
            return 0;
        }
    }

    public int getDownloadedBytes(String key) {
        a_2 downloadTask = getTask(key);

        if(downloadTask != null) {
            return (int) r.a().a(downloadTask.e());
        } else {
            return 0;
        }
    }
}
