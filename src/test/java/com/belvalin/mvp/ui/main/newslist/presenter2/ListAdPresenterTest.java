package com.belvalin.mvp.ui.main.newslist.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.google.android.gms.ads.AdLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdPresenterTest {

    @After
    public void tearDown() {
        AdLoader.setLoadError(null);
    }

    private static NewsListView viewOf(final NewsListAdapter adapter) {
        return (NewsListView) Proxy.newProxyInstance(NewsListView.class.getClassLoader(),
                new Class<?>[]{NewsListView.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getAdapter")) {
                            return adapter;
                        }
                        Class<?> t = m.getReturnType();
                        return t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null;
                    }
                });
    }

    @Test
    public void adGoesAfterTheFirstVisibleRowAndAFailedLoadAddsNothing() {
        NewsListAdapter adapter = new NewsListAdapter();
        List<NewsItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            NewsItem item = NewsItem.create();
            item.newsId = "n" + i;
            item.hot = true;
            item.needsRefresh = true;
            items.add(item);
        }
        adapter.addItems(items);
        ListAdPresenter presenter = new ListAdPresenter();
        presenter.attach(RuntimeEnvironment.getApplication(), viewOf(adapter));

        presenter.requestNativeAd("ca-app-pub-test/1", adapter.getDataSet(), false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<NewsItem> rows = adapter.getDataSet();
        assertEquals(4, rows.size());
        assertNotNull(rows.get(1).adItem);
        assertEquals(26, rows.get(1).itemType);
        assertTrue(rows.get(0).disabled);

        AdLoader.setLoadError(3);
        presenter.requestNativeAd("ca-app-pub-test/1", rows, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, adapter.getDataSet().size());
        presenter.detach();
    }
}
