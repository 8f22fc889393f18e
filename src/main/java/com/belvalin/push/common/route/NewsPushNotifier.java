/*
 * Turns a news push into a notification or a directly opened news screen. onPushData parses the
 * bundle; bigPicture items go through dispatchVideo and the others through dispatchItem, which
 * either fetches the news list from the server first or uses the parsed news. Both paths end in
 * showArticle, which builds extras and a target intent for showNews. showNews loads the image,
 * assembles custom RemoteViews and posts through the base class's showNotification. PushRecord is
 * checked so an item already shown is skipped, except for cached replays and, in dispatchItem,
 * pushes the user opened.
 */
package com.belvalin.push.common.route;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.push.MultiPushNewsActivity;
import com.belvalin.mvp.ui.push.PushRecord;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.json.JsonParser;
import com.belvalin.net.parser.news.PushNewsParser;
import com.belvalin.net.request.PushNewsRequest;
import com.belvalin.push.PushHelper;
import com.belvalin.push.stats.PushStats;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.rom.RomUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsPushNotifier extends BasePushNotifier {

	/**
	 * One static parser shared by all fetch callbacks for turning the news array into NewsItem
	 * objects.
	 */
	private static JsonParser newsParser = new JsonParser();

	protected NewsPushNotifier() {
	}

	private static NewsPushNotifier instance;

	public static NewsPushNotifier getInstance() {
		if (instance == null) {
			instance = new NewsPushNotifier();
		}
		return instance;
	}

	@Override
	protected void onPushData(Bundle data, boolean fromUser) {
		PushNewsItem pushItem = parseItem(data);
		if (pushItem == null) {
			PushStats.parseFailed();
			return;
		}
		if (fromUser) {
			// A push the user opened is never shown as a dialog.
			pushItem.showDialog = false;
		}
		if (pushItem.bigPicture) {
			dispatchVideo(pushItem);
		} else {
			dispatchItem(pushItem);
		}
	}

	public PushNewsItem parseItem(Bundle data) {
		return PushNewsParser.parse(data);
	}

	private void dispatchItem(PushNewsItem pushItem) {
		if (pushItem.needFetch) {
			fetchNewsAndShow(pushItem);
		} else {
			if (pushItem.news == null) {
				return;
			}
			// Returns early only when all three hold: not opened by the user, already shown, and
			// not a cached replay.
			if (!fromUser && PushRecord.hasShown(pushItem.news.newsId) && !pushItem.cachedMsg) {
				return;
			}
			onItemReady(pushItem);
		}
	}

	/**
	 * Shows the ready item; subclasses may show it their own way.
	 */
	public void onItemReady(PushNewsItem item) {
		// Called by both the direct path and the fetch callback, so an override changes both.
		showArticle(item);
	}

	private void dispatchVideo(PushNewsItem pushItem) {
		// Unlike dispatchItem, this does not bypass the check for user-opened pushes, and it needs
		// pushItem.news to be non-null.
		if (PushRecord.hasShown(pushItem.news.newsId) && !pushItem.cachedMsg) {
			return;
		}
		showArticle(pushItem);
	}

	private void showArticle(PushNewsItem pushItem) {
		if (!pushItem.cachedMsg) {
			logPushInfo(pushItem.pushId, "article");
		}

		Bundle data = buildExtras(pushItem);
		Intent intent = buildIntent(pushItem);

		intent.putExtra("news_source", getNewsSource());

		// Always passes true, so articles get the big-picture expanded view and an image loaded
		// without a target size.
		showNews(data, intent, true);
	}

	/**
	 * 从服务器拉取该 push 的新闻，拉取成功后再展示
	 */
	private void fetchNewsAndShow(final PushNewsItem pushItem) {
		// PushStats records every fetch result first; nothing is shown when the response lacks a
		// news key or has an empty array.
		new PushNewsRequest().fetch(pushItem.pushId, new ApiCallback() {

			public void handleResult(ActionResult result, JSONObject data) {
				PushStats.onNewsFetched(result);
				if (data == null || !data.has("news")) {
					return;
				}
				JSONArray newsArr = data.optJSONArray("news");
				if (newsArr == null || newsArr.length() == 0) {
					return;
				}
				// optString yields an empty string for missing keys, so the title and image URL
				// become empty rather than null.
				pushItem.imageUrl = data.optString("img_url");
				pushItem.title = data.optString("title");
				List<NewsItem> newsList = newsParser.parseList(newsArr);

				if (newsList != null && newsList.size() > 0) {
					for (NewsItem nt : newsList) {
						nt.setMarked();
					}
				}
				pushItem.newsList = newsList;

				onItemReady(pushItem);
			}

			@Override
			public void onComplete(ActionResult result, Object data) {
				handleResult(result, (JSONObject) data);
			}
		}, null);
	}

	protected void setDetailClass(Intent intent, NewsItem item) {
		// Audio or topic items open VideoDetailActivity; every other type opens
		// NewsDetailActivity.
		if (item.isAudioType() || item.isTopicType()) {
			intent.setClass(context, VideoDetailActivity.class);
		} else {
			intent.setClass(context, NewsDetailActivity.class);
		}
	}

	protected void showNews(final Bundle data, final Intent contentIntent) {
		showNews(data, contentIntent, false);
	}

	private void showNews(final Bundle data, final Intent contentIntent, final boolean bigPicture) {
		// A user-opened push starts the screen directly, so no notification is posted and the
		// badge is left alone.
		if (this.fromUser) {
			startActivitySafely(contentIntent);
			return;
		}

		// An existing notify_id extra is reused; otherwise a time-based id is chosen and written
		// back so the opened screen knows which notification it came from.
		final int notifyId = contentIntent.getIntExtra("notify_id", (int) System.currentTimeMillis());

		final boolean youtubeNews = data.getBoolean("youtube_news");
		final String title = data.getString("title");
		final String imageUrl = data.getString("img_url");

		contentIntent.putExtra("notify_id", notifyId);

		final String pushId = contentIntent.getStringExtra("push_id");

		final boolean cachedMsg = PushHelper.isCachedMsg(data);

		// With bigPicture the image loads at full size, otherwise at defaultImageSize; only
		// onLoadingComplete is overridden, so the notification is built after a successful load.
		loadImage(imageUrl, bigPicture ? null : defaultImageSize, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Notification notification = null;
				try {
					RemoteViews remoteViews = buildNewsViews(loadedImage, title, youtubeNews);
					NotificationCompat.Builder builder = createBuilder(cachedMsg)
							.setContent(remoteViews)
							.setContentIntent(getActivityPendingIntent(contentIntent));

					setTitleAndText(builder, "", title);
					notification = builder.build();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Heads-up uses the same collapsed view; the expanded view depends on
						// bigPicture.
						notification.headsUpContentView = remoteViews;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						notification.bigContentView = bigPicture ? buildBigPictureViews(loadedImage, title, youtubeNews) : buildBigItemViews(loadedImage, title, youtubeNews);
					}
				} catch (Exception e) {
					// If building fails, notification stays null and is still passed to
					// showNotification, whose own catch then logs it.
					e.printStackTrace();
					Bundle bundle = new Bundle();
					bundle.putString("ex", e.getMessage());
					Analytics.logEvent("push_error_create_remote_views", bundle);
				}

				showNotification(pushId, notifyId, notification);
			}
		});
	}

	protected Bundle buildExtras(PushNewsItem pushItem) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("preview", pushItem.preview);
		bundle.putString("title", pushItem.title);
		bundle.putString("img_url", pushItem.imageUrl);
		// showNews reads the title, img_url and youtube_news values back from this bundle.
		bundle.putBoolean("pull_news", pushItem.isPullNews());
		bundle.putBoolean("youtube_news", pushItem.isYoutubeNews());
		bundle.putBoolean("cached_msg", pushItem.cachedMsg);
		return bundle;
	}

	protected Intent buildIntent(PushNewsItem pushItem) {
		Intent intent = new Intent();

		intent.putExtra("push_id", pushItem.pushId);
		intent.putExtra("push_news_type", pushItem.newsType);
		intent.putExtra("ignore_status", true);

		List<NewsItem> newsList = pushItem.newsList;
		putPushSdk(intent, pushItem.pushId);
		// Any size other than exactly one, zero included, opens MultiPushNewsActivity with the
		// whole list; exactly one opens its detail screen with list_pos 1. newsList must be
		// non-null here.
		if (newsList.size() != 1) {
			intent.setClass(context, MultiPushNewsActivity.class);
			intent.putParcelableArrayListExtra("news", (ArrayList) newsList);
		} else {
			NewsItem item = newsList.get(0);
			setDetailClass(intent, item);
			intent.putExtra("news", item);
			intent.putExtra("list_pos", 1);
		}

		intent.setPackage(context.getPackageName());
		// The time-based URI keeps intents for different pushes distinct under
		// FLAG_UPDATE_CURRENT.
		intent.setData(Uri.parse("article://" + System.currentTimeMillis()));
		return intent;
	}

	protected String getNewsSource() {
		return "s_push";
	}

	private RemoteViews buildNewsViews(Bitmap image, String title, boolean youtubeNews) {

		int layoutRes = AppResources.Layouts.notification_news_item;
		// MIUI takes priority over the special-ROM check; the default layout is used only when
		// neither matches, and buildBigItemViews follows the same order.
		if (RomUtils.isMiui()) {
			layoutRes = AppResources.Layouts.notification_news_item_mi;
		} else {
			if (PushHelper.isSpecialRom()) {
				layoutRes = AppResources.Layouts.notification_news_item_bg;
			}
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutRes);

		// Without a loaded image, both image views keep whatever the layout defines.
		if (image != null) {
			remoteView.setImageViewBitmap(AppResources.IdRes.news_imageview, image);
			remoteView.setImageViewResource(AppResources.IdRes.news_pic_icon, AppResources.Drawables.push_news_bottom_icon);
		}

		remoteView.setTextViewText(AppResources.IdRes.news_item_title_tv, title);

		// A youtube news item gets the play icon.
		if (youtubeNews) {
			remoteView.setImageViewResource(AppResources.IdRes.news_play_icon, AppResources.Drawables.news_video_play);
		}
		return remoteView;
	}

	private RemoteViews buildBigItemViews(Bitmap image, String title, boolean youtubeNews) {

		int layoutRes = AppResources.Layouts.notification_news_big_item;
		if (RomUtils.isMiui()) {
			layoutRes = AppResources.Layouts.notification_news_big_item_mi;
		} else {
			if (PushHelper.isSpecialRom()) {
				layoutRes = AppResources.Layouts.notification_news_big_item_bg;
			}
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutRes);

		if (image != null) {
			remoteView.setImageViewBitmap(AppResources.IdRes.news_imageview, image);
			remoteView.setImageViewResource(AppResources.IdRes.news_pic_icon, AppResources.Drawables.push_news_bottom_icon);
		}

		remoteView.setTextViewText(AppResources.IdRes.news_item_title_tv, title);

		if (youtubeNews) {
			remoteView.setImageViewResource(AppResources.IdRes.news_play_icon, AppResources.Drawables.news_video_play);
		}
		return remoteView;
	}

	private RemoteViews buildBigPictureViews(Bitmap image, String title, boolean youtubeNews) {
		// One layout for every ROM, unlike the other two builders.
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), AppResources.Layouts.notification_news_big_picture);
		if (image != null) {
			remoteView.setImageViewBitmap(AppResources.IdRes.iv_big_picture, image);
		}

		remoteView.setTextViewText(AppResources.IdRes.tv_big_title, title);

		if (youtubeNews) {
			remoteView.setImageViewResource(AppResources.IdRes.news_play_icon, AppResources.Drawables.news_video_play);
		}
		return remoteView;
	}
}
