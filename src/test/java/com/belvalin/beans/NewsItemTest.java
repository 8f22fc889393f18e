/*
 * Checks two NewsItem rules. compareTo orders items by sortTime even across a 30-day gap. An item
 * made by copy() gets its itemType from its own setType call, leaving the source's type as it was.
 */
package com.belvalin.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsItemTest {

    @Test
    public void equalPrioritiesSortByTimeEvenWeeksApart() {
        NewsItem older = NewsItem.create();
        NewsItem newer = NewsItem.create();
        // 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, more than Integer.MAX_VALUE
        // (2,147,483,647). The 30L keeps the product in long arithmetic, so the gap is too wide to
        // survive an int subtraction.
        newer.sortTime = 30L * 24 * 60 * 60 * 1000;
        assertTrue(older.compareTo(newer) < 0);
        assertTrue(newer.compareTo(older) > 0);
    }

    @Test
    public void aCopyTakesItsTypeFromItsOwnContentType() {
        NewsItem joke = NewsItem.create();
        joke.setType("joke");
        NewsItem copy = joke.copy();
        copy.setType("video");
        // After the copy is set to "video" it holds 9, while the source still holds the 6 that
        // "joke" gave it.
        assertEquals(9, copy.itemType);
        assertEquals(6, joke.itemType);
    }
}
