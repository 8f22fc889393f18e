/*
 * Sends a HEAD request to one url, with five-second connect and read timeouts, on whatever thread
 * runs it. It then posts to the main handler whether the answer was exactly 200.
 */
package com.belvalin.adapters.vh.recycler.news.video.fetch.url;

import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoViewHolder;
import com.belvalin.callback.ActionCallback;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlCheckThread extends Thread {
  private ActionCallback listener;

  private String url = "";

  public UrlCheckThread(String url, ActionCallback listener) {
    super("VideoFileSpyThread");
    this.url = url;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Any exception, including a timeout or a malformed url, leaves this false, so the listener is
    // still told.
    boolean success = false;

    try {
      // With redirects off, a 3xx answer counts as failure.
      HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
      con.setInstanceFollowRedirects(false);
      con.setConnectTimeout(5 * 1000);
      con.setReadTimeout(5 * 1000);
      con.setRequestMethod("HEAD");
      int status = con.getResponseCode();
      success = status == 200;
    } catch (Exception e) {
      e.printStackTrace();
    }

    final boolean finalSuccess = success;
    // Posting puts the listener call on the main thread.
    VideoViewHolder.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onComplete(null, finalSuccess);
        }
      }
    });
  }

}
