/*
 * Hosts one ImmerseVideosFragment that plays the given news item and its related videos full
 * screen. start packs the item and a push flag into the intent, and initViews reads them back.
 * initViews closes the screen at once when no item arrives, and otherwise adds the fragment under
 * the root layout. On destroy the preload manager is stopped and released before the base teardown
 * runs.
 */
package com.belvalin.mvp.ui.main.newslist.immerse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.res.R;
import com.belvalin.utils.statusbar.StatusBarUtils;

/**
 * full screen playing video
 */
public class ImmerseVideoActivity extends BaseActionBarActivity {
    private NewsItem newsItem;

    /**
     * The extra keys "news" and "from_push" must match the keys that initViews reads back.
     */
    public static void start(Context context, NewsItem newsItem, boolean fromPush) {
        Intent intent = new Intent(context, ImmerseVideoActivity.class);
        intent.putExtra("news", newsItem);
        intent.putExtra("from_push", fromPush);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.immerse_video_activity;
    }

    @Override
    protected void initViews() {
        newsItem = getIntent().getParcelableExtra("news");
        if (newsItem == null) {
            finish();
            return;
        }

        // The push flag defaults to false when the extra is missing, and it is set on the fragment
        // before the transaction adds it.
        ImmerseVideosFragment fragment = ImmerseVideosFragment.newInstance(newsItem)
                                                              .setFromPush(getIntent().getBooleanExtra("from_push", false));
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved; such an add is not kept if that state is restored.
        getFragmentManager().beginTransaction()
                            .add(R.id.immerse_video_root_layout, fragment)
                            .commitAllowingStateLoss();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);
    }

    @Override
    protected void onDestroy() {
        VideoPreloadManager.getInstance().stop();
        VideoPreloadManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void setStatus4FullScreen(ViewGroup membersView, boolean fullscreen) {
        // Passing 0 clears the full-screen flags when leaving full screen; membersView is not
        // read.
        StatusBarUtils.setFullScreenFlags(this, fullscreen ? StatusBarUtils.FULLSCREEN : 0);
    }
}
