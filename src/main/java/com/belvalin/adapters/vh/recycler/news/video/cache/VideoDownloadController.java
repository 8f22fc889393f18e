/*
 * Drives the offline download for one news video card: it shows a start button, a progress bar or
 * nothing in a VideoLoadingView, runs a FileDownloader task into the proxy cache's file, and
 * handles completion. Callers chain bindViews, setVideoUrl and setListener, then call bindItem,
 * which wires the buttons and runs refreshDownloadState; that step sets localPath, so
 * startDownload and shareVideo need bindItem to have run first. Tasks are kept in
 * DownloadTaskRegistry under newsId, so a recycled card can reattach a fresh progress listener to
 * a task still running. Completion either posts a VisibleVideoHolder event or calls the share
 * callback, chosen by the listener's finish code.
 */
package com.belvalin.adapters.vh.recycler.news.video.cache;

import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoCardHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.network.request.ReadRecordRequests;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.FileUtils;
import com.belvalin.widgets.VideoLoadingView;

import java.io.File;

import de.greenrobot.event.EventBus;

public class VideoDownloadController {
    /**
     * Holds the listener that createProgressListener made last. shareVideo sets its finish code so
     * that a running download completes as a share.
     */
    private DownloadProgressListener progressListener;
    private VideoLoadingView loadingView;
    private NewsActionHolder actionHolder;

    private String videoUrl = "";
    /**
     * Filled in by refreshDownloadState from the proxy cache file, and used as the download target
     * and the path passed to FileUtils.scanFile.
     */
    private String localPath = "";
    private NewsItem newsItem;
    private int position;
    private VideoDownloadListener callback;
    /**
     * Card holder that is told when a download starts and is used to build the completion event;
     * it may be null, in which case both steps are skipped.
     */
    private VideoCardHolder listener;


    public interface VideoDownloadListener {

        void onVideoAction(NewsItem item, int position);

    }

    public VideoDownloadController setListener(VideoCardHolder listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置下载按钮区域和适配器
     */
    public VideoDownloadController bindViews(VideoLoadingView loadingView, NewsActionHolder actionHolder) {
        this.loadingView = loadingView;
        this.actionHolder = actionHolder;
        return this;
    }

    /**
     * 设置视频源URL
     */
    public VideoDownloadController setVideoUrl(String url) {
        this.videoUrl = url;
        return this;
    }

    /**
     * 分享
     */
    public void shareVideo(final VideoDownloadListener callback) {
        // The finish code is set after startDownload. When a task already exists, startDownload
        // makes no new listener, so the code goes to the listener that refreshDownloadState
        // attached last.
        this.callback = callback;
        Analytics.logVideoDownload("for_share", newsItem.trackingId);
        startDownload("share_area");
        if (progressListener != null) {
            progressListener.setFinishCode(1);
        }
    }


    /**
     * 初始化数据
     */
    public void bindItem(NewsItem item, int position) {
        this.newsItem = item;
        this.position = position;
        // The tag records which item the view shows now. The progress callbacks compare it by
        // identity with the item they captured, and ignore tasks whose card has been recycled.
        this.loadingView.setTag(newsItem);

        loadingView.getDownloadStartBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logVideoDownload("on_video", newsItem.trackingId);
                startDownload("loading_area");
            }
        });

        loadingView.getDownCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling pauses the task and forgets it, so the start button begins a fresh
                // task.
                DownloadTaskRegistry.getInstance().cancelTask(newsItem.newsId);
                loadingView.showDownloadStartButton();
            }
        });

        refreshDownloadState();
    }


    /**
     * 刷新下载状态：看是否有任务在执行，有则绑定回调，并更新进度显示
     */
    private void refreshDownloadState() {

        // No download is offered for items with this videoSourceType, or when the URL is already a
        // local path.
        if(newsItem.videoSourceType == 140082
                || VideoDownloadHelper.isAbsolutePath(videoUrl)) {

            loadingView.hideDownload();
            return;
        }

        // The target path is the proxy cache's own file for this URL, so a file that already
        // exists means the video is on disk and no download is offered.
        File outputFile = VideoDownloadHelper.getDownloader().getCacheFile(videoUrl);
        localPath = outputFile.getAbsolutePath();

        if (outputFile.exists()) {
            loadingView.hideDownload();
            return;
        }

        if(DownloadTaskRegistry.getInstance().hasTask(newsItem.newsId)) {

            // The task's old listener belongs to an earlier binding. It is replaced so that
            // further progress and completion reach this controller. The bar is seeded from
            // FileDownloader's counts, so it shows the current state before the next callback.
            DownloadTaskRegistry.getInstance().getTask(newsItem.newsId).setListener(createProgressListener(newsItem, position));
            loadingView.showDownloadProgress();
            loadingView.getDownProgress().setMax(DownloadTaskRegistry.getInstance().getTotalBytes(newsItem.newsId));
            loadingView.getDownProgress().setProgress(DownloadTaskRegistry.getInstance().getDownloadedBytes(newsItem.newsId));

        } else {
            loadingView.showDownloadStartButton();
        }
    }

    /**
     * 下载完成的回调
     *
     * @param item     新闻对象
     * @param position 位置
     * @param code     普通下载为0 分享为1
     */
    private void onDownloadFinished(NewsItem item, int position, int code) {
        // Code 0 posts a VisibleVideoHolder with state 256 through EventBus, and code 1 hands the
        // item to the share callback; any other code does neither. In every case the task is then
        // dropped from the registry and localPath is passed to FileUtils.scanFile.
        loadingView.hideDownload();

        switch (code) {
            case 0:
                if (listener != null) {
                    VisibleVideoHolder holder = VisibleVideoHolder.create(listener, position);
                    holder.state = 256;

                    EventBus
                            .getDefault()
                            .post(holder);
                }
                break;
            case 1:
                if (this.callback != null) {
                    this.callback.onVideoAction(item, position);
                }
                break;
        }
        DownloadTaskRegistry.getInstance().cancelTask(newsItem.newsId);
        FileUtils.scanFile(BelvaLinApp.getInstance(), localPath);

        //刷新下载图标
        if (actionHolder != null) {
            // The action holder's download icon is refreshed once the file is in place.
            actionHolder.refreshDownloadIcon();
        }
    }


    /**
     * 下载视频：只有未开始时才有效
     */
    public void startDownload(String stats) {

        // A task already registered for this newsId means a download is running. Only the progress
        // view is shown, and no new task or read record is created.
        if(DownloadTaskRegistry.getInstance().hasTask(newsItem.newsId)) {
            loadingView.showDownloadProgress();
            return;
        }

        // Asks FileDownloader for up to 100 progress callbacks over the whole download, which
        // keeps the updates to the bar bounded.
        BaseDownloadTask task = FileDownloader.getImpl().create(videoUrl)
                .setPath(localPath)
                .setCallbackProgressTimes(100)
                .setListener(createProgressListener(newsItem, position));
        task.start();
        // The task is registered under newsId so that later bindings of the same item find it
        // through hasTask and getTask.
        DownloadTaskRegistry.getInstance().putTask(newsItem.newsId, task);

        loadingView.showDownloadProgress();

        if (listener != null) {
            listener.onDownloadStarted();
        }

        // The read record carries the area that started the download, "loading_area" or
        // "share_area". It is sent with no response listener.
        NewsReadRecord record = NewsReadRecord.from(newsItem);
        record.extras.putString("area", stats);
        new ReadRecordRequests().downloadVideo(record, null);
    }


    /**
     * 获取downloadListener
     */
    private FileDownloadListener createProgressListener(final NewsItem item, final int position) {

        // Each call replaces the progressListener field. The callbacks capture item and position,
        // and act only while the view's tag is still that same item.
        progressListener = new DownloadProgressListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (loadingView.getTag() != item) {
                    return;
                }
                loadingView.showDownloadProgress();
                loadingView.getDownProgress().setMax(totalBytes);
                loadingView.getDownProgress().setProgress(soFarBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (loadingView.getTag() != item) {
                    return;
                }
                loadingView.getDownProgress().setMax(totalBytes);
                loadingView.getDownProgress().setProgress(soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (loadingView.getTag() != item) {
                    // The card shows another item now: only the task is dropped and the file scanned.
                    DownloadTaskRegistry.getInstance().cancelTask(item.newsId);
                    FileUtils.scanFile(BelvaLinApp.getInstance(), localPath);
                    return;
                }
                // The listener's own finish code is read here: it is 0 unless shareVideo set it to
                // 1.
                VideoDownloadController.this.onDownloadFinished(item, position, getFinishCode());
            }

        };

        return progressListener;
    }

    /**
     * Extends FileDownloadSampleListener with a finish code, so that completed() can choose the
     * branch in onDownloadFinished.
     */
    static class DownloadProgressListener extends FileDownloadSampleListener {
        int finishCode = 0;

        public void setFinishCode(int finishCode) {
            this.finishCode = finishCode;
        }

        public int getFinishCode() {
            return finishCode;
        }
    }

}
