// Stand-in for the preview fork's page info (com.previewlibrary.enitity): the news id and link of
// the previewed picture, with the bitmap already shown, posted as a sticky event before the
// preview opens; the preview shows that bitmap until its image loads.
package com.previewlibrary.enitity;

import android.graphics.Bitmap;

public class PageInfo {
    public final String newsId;
    public final String link;
    public Bitmap bitmap;

    public PageInfo(String newsId, String link) {
        this.newsId = newsId;
        this.link = link;
    }
}
