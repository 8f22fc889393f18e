/*
 * Public-field holder of a float score with link, title and summary.
 */
package com.belvalin.beans;

public class ScoredItem
{
    public float score;
    public String link;
    public String title;
    public String summary;
}
