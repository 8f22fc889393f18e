package com.belvalin.mvp.ui.newsdetail;

/**
 * The detail of audio and topic items (types 15, 22, 39, 40).
 */
public class VideoDetailActivity extends NewsDetailActivity {
}
