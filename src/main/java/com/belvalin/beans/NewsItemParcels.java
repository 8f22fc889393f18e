/*
 * Flattens a NewsItem into an Android Parcel and rebuilds it. writeToParcel and readFromParcel
 * walk the same field sequence, in the same order and with the same primitive types. Parcel
 * entries carry no names, so the position of each read is what binds it to a field. Inserting,
 * removing or retyping a field on only one side shifts every later value. Booleans travel as ints,
 * the nullable selected flag uses a three-value int encoding, and the two JSON objects travel as
 * strings.
 */
package com.belvalin.beans;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support for Parcelable implementation for NewsItem
 * <p/>
 * <pre>
 * Beware that Parcel is dangerous to:
 *  - misplaced read/write
 *  - type mismatched write/read
 *
 * After any changes on NewsItem:
 *  - check fields coming and going to be modified
 * </pre>
 */
class NewsItemParcels
{
    /**
     * Encodes a nullable Boolean as an int so the null state survives the round trip: null gives
     * -1, true gives 1, false gives 0.
     */
    private static int boolToInt(final Boolean b)
    {
        if (b == null) {
            return -1;
        }

        return b ? 1 : 0;
    }

    /**
     * Inverse of boolToInt: -1 gives null, 1 gives true, and any other value, including 0, gives
     * false.
     */
    private static Boolean intToBoolean(final int b)
    {
        if (b == -1) {
            return null;
        }

        return b == 1;
    }

    /**
     * Fills the given item in place from the parcel's current position. The parcel must have come
     * from writeToParcel, so that each read meets the value of the same type written for that
     * field.
     */
    static void readFromParcel(NewsItem item, Parcel in)
    {
        item.newsId = in.readString();
        item.title = in.readString();
        item.subtitle = in.readString();
        item.category = in.readString();
        item.imageUrl = in.readString();
        item.originUrl = in.readString();
        item.read = in.readInt() == 1;
        item.bookmarked = in.readInt() == 1;
        item.liked = in.readInt() == 1;
        item.recommended = in.readInt() == 1;
        item.likeCount = in.readInt();
        item.commentCount = in.readInt();
        item.shareCount = in.readInt();
        item.seqId = in.readString();
        // readList adds the parcelled elements into the item's existing lists, so images and
        // gallery must already be non-null; the ImageItem class loader lets the elements be
        // rebuilt.
        in.readList(item.images, ImageItem.class.getClassLoader());
        in.readList(item.gallery, ImageItem.class.getClassLoader());
        item.reason = in.readString();
        item.contentType = in.readString();
        item.itemType = in.readInt();
        item.noImage = in.readInt() == 1;
        item.collapsed = in.readInt() == 1;
        // unused slot, kept for the parcel layout
        in.readString();
        item.priority = in.readInt();
        item.sortTime = in.readLong();
        // Read through intToBoolean rather than compared with 1, so a null selected written as -1
        // comes back null instead of false.
        item.selected = intToBoolean(in.readInt());
        item.refreshKey = in.readString();
        item.refreshTime = in.readString();
        item.shareUrl = in.readString();

        item.visible = in.readInt() == 1;
        item.mediaId = in.readString();
        item.topic = in.readString();
        item.sponsored = in.readInt() == 1;
        item.categoryLabel = in.readString();
        item.trackingId = in.readString();
        item.sessionId = in.readString();
        item.sourceTag = in.readString();
        item.offlineLabel = in.readString();

        item.favorite = in.readInt() == 1;
        item.downloaded = in.readInt() == 1;
        item.marked = in.readInt() == 1;
        item.prefetched = in.readInt() == 1;
        item.publishDate = in.readString();
        item.happyCount = in.readInt();
        item.angryCount = in.readInt();
        item.sadCount = in.readInt();
        item.readCount = in.readInt();
        item.videoDuration = in.readString();

        // The NewsItem class loader is supplied so custom Parcelable values inside the bundle can
        // be rebuilt.
        item.extras = in.readBundle(NewsItem.class.getClassLoader());
        item.lastPlayedTime = in.readLong();
        item.loading = in.readInt() == 1;
        item.videoUrl = in.readString();
        item.coverUrl = in.readString();
        item.duration = in.readLong();
        item.liveFlag = in.readInt() == 1;
        item.pageUrl = in.readString();
        item.reported = in.readInt() == 1;

        item.showDetail = in.readInt() == 1;

        item.skippable = in.readInt() == 1;
        item.muted = in.readInt() == 1;
        item.autoPlay = in.readInt() == 1;
        item.loopPlay = in.readInt() == 1;
        // The string is consumed before parsing, so a JSONException leaves sourceJson unchanged
        // but keeps later reads aligned. Because writeToParcel sends "{}" for a null object, a
        // written null comes back as an empty JSONObject.
        try {
            item.sourceJson = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.commented = in.readInt() == 1;
        item.shared = in.readInt() == 1;
        item.showSummary = in.readInt() == 1;
        item.folded = in.readInt() == 1;
        item.hidden = in.readInt() == 1;
        item.banned = in.readInt() == 1;
        // Same handling as sourceJson: a parse failure leaves payloadJson as it was, and a null
        // written as "{}" returns as an empty object.
        try {
            item.payloadJson = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.showBeautyMask = in.readInt() == 1;
        item.videoSourceType = in.readInt();
    }

    /**
     * Writes every field in the exact order readFromParcel reads them; any field added here needs
     * a matching read at the same position with the same type.
     */
    static void writeToParcel(NewsItem item, Parcel dest)
    {
        dest.writeString(item.newsId);
        dest.writeString(item.title);
        dest.writeString(item.subtitle);
        dest.writeString(item.category);
        dest.writeString(item.imageUrl);
        dest.writeString(item.originUrl);
        // Primitive booleans are written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(item.read ? 1 : 0);
        dest.writeInt(item.bookmarked ? 1 : 0);
        dest.writeInt(item.liked ? 1 : 0);
        dest.writeInt(item.recommended ? 1 : 0);
        dest.writeInt(item.likeCount);
        dest.writeInt(item.commentCount);
        dest.writeInt(item.shareCount);
        dest.writeString(item.seqId);
        dest.writeList(item.images);
        dest.writeList(item.gallery);
        dest.writeString(item.reason);
        dest.writeString(item.contentType);
        dest.writeInt(item.itemType);
        dest.writeInt(item.noImage ? 1 : 0);
        dest.writeInt(item.collapsed ? 1 : 0);
        // unused slot, kept for the parcel layout
        dest.writeString("");
        dest.writeInt(item.priority);
        dest.writeLong(item.sortTime);
        // selected is a nullable Boolean, so it goes through boolToInt to keep null distinct; for
        // example, null writes -1.
        dest.writeInt(boolToInt(item.selected));
        dest.writeString(item.refreshKey);
        dest.writeString(item.refreshTime);
        dest.writeString(item.shareUrl);

        dest.writeInt(item.visible ? 1 : 0);
        dest.writeString(item.mediaId);
        dest.writeString(item.topic);
        dest.writeInt(item.sponsored ? 1 : 0);
        dest.writeString(item.categoryLabel);
        dest.writeString(item.trackingId);
        dest.writeString(item.sessionId);
        dest.writeString(item.sourceTag);
        dest.writeString(item.offlineLabel);

        dest.writeInt(item.favorite ? 1 : 0);
        dest.writeInt(item.downloaded ? 1 : 0);
        dest.writeInt(item.marked ? 1 : 0);
        dest.writeInt(item.prefetched ? 1 : 0);

        dest.writeString(item.publishDate);
        dest.writeInt(item.happyCount);
        dest.writeInt(item.angryCount);
        dest.writeInt(item.sadCount);
        dest.writeInt(item.readCount);
        dest.writeString(item.videoDuration);

        dest.writeBundle(item.extras);
        dest.writeLong(item.lastPlayedTime);
        dest.writeInt(item.loading ? 1 : 0);
        dest.writeString(item.videoUrl);
        dest.writeString(item.coverUrl);
        dest.writeLong(item.duration);
        dest.writeInt(item.liveFlag ? 1 : 0);
        dest.writeString(item.pageUrl);
        dest.writeInt(item.reported ? 1 : 0);

        dest.writeInt(item.showDetail ? 1 : 0);
        dest.writeInt(item.skippable ? 1 : 0);
        dest.writeInt(item.muted ? 1 : 0);
        dest.writeInt(item.autoPlay ? 1 : 0);
        dest.writeInt(item.loopPlay ? 1 : 0);
        // A null sourceJson is written as "{}" so the reader always receives parseable text.
        dest.writeString(item.sourceJson != null ? item.sourceJson.toString() : "{}");

        dest.writeInt(item.commented ? 1 : 0);
        dest.writeInt(item.shared ? 1 : 0);
        dest.writeInt(item.showSummary ? 1 : 0);
        dest.writeInt(item.folded ? 1 : 0);
        dest.writeInt(item.hidden ? 1 : 0);
        dest.writeInt(item.banned ? 1 : 0);
        dest.writeString(item.payloadJson != null ? item.payloadJson.toString() : "{}");
        dest.writeInt(item.showBeautyMask ? 1 : 0);
        dest.writeInt(item.videoSourceType);
    }
}
