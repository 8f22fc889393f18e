package com.belvalin.mvp.ui.elections;

import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;

/**
 * The "up-elections" channel: the news list of that category (the pager passes it as the
 * "category" argument).
 */
public class ElectionFragment extends NewsListFragment {
}
