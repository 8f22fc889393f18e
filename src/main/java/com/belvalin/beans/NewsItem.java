/*
 * Carries one feed entry: an article, video, audio, gallery, topic, ad or placeholder. It holds
 * the counters, flags, images and extras that the rest of the app reads and updates. The integer
 * itemType decides the kind, and the is*Type methods test it against fixed values. A
 * NewsItemTypeResolver bound to this instance computes or adjusts itemType when setType,
 * updateState or getRefreshedItemType runs. Free-form values live in two places: the extras Bundle
 * holds keys such as play_mode and news_source, and contentData holds the JSON content. Parceling
 * is delegated to NewsItemParcels, and ordering uses priority and then sortTime.
 */
package com.belvalin.beans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belvalin.utils.ListUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The Class NewsItem.
 */
public class NewsItem implements Parcelable, Cloneable, Comparable {

    /**
     * Each parcel is rebuilt through the protected constructor, which hands the reading to
     * NewsItemParcels.
     */
    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
    public String newsId = "";
    public String title = "";
    public String subtitle = "";
    public String imageUrl = "";
    public String publishDate;
    public int happyCount;
    public int sadCount;
    public int readCount;
    public int angryCount;
    public String originUrl = "";
    public String seqId = "";
    public int commentCount;
    public int index;
    public boolean read = false;
    public boolean bookmarked = false;
    public boolean liked = false;
    public boolean favorite = false;
    public boolean downloaded = false;
    public boolean recommended = false;
    public String category = "";
    public String reason = "";
    public boolean noImage = false;
    public boolean collapsed = false;
    public List<ImageItem> images = new LinkedList<>();
    public boolean visible = false;
    public List<ImageItem> gallery = new LinkedList<>();
    public String groupKey = "";
    public boolean nextAd = false;
    public boolean disabled = false;
    public String contentType = "";
    /**
     * Starts at 1 and is replaced by the resolver's type whenever setType runs.
     */
    public int itemType = 1;
    public JsonItem contentData;
    /**
     * Holds a reference back to this item, which is why copy gives each clone its own resolver
     * instead of sharing this one.
     */
    private NewsItemTypeResolver state = new NewsItemTypeResolver(this);

    public int likeCount;
    public String shareUrl = "";
    /**
     * Holds play_mode, news_source, from_mini_video, from_tab_video and user_group, plus
     * parcelable extras stored under the contentType key.
     */
    public Bundle extras = new Bundle();
    public int priority = 0;
    public long sortTime = 0;
    public Boolean selected = false;
    public String refreshKey = "";

    public String refreshTime = "";
    public String mediaId = "";
    public boolean sponsored = false;
    public boolean broadcast = false;
    public String categoryLabel = "";
    public String trackingId = "";
    public String sessionId = "";
    public String pageUrl;
    public String extraUrl = "";
    public String pageTitle = "";
    public boolean needsRefresh = false;
    public String offlineLabel = "";
    public String region = "";
    public boolean marked = false;
    public boolean prefetched = false;
    public boolean loading = false;
    public boolean reported = false;
    public int videoSourceType = -1;
    boolean showDetail = true;
    public boolean skippable = true;
    public boolean muted = false;
    public boolean autoPlay = true;
    public boolean loopPlay = true;
    public boolean commented = false;
    public boolean shared = false;
    public boolean showSummary = false;
    public boolean folded = false;
    public boolean hidden = false;
    public boolean banned = false;
    public String coverUrl;
    public String summary;
    public long duration;
    public long lastPlayedTime;
    public NativeAdItem adItem;
    public AppInfo appInfo;
    public JSONObject sourceJson;
    public JSONObject payloadJson;
    public boolean showBeautyMask = true;
    public String videoFormat = "mp4";
    public String videoUrl;
    public boolean liveFlag;
    public boolean verified = false;
    public String topic;
    public String adType = "";
    public String sourceTag = "";
    /** The video duration text, "mm:ss". */
    public String videoDuration = "";
    /** The share count. */
    public int shareCount;
    /** Order of the item in its list (page cursor). */
    public int sequence;
    public int listPosition;
    public String readTag = "";
    public String tag = "";
    public String source = "";
    public boolean collected;
    public int dislikeCount;
    public int voteStatus;
    public int reactionState;
    public int imageCount;


    /**
     * Package-private; code outside the package gets instances from create or createPlaceholder.
     */
    NewsItem() {

    }

    protected NewsItem(Parcel in) {
        NewsItemParcels.readFromParcel(this, in);
    }



    @Override
    public Object clone() {
        return copy();
    }

    /**
     * This is a shallow Object.clone. images, gallery, extras and contentData are shared with the
     * original; the copy gets its own resolver. Since the class is Cloneable, the catch branch is
     * never taken.
     */
    public NewsItem copy() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
        ((NewsItem) result).state = new NewsItemTypeResolver((NewsItem) result);
        return (NewsItem) result;
    }

    public int getStatus() {
        return state.resolveVideoType();
    }

    private int defaultItemType() {
        return state.getType();
    }

    public static NewsItem create() {
        return new NewsItem();
    }

    /**
     * Both sides must be at least 80: 80x80 counts, 80x79 does not, and a null image never counts.
     */
    private boolean isLargeImage(ImageItem image) {
        return image == null ? false : image.width >= 80 && image.height >= 80;
    }

    /**
     * Type 23 marks the placeholder; every other field keeps its default.
     */
    public static NewsItem createPlaceholder() {
        NewsItem result = NewsItem.create();
        result.itemType = 23;
        result.adItem = null;
        return result;
    }



    public boolean isMarked() {
        return marked;
    }

    public void setMarked() {
        marked = true;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** The offline label, shown once the item is made visible. */
    public String getHighlight() {
        return offlineLabel;
    }

    public boolean isHighlighted() {
        return visible;
    }

    public void updateComments(NewsItem other) {
        commented = other.commented;
    }

    /**
     * Reads the "content" string from contentData, or returns "" when there is no contentData.
     */
    public String getContent() {
        return contentData != null ? contentData.getJsonContent() : "";
    }

    public boolean isContentEmpty() {
        return contentData != null ? contentData.isEmpty() : true;
    }

    /**
     * Without contentData a new, unattached object is returned on each call, so values put into it
     * are not kept.
     */
    public JSONObject getContentJson() {
        if (contentData != null) {
            return contentData.getJson();
        }
        return new JSONObject();
    }

    /**
     * Invalid when adItem or its adData is missing, or when adData.count is 0.
     */
    public boolean isAdInvalid() {
        return adItem == null || adItem.adData == null ? true : adItem.adData.count == 0;
    }

    /** Videos can be saved to the device. */
    public boolean isSavable() {
        return isVideoType();
    }

    /**
     * Checks 26 and 27, a different pair from isVideoType's 9 and 33, so a playable item is not
     * necessarily savable.
     */
    public boolean isPlayable() {
        int type = itemType;
        return type == 26 || type == 27;
    }

    public String getPlayMode() {
        // Falls back to "manual" when extras is null or has no play_mode.
        return extras != null ? extras.getString("play_mode", "manual") : "manual";
    }


    /**
     * The value stored under the current contentType is cast to the caller's T, so a mismatch
     * surfaces as ClassCastException where the result is used.
     */
    public <T extends Parcelable> T getParcelableExtra() {
        return extras.getParcelable(this.contentType);
    }

    public <T extends Parcelable> List<T> getParcelableListExtra() {
        return extras.getParcelableArrayList(this.contentType);
    }

    /**
     * Copies ordering, session and state fields. extras is merged with putAll, so keys already
     * here that the other item also has are overwritten and the rest stay. itemType is copied
     * directly without asking the resolver. A null argument changes nothing.
     */
    public void copyFrom(NewsItem other) {
        if (other == null) {
            return;
        }
        this.priority = other.priority;
        this.sortTime = other.sortTime;
        this.category = other.category;
        this.trackingId = other.trackingId;
        this.sessionId = other.sessionId;
        this.refreshTime = other.refreshTime;
        this.read = other.read;
        this.nextAd = other.nextAd;
        this.disabled = other.disabled;
        this.needsRefresh = other.needsRefresh;
        if (this.extras != null && other.extras != null) {
            this.extras.putAll(other.extras);
        }
        this.lastPlayedTime = other.lastPlayedTime;
        this.itemType = other.itemType;
    }

    /**
     * contentType is assigned before the resolver runs, so any reading of this item by the
     * resolver sees the new value.
     */
    public void setType(String type) {
        this.contentType = type;
        this.itemType = defaultItemType();
    }

    /**
     * Writes into the contentData JSON, not into extras; the value is dropped when contentData is
     * null or its JSON has not been created.
     */
    public void putExtraObject(String key, Object value) {
        if (contentData != null) {
            contentData.putValue(key, value);
        }
    }

    public void putExtraString(String key, String value) {
        extras.putString(key, value);
    }

    public void putExtraBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
    }

    public void setExpandable(boolean expandable) {
        showDetail = expandable;
    }


    /**
     * Rejects early when the list is shorter than count, then counts images whose thumbnail is at
     * least 80x80. For count 2 and thumbnails 100x100, 50x50 and 90x90, n reaches 2 at the third
     * image and the method returns true. Images with no thumbnail never count.
     */
    boolean hasEnoughImages(int count) {
        if (images.size() < count) return false;
        int n = 0;
        for (ImageItem image : images) {
            if (isLargeImage(image.thumb)) {
                if (++n >= count)
                    return true;
            }
        }
        return n >= count;
    }


    /**
     * Copies the user-interaction flags and the share and extra URLs; a null argument changes
     * nothing.
     */
    public void copyStateFrom(NewsItem other) {
        if(other == null) {
            return;
        }
        this.commented = other.commented;
        this.shared = other.shared;
        this.showSummary = other.showSummary;
        this.folded = other.folded;
        this.hidden = other.hidden;
        this.banned = other.banned;
        this.recommended = other.recommended;
        this.shareUrl = other.shareUrl;
        this.extraUrl = other.extraUrl;
    }

    void setTypeFromText(String path) {
        // The argument becomes contentType through setType. This default of 1 is then replaced by
        // the resolver's result.
        this.itemType = 1;
        setType(path);
    }

    boolean canPlay() {
        return state.isPlainType();
    }

    public String getSourceName() {
        if (sourceJson != null) {
            // optString returns "" when the "source" key is absent.
            return sourceJson.optString("source");
        }
        return "";
    }

    public void putNewsSource(String type) {
        extras.putString("news_source", type);
    }



    public boolean updateFrom(NewsItem item) {
        publishDate = item.publishDate;
        happyCount = item.happyCount;
        sadCount = item.sadCount;
        readCount = item.readCount;
        angryCount = item.angryCount;
        liked = item.liked;
        bookmarked = item.bookmarked;
        likeCount = item.likeCount;
        favorite = item.favorite;
        selected = item.selected;
        recommended = item.recommended;
        // This returns true only when commentCount changed. Changes to the other copied fields do
        // not count.
        boolean changed = commentCount != item.commentCount;
        commentCount = item.commentCount;
        return changed;
    }

    public int compareByPriority(NewsItem another) {
        // A higher priority sorts first (priority 5 against 2 gives 2 - 5 = -3). Equal priorities
        // fall back to ascending sortTime, so 100 sorts before 200.
        return this.priority == another.priority ? Long.compare(this.sortTime, another.sortTime) : another.priority - this.priority;
    }


    public void removeExtraKey(String key) {
        if (contentData != null) {
            contentData.removeKey(key);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the resolver adjust this item's type. getRefreshedItemType runs this before reading
     * itemType.
     */
    public void updateState() {
        state.adjustType();
    }

    public void setPlayMode(String mode) {
        if (extras != null) {
            extras.putString("play_mode", mode);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsItem newsItem = (NewsItem) o;

        // An ad-type argument (30) equals only the same instance, which the check above handles.
        // Every other pair compares by newsId alone, matching hashCode.
        if (newsItem.isAdType()) {
            return false;
        }

        return this.newsId.equals(newsItem.newsId);
    }

    @Override
    public int hashCode() {
        return newsId.hashCode();
    }

    public boolean isSpecialType() {
        // Type 6 counts, as do every video, audio and topic type.
        return itemType == 6 || isVideoType() || isAudioType() || isTopicType();
    }

    public boolean isGalleryType() {
        return itemType == 11;
    }

    public boolean isLiveType() {
        return itemType == 38;
    }

    public boolean isVideoType() {
        return itemType == 9 || itemType == 33;
    }

    public boolean isAudioType() {
        return itemType == 15 || itemType == 22;
    }

    public boolean isTopicType() {
        return itemType == 39 || itemType == 40;
    }

    public boolean isArticle() {
        return "article".equals(contentType);
    }

    public boolean hasLastPlayed() {
        return lastPlayedTime > 0;
    }

    public boolean isAdType() {
        return itemType == 30;
    }

    public int getDisplayOrder() {
        return state.refreshType();
    }

    public int getRefreshedItemType() {
        updateState();
        return itemType;
    }

    public boolean isFromMiniVideo() {
        return extras.getBoolean("from_mini_video", false);
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isFromTabVideo() {
        // Bundle.getBoolean without a default gives false when the key is missing.
        return extras.getBoolean("from_tab_video");
    }

    public String getUserGroup() {
        // Returns null when no user_group was stored.
        return extras.getString("user_group");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // NewsItemParcels must write fields in the same order its readFromParcel reads them, since
        // Parcel data carries no field names.
        NewsItemParcels.writeToParcel(this, dest);
    }

    public String getNewsSource() {
        // Items from the video tab always report "video_main". Otherwise the value set by
        // putNewsSource is used, and "main" when none was set.
        return isFromTabVideo() ? "video_main" : extras.getString("news_source", "main");
    }


    public String getFirstImageUrl() {
        // Returns the URL of the first image, or "" when the list is empty.
        return ListUtils.isNotEmpty(images) ? images.get(0).url : "";
    }

    boolean isRecType() {
        return !TextUtils.isEmpty(category) && "rec".equals(category);
    }

    public boolean isRecommendedNotHidden() {
        return recommended && !hidden;
    }

    public boolean isVisibleItem() {
        // True only for an item flagged nextAd that is not disabled.
        return nextAd && !disabled;
    }

    @Override
    public int compareTo(Object another) {
        // The argument must be a NewsItem, or the cast throws ClassCastException.
        return compareByPriority((NewsItem) another);
    }
}
