package com.belvalin.mvp.ui.newsdetail;

/**
 * The detail of GIF and video items (types 9, 33).
 */
public class GifDetailActivity extends NewsDetailActivity {
}
