package com.belvalin.network.parser.push;

import android.os.Bundle;

import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.net.parser.news.PushNewsParser;

/**
 * A topic push carries its topic item like a news push carries its article.
 */
public class TopicItemParser {

    public static PushNewsItem parse(Bundle data) {
        return PushNewsParser.parse(data);
    }
}
