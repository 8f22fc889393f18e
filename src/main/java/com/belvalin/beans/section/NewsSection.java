package com.belvalin.beans.section;

import com.belvalin.beans.NewsItem;

import java.util.ArrayList;

/**
 * One section of a sectioned news page (cricket): its title and its stories.
 */
public class NewsSection {
    public String title;
    public ArrayList<NewsItem> items = new ArrayList<>();
}
