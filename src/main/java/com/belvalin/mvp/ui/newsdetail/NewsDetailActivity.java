/*
 * Shows one news item in a scroll view. It is drawn first from the NewsItem that NewsDetailHelper
 * hands over, and again once the article fetch answers, or from the offline cache when the fetch
 * returns nothing. show clears and rebuilds each section, so it can run more than once. Favorite
 * state goes through NewsActionPresenter, whose onChangeFavIcon callback updates both the icon and
 * item.bookmarked. finish packs that same item object, so the caller gets the latest state.
 */
package com.belvalin.mvp.ui.newsdetail;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvalin.adapters.vh.recycler.comment.CommentViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ApiCallback;
import com.belvalin.mvp.ui.BaseActivity;
import com.belvalin.mvp.ui.main.newslist.presenter.action.NewsActionPresenter;
import com.belvalin.mvp.ui.newsdetail.callback.NewsDetailActionCallback;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.news.cache.NewsDetailCache;
import com.belvalin.push.common.PushTracker;
import com.belvalin.res.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An item's detail: title, favorite control, images, video, text, comment count and comments, shown
 * at once from the item it was given and again when its article comes from the server. On leaving, the item (with the
 * server's counts) and its list position go back as the result.
 */
public class NewsDetailActivity extends BaseActivity implements NewsDetailActionCallback {

    /**
     * The item being shown; a fetched item is merged into this same object, so the favorite
     * listener and finish always see the current one.
     */
    protected NewsItem item;
    private ScrollView scrollView;
    private TextView titleView;
    private LinearLayout imagesLayout;
    private VideoView videoView;
    private TextView contentView;
    private TextView commentsView;
    private LinearLayout commentsLayout;
    private ImageView favoriteView;
    /**
     * Attached in initViews and detached in onDestroy, so its callbacks reach this activity only
     * while it is alive.
     */
    private final NewsActionPresenter actionPresenter = new NewsActionPresenter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initViews() {
        scrollView = (ScrollView) findViewById(R.id.detail_scroll);
        titleView = (TextView) findViewById(R.id.detail_title_tv);
        imagesLayout = (LinearLayout) findViewById(R.id.detail_images_layout);
        videoView = (VideoView) findViewById(R.id.detail_video_view);
        contentView = (TextView) findViewById(R.id.detail_content_tv);
        commentsView = (TextView) findViewById(R.id.detail_comments_tv);
        commentsLayout = (LinearLayout) findViewById(R.id.detail_comments_layout);
        favoriteView = (ImageView) findViewById(R.id.detail_favorite_iv);
        // Later lines dereference item, so either the intent's "news" extra or NewsDetailHelper's
        // current item must be set.
        item = NewsDetailHelper.fromIntent(getIntent());
        // The favorite control: its icon shows whether the item is saved, a tap saves or removes it.
        actionPresenter.attach(this, this);
        // Only asks for the current state; the icon is set when the presenter answers through
        // onChangeFavIcon.
        actionPresenter.isNewsFavorited(item.newsId, item.contentType, true);
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not change the icon itself; it waits for the presenter's
                // onChangeFavIcon, as the first query does.
                actionPresenter.doFavorite(item, NewsReadRecord.from(item), true);
            }
        });
        // Opened from a one-article push, as MultiPushNewsActivity is from a longer one.
        String pushId = getIntent().getStringExtra("push_id");
        if (!TextUtils.isEmpty(pushId)) {
            PushTracker.reportOpened(this, pushId, "article");
        }
        // Draws right away from what the list passed, before any network answer.
        show(item);
        ApiFactory.getArticleRequests().fetchArticleInBackground(item, new ApiCallback<NewsItem>() {
            @Override
            public void onComplete(ActionResult result, NewsItem loaded) {
                // no answer: the article an offline download kept, if any
                JsonItem saved = loaded == null ? new NewsDetailCache().loadByNewsId(item) : null;
                if (saved != null) {
                    item.contentData = saved;
                    show(item);
                }
                // updateFrom copies the answer into item, so finish returns the server's counts.
                // The fresh loaded object is what gets drawn.
                if (loaded != null && !isFinishing()) {
                    item.updateFrom(loaded);
                    show(loaded);
                }
            }
        });
    }

    /**
     * Rebuilds every section on each call: the image and comment containers are emptied first, so
     * a second call does not duplicate rows.
     */
    private void show(NewsItem news) {
        titleView.setText(news.title);
        contentView.setText(Html.fromHtml(news.getContent()));
        commentsView.setText(getString(R.string.comments) + " " + news.commentCount);
        // optJSONArray gives null when the content has no "comments" array; showComments then
        // draws no rows.
        showComments(news.getContentJson().optJSONArray("comments"));
        imagesLayout.removeAllViews();
        for (ImageItem image : news.images) {
            ImageView view = new ImageView(this);
            view.setAdjustViewBounds(true);
            imagesLayout.addView(view);
            AppImageLoader.getInstance().displayImage(image.url, view);
        }
        String video = ClockUtils.getVideoUrl(news);
        // Playback starts only while the view is still hidden. With a video url, the first show
        // makes the view visible and starts it; the second show after the fetch sees VISIBLE and
        // leaves playback running. An empty url keeps the view hidden.
        if (video.length() > 0 && videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(video);
            videoView.start();
        }
        // Posted so the scroll happens after layout, when commentsView.getTop() is measured. It
        // runs on every show, so the view scrolls to the comments again once the fetch redraws it.
        if ("comment".equals(getIntent().getStringExtra("from"))) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, commentsView.getTop());
                }
            });
        }
    }

    /** The article's comments, as its answer lists them: who, when, what and how many liked it. */
    private void showComments(JSONArray comments) {
        commentsLayout.removeAllViews();
        // A null array fails the loop condition at once, leaving the container empty.
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            // Inflated against commentsLayout to get its layout params, but not attached; the row
            // is added after it is filled.
            CommentViewHolder row = new CommentViewHolder(getLayoutInflater().inflate(R.layout.comment_item, commentsLayout, false));
            row.creatorNameView.setText(comment.optString("user_name"));
            row.timeView.setText(comment.optString("published_at"));
            row.contentView.setText(comment.optString("content"));
            row.likeView.setText(String.valueOf(comment.optInt("like_count")));
            AppImageLoader.getInstance().displayImage(comment.optString("avatar"), row.creatorImageView);
            commentsLayout.addView(row.itemView);
        }
    }

    @Override
    public void onChangeFavIcon(boolean isFav, int iconRes, boolean animate) {
        // Keeps the shared item in step so the result from finish carries the new favorite state.
        item.bookmarked = isFav;
        favoriteView.setImageResource(iconRes);
    }

    /** The detail has no like control. */
    @Override
    public void onChangeLikeIcon(NewsItem newsItem, boolean isLike, boolean isFromMenu) {
    }

    @Override
    protected void onDestroy() {
        // also sends the favorite changes made without network
        actionPresenter.detach();
        super.onDestroy();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // The list position is echoed back from the intent so the caller can update that row; it
        // is 0 when none was given.
        data.putExtra("list_pos", getIntent().getIntExtra("list_pos", 0));
        // Returned under "news", the same key NewsDetailHelper.fromIntent reads.
        data.putExtra("news", item);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
