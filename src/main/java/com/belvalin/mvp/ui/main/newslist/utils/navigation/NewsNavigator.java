/*
 * Starts the screens that follow a tap on a list item: a detail page chosen by item kind, the
 * special-topic page, or an install broadcast for app items. The detail and topic paths hand the
 * item over through NewsDetailHelper.setCurrentItem rather than through the intent, so it is set
 * just before the target starts. Only the detail path waits for a result, with request code 1000.
 */
package com.belvalin.mvp.ui.main.newslist.utils.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.app.session.AppSession;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.bus.AppEventBus;
import com.belvalin.mvp.ui.newsdetail.GifDetailActivity;
import com.belvalin.mvp.ui.newsdetail.ImageDetailActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.receiver.update.InstallApkReceiver;
import com.belvalin.tracking.analytics.Analytics;

/**
 * Helper class to start other Activities.
 */
public class NewsNavigator {

	public static void openNewsDetail(Activity activity,
			NewsItem item, Bundle extras) {
		// Session state and the event bus are reset before every detail open, even when the item
		// is then routed to a category list.
		AppSession.getInstance().clear();
		AppEventBus.getInstance().release();

		// Special categories never reach a detail page; CategoryRouter decides by itemType, and
		// unknown codes open nothing.
		if (NewsItemTypeResolver.isSpecialCategory(item.contentType)) {
			CategoryRouter.openCategory(activity, item);
			return;
		}

		Class<?> dest = null;

		if (item.isAudioType() || item.isTopicType()) {
			dest = VideoDetailActivity.class;
		} else if (item.isVideoType()) {
			dest = GifDetailActivity.class;
		} else if (item.isLiveType()) {
			dest = ImageDetailActivity.class;
		} else {
			dest = NewsDetailActivity.class;
		}

		Intent intent = new Intent();
		intent.setClass(activity, dest);
		if (extras != null) {
			intent.putExtras(extras);
		}
		NewsDetailHelper.setCurrentItem(item);
		// Request code 1000 comes back to the caller's onActivityResult; CategoryNewsActivity
		// passes any such result on to its fragment.
		activity.startActivityForResult(intent, 1000);
	}

	public static void openSpecialTopic(Activity activity, NewsItem newsItem) {
		Intent intent = new Intent(activity, SpecialNewsActivity.class);
		intent.putExtra("news_source", "topic");

		NewsDetailHelper.setCurrentItem(newsItem);
		activity.startActivity(intent);
	}

	// 打开安装应用的过程
	public static void launchInstaller(Activity activity,
			NewsItem newsItem) {
		Intent installerIntent = new Intent(BelvaLinApp.getContext(),
				InstallApkReceiver.class);
		installerIntent.setAction("com.install.apk");
		installerIntent.putExtra("app_info", newsItem.appInfo);
		// The current time in milliseconds goes into the data URI, so each install broadcast
		// carries a different URI.
		Uri uri = Uri.parse("install://" + System.currentTimeMillis());
		installerIntent.setData(uri);
		activity.sendBroadcast(installerIntent);
		Analytics.logInstallClick(newsItem.appInfo.appId, "article_list");
	}
}
