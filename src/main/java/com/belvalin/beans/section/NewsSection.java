package com.belvalin.beans.section;

/**
 * One section of a sectioned news page (cricket).
 */
public class NewsSection {
}
