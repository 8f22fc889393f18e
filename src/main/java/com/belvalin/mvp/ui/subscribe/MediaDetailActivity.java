package com.belvalin.mvp.ui.subscribe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.subscribe.fragments.MediaNewsListFragment;

/**
 * One followed source's news; the source comes as the "subscribe_bean" extra.
 */
public class MediaDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsMedia media = (NewsMedia) getIntent().getSerializableExtra("subscribe_bean");
        setTitle(media.name);
        // Replaced also after recreation: the fragment keeps its media only in a field.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, MediaNewsListFragment.newInstance(media, "media")).commit();
    }
}
