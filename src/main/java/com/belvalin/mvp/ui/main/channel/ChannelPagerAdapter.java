/*
 * Maps a list of channels to pager pages. setChannels fills the shared channelItems list, getCount
 * and getPageTitle read it, and getItem turns each position's category into a fragment. A
 * position's category is the channel's category, or its name when that is empty.
 * createFragmentForCategory picks the fragment class from it through a fixed order of checks. Each
 * new fragment gets that category string under the "category" argument key.
 */
package com.belvalin.mvp.ui.main.channel;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.beans.ChannelItem;
import com.belvalin.config.CityPreference;
import com.belvalin.mvp.ui.elections.ElectionFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.CalculateNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.CricketNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.FavoriteNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.GifNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.LocalNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.SubscribeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.VideoCategoryNewsFragment;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Holds the channels in page order. setChannels refills it in place, so this same list object
     * lasts as long as the adapter.
     */
    final List<ChannelItem> channelItems = new ArrayList<ChannelItem>();

    public ChannelPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The checks run in order and the first match wins, so the order decides overlaps. For
     * example, "funny_video" is caught by the video set before the "funny" substring test and gets
     * VideoCategoryNewsFragment, while "funny_gif" falls through to GifNewsFragment. The category
     * must be non-null, since the first check calls a method on it. Any unmatched name gets
     * NewsListFragment.
     */
    public static Fragment createFragmentForCategory(String category) {
        // Runs before any lowercasing, because isLocalCategory already compares without regard to
        // case.
        if (ChannelPagerAdapter.isLocalCategory(category)) {
            return new LocalNewsFragment();
        } else if (category.toLowerCase().equals("rec")) {
            return new ForUNewsFragment();
        } else {
            Log.e("", "### category : " + category.toLowerCase());

            if (ChannelPagerAdapter.isVideoCategory(category.toLowerCase()))
                return new VideoCategoryNewsFragment();
            else if (category.toLowerCase().contains("funny"))
                return new GifNewsFragment();
            else if (category.toLowerCase().contains("meme"))
                return new CalculateNewsFragment();
            else if (category.toLowerCase().equals("cricket"))
                return new CricketNewsFragment();
            else if (category.toLowerCase().equals("favorite"))
                return new FavoriteNewsFragment();
            else if (category.toLowerCase().equals("subscribe"))
                return SubscribeFragment.newInstance();
            else if (category.toLowerCase().equals("up-elections")) {
                return new ElectionFragment();
            } else {
                return new NewsListFragment();
            }
        }
    }

    /**
     * Exact, case-sensitive match against a fixed set of video keys, so callers pass a lowercased
     * name.
     */
    @SuppressWarnings("RedundantIfStatement")
    private static boolean isVideoCategory(String category) {
        if (category.equals("video") ||
                category.equals("funny_video") ||
                category.equals("tv_show") ||
                category.equals("tv_series") ||
                category.equals("movies") ||
                category.equals("music_video") ||
                category.equals("best_wishes_video") ||
                category.equals("devotion_video") ||
                category.equals("love_video") ||
                category.equals("inspiration") ||
                category.equals("prank") ||
                category.equals("hi_tech") ||
                category.equals("news_video") ||
                category.equals("bollywood_gossip")
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for "local" or for the city saved in CityPreference, case ignored. With "Pune" saved, a
     * "PUNE" channel opens LocalNewsFragment; with no city saved, only "local" matches.
     */
    private static boolean isLocalCategory(String category) {
        String cityName = CityPreference.getInstance().getCityName();
        return category.equalsIgnoreCase("local") || category.equalsIgnoreCase(cityName);
    }

    @Override
    public Fragment getItem(int position) {

        // A channel with an empty category and the name "Cricket" yields "Cricket", which becomes
        // CricketNewsFragment after lowercasing.
        String category = getCategoryName(position);

        final Fragment fragment = createFragmentForCategory(category);
        // The category is stored as given, not lowercased, so the fragment sees the same string
        // the channel carries.
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * An empty list is ignored and the previous channels stay. Otherwise the entries are copied
     * into the adapter's own list, so later changes to the caller's list don't alter the pages.
     */
    public void setChannels(List<ChannelItem> channelItems) {
        if (ListUtils.isEmpty(channelItems)) {
            return;
        }
        this.channelItems.clear();
        this.channelItems.addAll(channelItems);
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the adapter's pages directly.
     */
    public List<ChannelItem> getChannels() {
        return channelItems;
    }

    @Override
    protected String getCategoryName(int pos) {
        ChannelItem channelItem = channelItems.get(pos);
        if (TextUtils.isEmpty(channelItem.category)) {
            return channelItem.name;
        } else {
            return channelItem.category;
        }
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title always uses the display name, even when a separate category key chooses the
        // fragment.
        return channelItems.get(position).name;
    }
}
