// Stand-in for the image browser library's ImageUrlHelper (com.simple.imagebrowser.util): the
// name of the image a url points at, its last path segment without query or fragment.
package com.simple.imagebrowser.util;

import android.net.Uri;
import android.text.TextUtils;

public class ImageUrlHelper {

    public static String resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? url : name;
    }
}
