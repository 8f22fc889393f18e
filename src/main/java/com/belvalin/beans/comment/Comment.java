package com.belvalin.beans.comment;

/**
 * A comment attached to a reply entry.
 */
public class Comment {
}
