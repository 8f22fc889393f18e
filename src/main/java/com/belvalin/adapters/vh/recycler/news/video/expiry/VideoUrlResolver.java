/*
 * Gets a playable video for a news item and hands the item to VideoPresenter2.play. resolve checks
 * the static pending list of ids refetched in the last thirty minutes. It then, by
 * videoSourceType, either trusts the stored expiring url, probes the url with a HEAD request, or
 * resolves a YouTube stream; a failed check falls back to fetchRemote, which reloads the item from
 * the server. Resolved urls go into the item's sourceJson with an expire_at in seconds. All state
 * is static and shared by every caller.
 */
package com.belvalin.adapters.vh.recycler.news.video.expiry;

import android.text.TextUtils;
import android.util.Log;

import com.belvalin.adapters.vh.recycler.news.video.fetch.url.UrlCheckThread;
import com.belvalin.adapters.vh.recycler.news.video.fetch.url.VideoPresenter2;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ActionCallback;
import com.belvalin.callback.ApiCallback;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.network.request.RequestClient;
import com.belvalin.network.url.VideoUrlFormatter;
import com.belvalin.utils.LogUtil;
import com.belvalin.utils.concurrent.LimitedBlockingQueue;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream_info.StreamInfo;
import org.schabi.newpipe.extractor.stream_info.VideoStream;
import org.schabi.newpipe.workers.StreamExtractorWorker;
import org.schabi.newpipe.workers.StreamExtractorWorker.OnStreamInfoReceivedListener;

public class VideoUrlResolver {
  /**
   * Six fixed threads with a LimitedBlockingQueue built with 50; when a task is rejected,
   * DiscardOldestPolicy drops the oldest queued task, and that task's listener is then never
   * called.
   */
  public static final Executor executor = new ThreadPoolExecutor(6, 6,
      0, TimeUnit.MILLISECONDS,
      new LimitedBlockingQueue(50),
      new ThreadPoolExecutor.DiscardOldestPolicy()
  );
  private static NewsDataManager store = NewsDataManager.getInstance();
  /**
   * Ids are added by fetchRemote and removed when that fetch fails or clearCache runs; entries
   * from successful fetches stay until cleared.
   */
  private static final List<ExpiringUrl> pending = new LinkedList<ExpiringUrl>();
  private static RequestClient fetcher;

  private static long getExpireAt(JSONObject sourceJson) {
    // optLong gives 0 when the key is absent or not a number, and a null json also gives 0;
    // isUrlExpired treats 0 as not expired.
    return sourceJson != null ? sourceJson.optLong("expire_at") : 0;
  }

  /**
   * After this, every item at a position other than 0 goes through the per-type checks again.
   */
  public static void clearCache() {
    pending.clear();
    VideoPreloader.getInstance().resetFilter();
  }

  // Position 0 always refetches; a recently refetched item plays directly,
  // otherwise the cached url is checked according to the play type.
  public static void resolve(final NewsItem item,
                             final int position,
                             final VideoPresenter2 presenter) {

    if (position == 0) {
      fetchRemote(item, position, presenter);
      return;
    }

    // The key is the news id and equals ignores the fresh timestamp, so this finds the earliest
    // added entry for the id, including one whose fetch is still running.
    int indexOf = pending.indexOf(ExpiringUrl.create(item.newsId));
    if (indexOf >= 0) {
      ExpiringUrl expiringUrl = pending.get(indexOf);
      if (expiringUrl != null && !expiringUrl.isExpired()) {
        if (presenter != null) {
          presenter.play(item, position);
        }
        return;
      }
    }

    // true plays the item as it stands and false reloads it; this runs on the main thread after a
    // HEAD check, and synchronously at the end of resolve otherwise.
    ActionCallback listener = new ActionCallback() {
      public void handleResult(ActionResult actionResult, Boolean success) {
        if (success) { // cache url OK
          notifyResult(item, position, presenter);
        } else {
          fetchRemote(item, position, presenter);
        }
      }

      @Override
      public void onComplete(ActionResult actionResult, Object o) {
        handleResult(actionResult, (Boolean) o);
      }
    };

    String videoUrl = ClockUtils.getVideoUrl(item);

    Boolean cached = false;

    // The numeric type codes pick the check; any other code returns without calling the presenter,
    // so nothing plays.
    switch (item.videoSourceType) {
    case 140083:
      cached = !isUrlExpired(item);
      break;
    case 140081:
      // Returns here because UrlCheckThread reports to listener itself; falling through would also
      // report false.
      executor.execute(new UrlCheckThread(videoUrl, listener));
      return;
    case 140082:
      // When expired, both paths run: the false result below triggers fetchRemote now, and a
      // matching YouTube stream later calls listener with true, so play can be called twice.
      if (!isUrlExpired(item)) {
        cached = true;
      } else {
        cached = false;
        resolveYoutube(item, listener);
      }
      break;
    default:
      return;
    }

    listener.onComplete(null, cached);
  }

  private static void resolveYoutube(final NewsItem item, final ActionCallback callback) {
    final String videoId = ClockUtils.getYoutubeId(item.sourceJson);
    final String youtubeUrl = "//www.youtube.com/watch?v=" + videoId;

    StreamExtractorWorker request = new StreamExtractorWorker(0, youtubeUrl, new OnStreamInfoReceivedListener() {
      @Override public void onReCaptchaException() {
        Log.e("", "### youtube video onBlockedByGemaError : ");
      }

      @Override public void onBlockedByGemaError() {
        Log.e("", "### youtube video onBlockedByGemaError : ");
      }

      @Override public void onContentError() {
        LogUtil.log("", "### youtube video onContentError : ");
      }

      @Override public void onContentErrorWithMessage(int errorCode) {
        Log.e("", "### youtube video onContentErrorWithMessage : ");
      }

      @Override public void onError(int errorCode) {
        Log.e("", "### youtube video onError : ");
      }

      @Override public void onUnrecoverableError(Exception e) {
        Log.e("", "### youtube video onUnrecoverableError : ");
      }

      @Override public void onReceive(StreamInfo result) {
        if (result == null || result.video_streams == null) {
          return;
        }

        // Takes the first MPEG-4 track whose resolution contains "360". If none matches, or any error
        // callback fires, callback is never called.
        for (VideoStream track : result.video_streams) {
          if (track.format == MediaFormat.MPEG_4.id
              && !TextUtils.isEmpty(track.resolution)
              && track.resolution.contains("360")) {

            Log.e("", "### got youtube video resolution : "
                + track.resolution
                + ", url = " + track.url + "\n");
            // Saves the formatted url with a three-hour expiry; storeUrl itself also calls
            // saveItem.
            storeUrl(item, VideoUrlFormatter.format(track.url));
            saveItem(item);
            if (callback != null) {
              callback.onComplete(ActionResult.success(), true);
            }
            return;
          }
        }
      }
    });
    executor.execute(request);
  }

  public static void storeUrl(NewsItem item, String urlResolved) {
    if (item == null || item.sourceJson == null || item.sourceJson == null) {
      // no json to store url into.
      return;
    }
    try {
      item.sourceJson.put("expiring_mp4", urlResolved);
      // expire_at is in seconds: at 1,000 s now it becomes 1,000 + 10,800 = 11,800, three hours
      // later.
      item.sourceJson.put("expire_at", System.currentTimeMillis() / 1000 + 3 * 60 * 60);
      saveItem(item);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * True only when a url is present, is not the text "null", and a positive expire_at is past;
   * expire_at 11,800 with now 11,801 gives true, while a missing url or expire_at gives false, so
   * the 140083 branch treats it as cached.
   */
  public static boolean isUrlExpired(NewsItem item) {
    long now = System.currentTimeMillis() / 1000;
    String expiringMp4 = ClockUtils.getExpiringMp4(item.sourceJson);
    long expireAt = getExpireAt(item.sourceJson);
    return (!TextUtils.isEmpty(expiringMp4)
        && !"null".equalsIgnoreCase(expiringMp4)
        && expireAt > 0 && now > expireAt);
  }

  public static void saveItem(NewsItem item) {
    store.saveNews(item);
    EventBus.getDefault().post(NewsUpdateEvent.create(item, 10));
    VideoPreloader.getInstance().preload(item);
  }

  private static void fetchRemote(final NewsItem item, final int position, final VideoPresenter2 presenter) {
    if (fetcher == null) {
      fetcher = new RequestClient();
    }

    // The entry is added before the request, so resolve calls for this id at other positions play
    // the current item directly while the fetch runs.
    final ExpiringUrl expiring = ExpiringUrl.create(item.newsId);
    pending.add(expiring);

    fetcher.fetchNews(item, new ApiCallback() {
      public void handleResult(ActionResult error, NewsItem newsItem) {
        NewsItem result;
        // On failure the id leaves pending and presenter.play receives a null item.
        if (error != null || newsItem == null) {
          // remove from pending.
          pending.remove(expiring);
          result = null;
        } else {
          // Copies into the caller's item rather than replacing it, so holders keeping that
          // reference see the new data; images and gallery are copied separately.
          item.copyStateFrom(newsItem);
          item.images = newsItem.images;
          item.gallery = newsItem.gallery;
          saveItem(item);
          result = item;
        }
        notifyResult(result, position, presenter);
      }

      @Override
      public void onComplete(ActionResult error, Object o) {
        handleResult(error, (NewsItem) o);
      }
    });
  }

  private static void notifyResult(NewsItem item, int position, VideoPresenter2 presenter) {
    if (presenter != null) {
      presenter.play(item, position);
    }
  }

}
