/*
 * Builds the Me tab's view in code: a name header over a RecyclerView of four menu rows held in
 * one DrawerMenuAdapter. The user, badge count and promotion arguments can be set before or after
 * the view exists. showUser and buildMenu redraw from those fields, and onCreateView calls both so
 * that values set earlier appear. A row's click is routed by its icon resource, and a row that
 * matches none of the listed icons is treated as the notifications row.
 */
package com.belvalin.mvp.ui.main.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.adapters.mixed.DrawerMenuAdapter;
import com.belvalin.beans.MenuItem;
import com.belvalin.core.SessionManager;
import com.belvalin.facebook.User;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.notificationcenter.NotificationCenterActivity;
import com.belvalin.mvp.ui.promotion.util.PromEventLogger;
import com.belvalin.res.AppResources;
import com.belvalin.resources.R;

/**
 * The Me tab: the signed-in user's name over the menu rows (notifications with their unread count,
 * followed media, favorites, make money).
 */
public class MeFragment extends Fragment {
    /**
     * Held for the fragment's whole life; each buildMenu clears it and fills it again.
     */
    private final DrawerMenuAdapter adapter = new DrawerMenuAdapter();
    private TextView userNameView;
    private User user;
    /**
     * Shown in the notifications row title when it is above zero.
     */
    private int badgeCount;
    private Bundle promotionArgs;

    /**
     * Only sets the field and returns the fragment for chaining; the menu picks up the count when
     * onCreateView builds it.
     */
    public MeFragment withBadgeCount(int count) {
        badgeCount = count;
        return this;
    }

    /**
     * The promotion a push asked for: the make-money row opens its "url". The promotion parameter
     * belongs to the promotion page, not to this tab.
     */
    public void setPromotionArgs(Bundle args, String param) {
        promotionArgs = args;
    }

    public void onUserChanged(User user) {
        this.user = user;
        showUser();
    }

    /**
     * Also records in the session whether a badge is shown; the menu is rebuilt only while an
     * activity is attached, since buildMenu reads strings through it.
     */
    public void updateBadgeCount(int count) {
        badgeCount = count;
        SessionManager.getInstance().setBadgeShown(count > 0);
        if (getActivity() != null) {
            buildMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        userNameView = new TextView(context);
        userNameView.setTextSize(18);
        userNameView.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        userNameView.setPadding(padding, padding, padding, padding);
        root.addView(userNameView);
        RecyclerView menuList = new RecyclerView(context);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the height left below the name.
        root.addView(menuList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(Object item) {
                onMenuClick((MenuItem) item);
            }
        });
        showUser();
        buildMenu();
        return root;
    }

    private void showUser() {
        if (userNameView != null) {
            // Falls back to the app name when there is no user or the name is empty.
            userNameView.setText(user != null && !TextUtils.isEmpty(user.name) ? user.name : getString(R.string.app_name));
        }
    }

    private void buildMenu() {
        adapter.clear();
        String notification = getString(R.string.notification);
        // Example: a badge count of 3 gives the title "<notification text> (3)"; a count of zero
        // or less shows the plain text.
        adapter.appendItem(menuItem(badgeCount > 0 ? notification + " (" + badgeCount + ")" : notification,
                R.drawable.push_news_logo));
        adapter.appendItem(menuItem(getString(R.string.following), AppResources.Drawables.me_icon_for_media));
        adapter.appendItem(menuItem(getString(R.string.favorites), AppResources.Drawables.detail_favorite_select_icon));
        adapter.appendItem(menuItem(getString(R.string.make_money), AppResources.Drawables.me_icon_make_money));
        adapter.notifyDataSetChanged();
    }

    private static MenuItem menuItem(String title, int iconRes) {
        MenuItem item = new MenuItem();
        item.title = title;
        item.iconRes = iconRes;
        return item;
    }

    private void onMenuClick(MenuItem item) {
        // Rows are told apart by icon resource, so each icon must stay distinct among the rows
        // buildMenu adds.
        if (item.iconRes == AppResources.Drawables.me_icon_for_media) {
            CategoryNewsActivity.start(getActivity(), "subscribe");
        } else if (item.iconRes == AppResources.Drawables.detail_favorite_select_icon) {
            CategoryNewsActivity.start(getActivity(), "favorite");
        } else if (item.iconRes == AppResources.Drawables.me_icon_make_money) {
            PromEventLogger.logPromEvent("me_make_money");
            // The event is logged on every tap, but a page opens only when the promotion arguments
            // hold a non-empty url.
            String url = promotionArgs != null ? promotionArgs.getString("url", "") : "";
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else {
            // The notifications row: its count counts as seen, and their list opens.
            updateBadgeCount(0);
            startActivity(new Intent(getActivity(), NotificationCenterActivity.class));
        }
    }
}
