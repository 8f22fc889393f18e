/*
 * Binds the like, comment, share, report and download buttons of a news row to one NewsItem and
 * handles their clicks. The constructor attaches a NewsActionPresenter with this holder as
 * callback and looks up the views once. bind then stores the item and position, drops any pending
 * share update and rebinds every button. onClick handles like, download, comment and report, while
 * share goes through clickListener and WhatsApp; both paths also inform an optional
 * ActionClickListener. Like and share counts change on the item at once, and the presenter reports
 * results back through onChangeLikeIcon and onChangeFavIcon.
 */
package com.belvalin.adapters.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ActionCallback;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.ActionMenuPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.NewsActionPresenter;
import com.belvalin.mvp.ui.newsdetail.callback.NewsDetailActionCallback;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.share.NewsDetailShareHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.res.AppResources;
import com.belvalin.utils.file.CacheFileUtils;
import com.belvalin.utils.file.NewsOpener;
import com.belvalin.utils.click.ClickUtils;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.widgets.TextDrawableView;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 通用的 News Item 的操作事件
 */
public class NewsActionHolder implements View.OnClickListener, NewsDetailActionCallback {
    protected Context context;
    protected View itemView;
    protected View actionLayout;
    private TextDrawableView shareView;
    protected TextDrawableView downloadView;
    protected NewsItem item;
    protected NewsActionPresenter newsActionPresenter;
    /**
     * Row position from bind; it is passed to the detail screen, the report menu and share
     * statistics.
     */
    protected int position;

    protected boolean isFavorite;// 是否属于收藏，如果是则 source 为 favorite，否则为 News source

    private TextDrawableView commentView;
    private TextDrawableView likeView;
    private TextDrawableView reportView;
    private ActionMenuPresenter actionMenuPresenter;
    /**
     * Optional; null means clicks are handled only internally.
     */
    private ActionClickListener listener;
    private boolean clickLocked = false;
    /**
     * Bound to the constructing thread's looper and carries only the delayed share refresh. bind
     * clears it so a pending refresh for an earlier item cannot land on a recycled row.
     */
    private final Handler handler = new Handler();

    /**
     * The view must contain the action ids. Any id it lacks leaves that field null, and the bind
     * methods then skip that button.
     */
    public NewsActionHolder(View v) {
        itemView = v;
        context = v.getContext();
        newsActionPresenter = new NewsActionPresenter();
        newsActionPresenter.setActionBar(this);
        newsActionPresenter.attach(context, this);
        findViews();
    }

    /**
     * 获取指定 News 的 Source
     *
     * @param isFavorite 是否是收藏
     * @param item       news item
     * @return source
     */
    public static String getSource(boolean isFavorite, NewsItem item) {
        // On the non-favorite path item must be non-null because its own source is read.
        if (isFavorite) {
            return "favorite";
        }
        return item.getNewsSource();
    }

    /**
     * Like the other bind methods, this does nothing when the view is absent. Unlike them, it
     * resolves the label string before setting it.
     */
    private void bindShare(Resources resources, int textSize) {
        if (shareView != null) {
            // The share badge shows item.shareCount, which onShared increments. Clicks go to
            // clickListener, not to onClick.
            shareView.setBadgeCount(item.shareCount);
            shareView.setOnClickListener(clickListener);
            shareView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            shareView.setText(resources.getString(AppResources.Strings.share));
        }
    }

    private void bindLike(int textSize) {
        if (likeView != null) {
            likeView.setOnClickListener(this);
            // The like icon follows item.liked and the badge follows item.likeCount, the same
            // fields onLikeClicked changes.
            setLikeIcon(item.liked, likeView);
            likeView.setBadgeCount(item.likeCount);
            likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            likeView.setText(AppResources.Strings.like);
        }
    }

    private void bindComment(int textSize) {
        if (commentView != null) {
            commentView.setOnClickListener(this);
            // The comment badge is taken from item.commentCount.
            commentView.setBadgeCount(item.commentCount);
            commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            commentView.setText(AppResources.Strings.comments);
        }
    }

    /**
     * Takes the item as a parameter rather than the field, so onChangeLikeIcon can show the count
     * from the presenter's copy; a null item is ignored.
     */
    private void updateLikeBadge(NewsItem item) {
        if (likeView != null) {
            if (item == null) {
                return;
            }
            likeView.setBadgeCount(item.likeCount);
        }
    }

    /**
     * For favorites no click listener is set, and onReportClicked also refuses invisible views, so
     * the menu cannot open.
     */
    private void bindReport(int textSize) {
        if (reportView != null) {
            if (isFavorite) {
                // 收藏不支持
                reportView.setVisibility(View.INVISIBLE);// 为了占位而已
            } else {
                reportView.setOnClickListener(this);
            }
            reportView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            reportView.setText(AppResources.Strings.report);
        }
    }

    /**
     * GONE removes the button's space entirely. The click listener and icon are only set up when
     * the button is shown.
     */
    private void bindDownload(int textSize) {
        if (downloadView != null) {
            if (isDownloadable()) {
                downloadView.setOnClickListener(this);
                refreshDownloadIcon();
                downloadView.setVisibility(View.VISIBLE);
            } else {
                downloadView.setVisibility(View.GONE);
            }
            downloadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            downloadView.setText(AppResources.Strings.download);
        }
    }

    private void findViews() {
        actionLayout = findView(AppResources.IdRes.news_action_layout);
        shareView = (TextDrawableView) findView(AppResources.IdRes.news_action_share);
        commentView = (TextDrawableView) findView(AppResources.IdRes.news_action_comment);
        likeView = (TextDrawableView) findView(AppResources.IdRes.news_action_like);
        reportView = (TextDrawableView) findView(AppResources.IdRes.news_action_report);
        downloadView = (TextDrawableView) findView(AppResources.IdRes.news_action_download);
    }

    /**
     * An id of -1 means no such view and yields null. The cast is unchecked, so a view of the
     * wrong type fails only where the result is assigned.
     */
    protected final <T extends View> T findView(int id) {
        if (id == -1) {
            return null;
        }
        return (T) itemView.findViewById(id);
    }

    /**
     * Checks run in order: fast click, network, then view presence. Any failed check leaves the
     * count, icon and server state untouched.
     */
    private void onLikeClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!BelvaLinApp.getInstance().getNetworkManager().isConnected()) {
            ToastUtils.show(context, AppResources.Strings.no_network);
            return;
        }

        if (likeView != null) {
            // 先在本地更新点赞数
            if (item.liked && item.likeCount > 0) {
                item.likeCount--;
            } else {
                item.likeCount++;
            }
            updateLikeBadge(item);

            // The icon flips to the opposite of liked, but liked itself is not changed here.
            boolean newLikeStatus = !item.liked;
            setLikeIcon(newLikeStatus, likeView);
            // The server call goes through the presenter, which answers through onChangeLikeIcon.
            newsActionPresenter.doLike(item, getSource(isFavorite, item));
        }
    }

    /**
     * 设置外部的回调
     */
    public NewsActionHolder setActionClickListener(ActionClickListener listener) {
        // Returns this for chaining. onClick calls the listener after its own handling, while
        // clickListener calls it before sharing.
        this.listener = listener;
        return this;
    }

    /**
     * 统一的 views 的绑定操作
     */
    protected void bindViews() {
        // A single text size from the dimension resource is applied to every button. Subclasses
        // extend this by calling super first.
        Context context = itemView.getContext();
        Resources resources = context.getResources();
        int textSize = resources.getDimensionPixelSize(AppResources.DimenRes.news_action_text_size);

        bindLike(textSize);
        bindComment(textSize);

        bindShare(resources, textSize);
        bindReport(textSize);
        bindDownload(textSize);
    }


    @Override
    public void onClick(View v) {
        // When the fast-click guard returns early, the listener is not told. Otherwise it is told
        // even for ids none of the branches matched.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == AppResources.IdRes.news_action_like) {
            onLikeClicked();
            // The bounce plays even when onLikeClicked returned early, for example without
            // network.
            animateBounce(v);
        } else if (id == AppResources.IdRes.news_action_download) {
            onDownloadClicked(v);
        } else if (id == AppResources.IdRes.news_action_comment) {
            openDetail(item, "comment");
        } else if (id == AppResources.IdRes.news_action_report) {
            onReportClicked();
        }

        if (listener != null) {
            listener.onActionClick(v);
        }
    }

    /**
     * Each share creates a fresh SocialPresenter tied to MainActivity.getInstance(). Analytics and
     * statistics are sent right after the share request, not after any confirmation.
     */
    protected void shareToWhatsApp(Context context) {
        SocialPresenter presenter = new SocialPresenter(MainActivity.getInstance());
        presenter.attach(context, null);
        presenter.shareToWhatsApp(item);

        Analytics.logShare("list", "whatsapp", item.contentType);
        NewsDetailPresenter.sendShareStatistics(item, position, "whatsapp", "list_item");
        // 更新分享的数据
        onShared();
    }

    /**
     * The callback refreshes the icon on every result, successful or not. onComplete expects its
     * result to be a Boolean.
     */
    protected void onDownloadClicked(View v) {
        if (clickLocked) {
            return;
        }

        Analytics.logDownload("list", item.contentType);
        NewsOpener.download(v.getContext(), item, item.getFirstImageUrl(), item.newsId, "action_area", new ActionCallback() {
            public void onResult(final ActionResult actionType, Boolean success) {
                refreshDownloadIcon();
            }

            @Override
            public void onComplete(ActionResult actionType, Object result) {
                onResult(actionType, (Boolean) result);
            }
        });
    }

    public void recordItemClick(NewsItem item) {
        // Writes the source and a click action into the item itself before reporting, so these
        // values stay on the item afterwards.
        item.putNewsSource(getSource(isFavorite, item));
        item.extras.putString("action", "click");
        ApiFactory.getInstance().reportClick(item, null);
    }

    /**
     * 打开新闻详情页
     *
     * @param item news item
     * @param form 打开来源
     */
    public void openDetail(NewsItem item, String form) {
        // The position sent along is the bound row's, even when the item passed in differs from
        // the bound one.
        if (ClickUtils.isFastClick()) {
            return;
        }

        NewsDetailPresenter.jumpToDetailActivity(itemView.getContext(),
                position, item, getSource(isFavorite, item), form);
    }

    public void bind(NewsItem item, int position) {
        // Must run before any click or onShared, since all of them read item.
        this.position = position;
        this.item = item;
        handler.removeCallbacksAndMessages(null);

        bindViews();
    }

    /**
     * @param isFavorite 是否属于收藏
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    protected void setLikeIcon(boolean isLike, TextDrawableView txdView) {
        txdView.setActionDrawable(isLike
                ? AppResources.Drawables.home_icon_like_selected
                : AppResources.Drawables.home_icon_like_default);
    }

    /**
     * 摇晃效果
     */
    protected void animateBounce(final View v) {
        // Scales up to 1.05 in 100 ms, then snaps back to 1.0 at once when the animation ends.
        // Each call replaces the listener on the view's shared animator.
        v.animate()
                .scaleY(1.05f)
                .scaleX(1.05f)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setScaleY(1.0f);
                        v.setScaleX(1.0f);
                    }
                })
                .start();
    }

    public void recordLike(NewsItem item) {
        // The third argument is the negation of isRecommendedNotHidden.
        NewsDetailShareHelper.record(item.category, getSource(isFavorite, item),
                !item.isRecommendedNotHidden());
        Analytics.logLike(item, getSource(isFavorite, item));
    }

    protected boolean isDownloadable() {
        // In this class only live-type items get a download button.
        return item.isLiveType();
    }

    /**
     * 图片更新为已下载的标记
     */
    public void refreshDownloadIcon() {
        // The icon reflects isDownloaded, which subclasses may widen.
        boolean hasDownloaded = isDownloaded();
        if (downloadView != null) {
            downloadView.setActionDrawable(hasDownloaded
                    ? AppResources.Drawables.image_downloaded : AppResources.Drawables.image_download);
        }
    }

    protected boolean isDownloaded() {
        // Downloaded means a cache file exists for the item's newsId.
        File file = CacheFileUtils.getCachedFile(context, item.newsId);
        return file != null && file.exists();
    }


    /**
     * 刷新 分享数
     */
    public void onShared() {
        // The count rises at once on every share, but only the last post survives. Two shares 200
        // ms apart add 2 to shareCount and update the badge once.
        handler.removeCallbacksAndMessages(null);
        item.shareCount = item.shareCount + 1;//refresh shares data array
        // After 600 ms the badge, the NewsDataManager cache and an EventBus update are refreshed
        // once with the accumulated count.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareView.setBadgeCount(item.shareCount);

                // 更新 Cache
                NewsDataManager.getInstance().update(item);
                // 数据更新通知
                EventBus.getDefault().post(NewsUpdateEvent.create(item, 16));
            }
        }, 600L);
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    protected void onReportClicked() {
        // Invisible means a favorite item, so nothing opens. The menu presenter is created on
        // first use and reused for later items.
        if (reportView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (actionMenuPresenter == null) {
            actionMenuPresenter = new ActionMenuPresenter(context);
        }

        actionMenuPresenter.show(item, position);
    }

    public View getView() {
        // May be null when the layout lacks the action layout id.
        return actionLayout;
    }

    public void hide() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeFavIcon(boolean isFav, int fromChannelId, boolean isHistory) {
        // The favorite state is stored in item.bookmarked.
        item.bookmarked = isFav;
    }

    @Override
    public void onChangeLikeIcon(NewsItem newItem, boolean isLike, boolean isFromMenu) {
        // The holder may have been rebound to another item since the request, so updates for a
        // different newsId are dropped.
        if (item == null || !item.newsId.equals(newItem.newsId)) {
            return;
        }
        // The selected state comes from newItem.liked while the icon comes from isLike.
        likeView.setSelected(newItem.liked);
        updateLikeBadge(newItem);
        setLikeIcon(isLike, likeView);
    }

    /**
     * Handles share clicks only: the listener is told first, then the item goes to WhatsApp.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onActionClick(v);
            }
            // 默认 WhatsApp 操作
            shareToWhatsApp(v.getContext());
        }
    };

    /**
     * Receives each handled action view after the holder's own handling.
     */
    public interface ActionClickListener {
        void onActionClick(View view);
    }
}
