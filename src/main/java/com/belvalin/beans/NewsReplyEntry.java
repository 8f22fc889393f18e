/*
 * Public-field holder linking a NewsItem and a Comment; visible starts true.
 */
package com.belvalin.beans;

import com.belvalin.beans.comment.Comment;

public class NewsReplyEntry
{
    public String id;
    public String title;
    public String summary;
    public int count;
    public NewsItem newsItem;
    public Comment comment;
    public boolean visible = true;
}
