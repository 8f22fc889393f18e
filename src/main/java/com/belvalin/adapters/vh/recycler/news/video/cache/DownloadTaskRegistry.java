/*
 * Keeps one process-wide map from a key string (callers pass a news id) to a running
 * FileDownloader task, so a download started from one card binding can be found again after the
 * view is rebound. Callers store a task with putTask after starting it, then look it up or read
 * its progress by key. Missing keys give null, false or 0.
 */
package com.belvalin.adapters.vh.recycler.news.video.cache;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskRegistry {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DownloadTaskRegistry instance;
    private Map<String, BaseDownloadTask> tasks = new HashMap<String, BaseDownloadTask>();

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

    public BaseDownloadTask getTask(String key) {
        return tasks.get(key);
    }

    public void putTask(String key, BaseDownloadTask downloadTask) {
        tasks.put(key, downloadTask);
    }

    /**
     * Pauses the transfer before forgetting it, so a later start for the same key creates a new
     * task. An absent key only runs the harmless remove.
     */
    public void cancelTask(String key) {
        BaseDownloadTask task = getTask(key);

        if(task != null) {
            task.pause();
        }

        tasks.remove(key);
    }

    public boolean hasTask(String key) {
        BaseDownloadTask task = getTask(key);

        return task != null;
    }

    public int getTotalBytes(String key) {
        BaseDownloadTask downloadTask = getTask(key);

        if(downloadTask != null) {
            // Sizes are read from FileDownloader by task id and narrowed from long to int for the
            // progress bar.
            return (int) FileDownloader.getImpl().getTotal(downloadTask.getId());
        } else {
            return 0;
        }
    }

    public int getDownloadedBytes(String key) {
        BaseDownloadTask downloadTask = getTask(key);

        if(downloadTask != null) {
            return (int) FileDownloader.getImpl().getSoFar(downloadTask.getId());
        } else {
            return 0;
        }
    }
}
