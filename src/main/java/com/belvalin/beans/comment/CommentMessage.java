package com.belvalin.beans.comment;

/**
 * A comment push: its title becomes the notification text.
 */
public class CommentMessage {
    public String title;
}
