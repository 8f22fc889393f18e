package com.belvalin.mvp.ui.search;

import static org.junit.Assert.assertEquals;

import com.belvalin.beans.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search-result titles: keywords are highlighted once per item while a search screen is open. */
@RunWith(RobolectricTestRunner.class)
public class KeyWordUtilTest {

    @Test
    public void highlightsWhileASearchScreenIsTrackedAndStripsTheTagsAgain() {
        NewsItem item = NewsItem.create();
        item.title = "[\"Rain in <em>Delhi<\\/em> today\"]";
        KeyWordUtil.trackActivity(1L, true);
        String html = KeyWordUtil.highlightTitle(item);
        assertEquals("Rain in <font color=\"red\">Delhi</font> today", html);
        assertEquals("Rain in Delhi today", KeyWordUtil.stripHighlight(html));

        // A second bind keeps the item's (already converted) title; a new search converts again.
        item.title = html;
        assertEquals(html, KeyWordUtil.highlightTitle(item));
        KeyWordUtil.clearHighlightedItems();
        item.title = "a <em>b<\\/em>";
        assertEquals("a <font color=\"red\">b</font>", KeyWordUtil.highlightTitle(item));

        // Once the screen is gone, titles stay as they are.
        KeyWordUtil.trackActivity(1L, false);
        NewsItem other = NewsItem.create();
        other.title = "x <em>y<\\/em>";
        assertEquals(other.title, KeyWordUtil.highlightTitle(other));
    }
}
