package com.belvalin.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads key-to-text maps kept as res/xml files of
 * {@code <extras><extra android:name="key" android:value="text"/>...</extras>}.
 */
public class ResourceUtils {

    /**
     * The map as a Bundle; cached in ResourceCache. A file that cannot be read gives the entries
     * read so far.
     */
    public static Bundle loadBundle(Resources resources, int xmlResId) {
        Bundle cached = (Bundle) ResourceCache.get(xmlResId);
        if (cached != null) {
            return cached;
        }
        Bundle bundle = new Bundle();
        XmlResourceParser parser = resources.getXml(xmlResId);
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type == XmlPullParser.START_TAG) {
                resources.parseBundleExtras(parser, bundle);
            }
        } catch (Exception e) {
            LogUtil.error("ResourceUtils", "bad xml resource " + xmlResId + ": " + e);
        } finally {
            parser.close();
        }
        ResourceCache.put(xmlResId, bundle);
        return bundle;
    }
}
