package com.belvalin.mvp.ui.newsdetail;

/**
 * The detail of single-image items (type 38).
 */
public class ImageDetailActivity extends NewsDetailActivity {
}
