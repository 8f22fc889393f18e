/*
 * Shows the list for one category, named by the "category" intent extra, in a container screen
 * with a back button. start builds the intent. initViews maps the trending_news and
 * trending_status aliases to the rec and meme channels, closes the screen when no category is
 * left, and adds the fragment from ChannelPagerAdapter with the intent extras as its arguments.
 */
package com.belvalin.mvp.ui.main.oye.catenews;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.main.channel.ChannelPagerAdapter;
import com.belvalin.res.AppResources;

import de.greenrobot.event.EventBus;

public class CategoryNewsActivity extends BaseActionBarActivity {
	private String category;

	public static void start(Context context, String category) {
		Intent intent = new Intent(context, CategoryNewsActivity.class);
		intent.putExtra("category", category);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutRes.activity_fragment_container;
	}

	@Override
	protected void initViews() {
		category = getIntent().getStringExtra("category");
		Log.e("", "### CategoryNewsActivity : " + category);
		if ("trending_news".equalsIgnoreCase(category)) {
			category = "rec";
		}
		if ("trending_status".equalsIgnoreCase(category)) {
			category = "meme";
		}

		// This check runs after the aliasing, so a null or empty extra finishes the activity
		// before any fragment is created.
		if (TextUtils.isEmpty(category)) {
			finish();
			return;
		}

		Fragment fragment = ChannelPagerAdapter.createFragmentForCategory(category);
		fragment.setArguments(getIntent().getExtras());
		// commitAllowingStateLoss lets the add go through even after state has been saved, at the
		// cost of the change possibly being lost on restore.
		getFragmentManager().beginTransaction().add(AppResources.IdRes.fragment_container, fragment).commitAllowingStateLoss();

		findViewById(AppResources.IdRes.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * NewsNavigator opens details from this activity: the result goes to the list. It is also
	 * re-posted, as SelectCityActivity does, for the local tab's location settings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getFragmentManager().findFragmentById(AppResources.IdRes.fragment_container).onActivityResult(requestCode, resultCode, data);
		EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
	}
}
