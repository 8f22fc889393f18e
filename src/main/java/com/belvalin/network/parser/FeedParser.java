package com.belvalin.network.parser;

/**
 * Feed parser handle kept by HeadlineRequests; the parsing itself is in JsonParser.
 */
public class FeedParser {
}
