/*
 * Sends subscribe and unsubscribe requests for a media id and spreads each outcome three ways: a
 * toast, a SubscribeEvent on the default EventBus, and onSubscribeResult on the attached view.
 * handleStatusCode runs first on every response. Only when it returns false does the Boolean
 * result decide the reported state.
 */
package com.belvalin.mvp.ui.subscribe.presenters;

import android.content.Context;

import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.subscribe.views.SubscribeView;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.NewsApi;
import com.belvalin.network.ActionResult;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.events.subscribe.SubscribeEvent;
import com.belvalin.res.AppResources;

public class SubscribePresenter extends BasePresenter<SubscribeView> {
	NewsApi api = ApiFactory.getApi();

	public void subscribe(final String mediaId) {
		api.subscribe(mediaId, new ActionCallback() {

			public void onResult(ActionResult code, Boolean result) {
				// Reaching the Boolean path needs a null code. The reported state is subscribed
				// only for a true result; null and false both give false and a failed toast.
				boolean handled = handleStatusCode(code, mediaId, 1);
				if (!handled) {
					// Without a context, no event, toast or view callback happens.
					if (getContext() == null) return;
					boolean subscribe = result != null && result;
					postSubscribeEvent(mediaId, subscribe);
					String title = result == null || !result ? getString(AppResources.Strings.failed) :
							getString(AppResources.Strings.successed);
					ToastUtils.show(getContext(), getString(AppResources.Strings.subscribe) + " " + title);
					if (getView() == null) return;
					getView().onSubscribeResult(mediaId, subscribe);
				}
			}

			@Override
			public void onComplete(ActionResult code, Object data) {
				onResult(code, (Boolean) data);
			}
		});
	}

	public void unSubscribe(final String mediaId) {
		api.unSubscribe(mediaId, new ActionCallback() {

			public void onResult(ActionResult code, Boolean result) {
				boolean handled = handleStatusCode(code, mediaId, 2);
				if (!handled) {
					if (getContext() == null) return;
					// The reported state is the inverse of success: true means the media is no
					// longer subscribed, so false is reported. A false or null result keeps true
					// and shows a failed toast.
					boolean subscribe = !(result != null && result);
					postSubscribeEvent(mediaId, subscribe);
					String title = result != null && result ? getString(AppResources.Strings.successed) :
							getString(AppResources.Strings.failed);
					ToastUtils.show(getContext(), getString(AppResources.Strings.unfollow) + " " + title);
					if (getView() == null) return;
					getView().onSubscribeResult(mediaId, subscribe);
				}
			}

			@Override
			public void onComplete(ActionResult code, Object data) {
				onResult(code, (Boolean) data);
			}
		});
	}

	private void postSubscribeEvent(String mediaId, boolean subscribe) {
		SubscribeEvent event = new SubscribeEvent();
		event.type = 1;
		event.mediaId = mediaId;
		event.subscribed = subscribe;
		de.greenrobot.event.EventBus.getDefault().post(event);
	}

	// Any non-null result code counts as handled; 50002 and 50003 also report the subscription state.
	private boolean handleStatusCode(ActionResult code, String mediaId, int type) {
		if (code != null) {
			String title;
			// 50002 reports subscribed with a subscribe-succeeded toast, and 50003 reports not
			// subscribed with a following-succeeded toast. Both go through
			// notifySubscriptionChanged.
			if (code.code == 50002) {
				title = getString(AppResources.Strings.subscribe) + " " + getString(AppResources.Strings.successed);
				notifySubscriptionChanged(mediaId, true, getContext(), title);
				return true;
			} else if (code.code == 50003) {
				title = getString(AppResources.Strings.following) + " " + getString(AppResources.Strings.successed);
				notifySubscriptionChanged(mediaId, false, getContext(), title);
				return true;
			}
			return true;
		}
		return false;
	}

	private void notifySubscriptionChanged(String mediaId, boolean subscribe, Context context, String message) {
		// Updates the view if attached, shows the toast, then posts the event, so listeners hear
		// about the change even when the view is gone.
		if (getView() != null)
			getView().onSubscribeResult(mediaId, subscribe);
		ToastUtils.show(getContext(), message);
		postSubscribeEvent(mediaId, subscribe);
	}
}
