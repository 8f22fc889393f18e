/*
 * Pairs a string with the time it was created, so callers can ask whether it is over thirty
 * minutes old; equals and hashCode use only the string, so a fresh instance finds an older one in
 * a list.
 */
package com.belvalin.adapters.vh.recycler.news.video.expiry;

public class ExpiringUrl {
  private long createdAt;

  private String url = "";

  private ExpiringUrl(String url) {
    this.url = url;
    createdAt = System.currentTimeMillis();
  }

  public static ExpiringUrl create(String url) {
    return new ExpiringUrl(url);
  }

  public boolean isExpired() {
    // 1000 * 60 * 30 is 1,800,000 ms; at exactly that age it is not yet expired.
    return (System.currentTimeMillis() - createdAt) > 1000 * 60 * 30;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;

    ExpiringUrl that = (ExpiringUrl) o;

    return url != null ? url.equals(that.url) : that.url == null;

  }

  @Override
  public int hashCode() {
    return url != null ? url.hashCode() : 0;
  }
}
