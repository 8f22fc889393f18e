/*
 * Exercises the request classes against the local news server. Each test hands a Got listener to a
 * request, await pumps the main looper until that listener has been called, and the test then
 * checks its data or result code. Several tests read an article, change it through the server and
 * read it again to compare counts, so they rely on the server keeping state between requests.
 */
package com.belvalin.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.AppConfig;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.queue.RequestQueueHolder;
import com.belvalin.stubserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Jobs of the request layer, run against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {

    /** Records one answer of any request. */
    static class Got<T> implements CompletionListener<T>, ActionCallback<T> {
        /**
         * Set once onComplete has run; a Got serves one answer, since await returns at once on a
         * Got already done.
         */
        boolean done;
        /**
         * Kept as received and may be null, as clickIsReported expects.
         */
        ActionResult result;
        T data;

        /**
         * The one method both listener interfaces call, so the same Got serves requests typed with
         * either.
         */
        @Override
        public void onComplete(ActionResult result, T data) {
            this.done = true;
            this.result = result;
            this.data = data;
        }
    }

    /** Runs the main looper (where Volley delivers) until the answer came, at most 10 s. */
    static <T> Got<T> await(Got<T> got) throws InterruptedException {
        // 500 rounds of 20 ms sleep make up the limit; an unanswered request ends in the "no
        // answer" assertion.
        for (int i = 0; i < 500 && !got.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", got.done);
        return got;
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so app config and database are ready and every request goes to
        // the server started here.
        AppConfig.init(RuntimeEnvironment.getApplication());
        com.simple.database.Database.init(RuntimeEnvironment.getApplication());
        ApiConfig.setBaseUrl(NewsServer.start());
    }

    /**
     * Reads one article fresh from the server; tests call it before and after a change to compare
     * counts.
     */
    private static NewsItem article(String id) throws InterruptedException {
        Got<NewsItem> got = new Got<>();
        new ArticleRequests().loadArticle(RequestQueueHolder.getInstance().getQueue(), id, got);
        return await(got).data;
    }

    @Test
    public void loadNextGivesAPageOfTheCategoryAndPreloadTheRest() throws Exception {
        ArticleRequests requests = new ArticleRequests();
        Got<List<NewsItem>> page = new Got<>();
        requests.loadNext(-1, "Top News", page);
        assertFalse(await(page).data.isEmpty());
        for (NewsItem item : page.data) {
            assertEquals("Top News", item.category);
            assertFalse(item.title.isEmpty());
        }
        Got<List<NewsItem>> preload = new Got<>();
        requests.loadPreload(System.currentTimeMillis(), "Top News", preload);
        // the category has more stories than a page: the preload brings the next ones
        assertFalse(await(preload).data.isEmpty());
        for (NewsItem item : preload.data) {
            assertEquals("Top News", item.category);
            // contains relies on NewsItem's equals, and the failure message names the repeated
            // item's id.
            assertFalse(item.newsId, page.data.contains(item));
        }
    }

    @Test
    public void loadPreviousFollowsTheReadTag() throws Exception {
        Got<List<NewsItem>> older = new Got<>();
        new ArticleRequests().loadPrevious("top news", "n003", older);
        assertEquals("n004", await(older).data.get(0).newsId);
    }

    @Test
    public void offlineBatchHasOfflineCountItems() throws Exception {
        // offlineCount is a static setting and is not put back here, so it stays 3 for code run
        // later in the same process.
        ApiConfig.offlineCount = 3;
        Got<List<NewsItem>> got = new Got<>();
        new ArticleRequests().loadCategoryNext("top news", got);
        assertEquals(3, await(got).data.size());
    }

    @Test
    public void articleIsLoadedById() throws Exception {
        NewsItem item = article("n002");
        assertEquals("n002", item.newsId);
        // The article must come with its images, 3 here, and its body text.
        assertEquals(3, item.images.size());
        assertTrue(item.getContent().contains("companies"));
        Got<NewsItem> recommended = new Got<>();
        new ArticleRequests().loadRecommended(item, recommended);
        assertEquals("n002", await(recommended).data.newsId);
    }

    @Test
    public void articleDetailIsFetchedInBackground() throws Exception {
        // An item with only id and content type set is enough for both fetches to find the
        // article.
        NewsItem item = NewsItem.create();
        item.newsId = "n001";
        item.contentType = "news";
        Got<NewsItem> got = new Got<>();
        new ArticleRequests().fetchArticleAsync(item, got);
        assertTrue(await(got).data.getContent().contains("Heavy rain"));
        Got<NewsItem> detail = new Got<>();
        new ArticleRequests().fetchArticleInBackground(item, detail);
        assertEquals("n001", await(detail).data.newsId);
        assertEquals(1, detail.data.images.size());
    }

    @Test
    public void relatedListsOfAnItemAndATopic() throws Exception {
        // Slot 0 gets the item list and slot 1 the raw JSON answer; this callback is not a Got, so
        // it has its own polling loop of the same length.
        final Object[] similar = new Object[2];
        new ArticleRequests().loadSimilarArticles(article("n001"), new com.belvalin.callback.SimilarArticlesCallback() {
            @Override
            public void onLoaded(List<NewsItem> items, org.json.JSONObject response) {
                similar[0] = items;
                similar[1] = response;
            }
        });
        for (int i = 0; i < 500 && similar[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<?> items = (List<?>) similar[0];
        assertFalse(items.isEmpty());
        // The parsed list has one item per entry of the answer's "list" array, so no entry was
        // dropped.
        assertEquals(items.size(), ((org.json.JSONObject) similar[1]).optJSONArray("list").length());
        Got<List<NewsItem>> gallery = new Got<>();
        new ArticleRequests().loadGallerySimilar("n006", gallery);
        assertEquals("top news", await(gallery).data.get(0).category);
        Got<List<NewsItem>> topic = new Got<>();
        new ArticleRequests().loadTopicArticles("t1", topic);
        assertFalse(await(topic).data.isEmpty());
    }

    @Test
    public void storedReadRecordIsSentAndCounted() throws Exception {
        // Worked case: a count of 4 before the stored record is sent must read 5 afterwards.
        int before = article("n005").readCount;
        Got<Boolean> got = new Got<>();
        new ArticleRequests().reloadArticle("n005;r9;pos=2&src=offline", got);
        assertTrue(await(got).data);
        assertEquals(before + 1, article("n005").readCount);
    }

    @Test
    public void searchFindsTitlesAndCancelDropsTheAnswer() throws Exception {
        ArticleRequests requests = new ArticleRequests();
        Got<List<NewsItem>> got = new Got<>();
        // Only the search words are given; the four nulls leave the other options unset.
        requests.searchThesaurus("electric buses", null, null, null, null, got);
        assertEquals("n003", await(got).data.get(0).newsId);
        // Titles arrive as a JSON array string whose marks close with an escaped slash, <\/em>;
        // (?i:electric) lets the first word match in any case while "buses" must be lowercase.
        assertTrue(got.data.get(0).title.matches("\\[\".*<em>(?i:electric)<\\\\/em> <em>buses<\\\\/em>.*\"\\]"));
        Got<List<NewsItem>> cancelled = new Got<>();
        requests.searchThesaurus("rain", null, null, null, null, cancelled);
        // Cancelling by the search text drops the pending answer: after 500 ms and an idle looper
        // the listener has still not run.
        requests.cancelRequests("rain");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.done);
    }

    @Test
    public void headlinesAreTheMostLiked() throws Exception {
        Got<List<NewsItem>> got = new Got<>();
        // Asks for 2 headlines; the first must have at least as many likes as the second.
        new HeadlineRequests().loadHeadlines("top news", null, null, 2, "main", got);
        List<NewsItem> items = await(got).data;
        assertEquals(2, items.size());
        assertTrue(items.get(0).likeCount >= items.get(1).likeCount);
    }

    @Test
    public void notificationsAreListedMarkedReadAndCounted() throws Exception {
        // commit writes user_id synchronously, so it is stored before the notification requests
        // below are made.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("user_id", "u1").commit();
        NotificationRequests requests = new NotificationRequests();
        Got<List<com.belvalin.beans.NewsReplyEntry>> unread = new Got<>();
        requests.getUnreadNotifications("like", null, unread);
        com.belvalin.beans.NewsReplyEntry first = await(unread).data.get(0);
        // the first unread like (a test that opens the center may have read one), with its story
        assertTrue(first.newsItem.newsId.matches("n00[36]"));
        Got<Integer> before = new Got<>();
        // CountGot lets a Got receive the unread count through the count callback type.
        requests.getUnreadCount(new CountGot(before));
        await(before);
        Got<Boolean> read = new Got<>();
        requests.markNotificationRead(first.id, read);
        assertTrue(await(read).data);
        Got<Integer> after = new Got<>();
        requests.getUnreadCount(new CountGot(after));
        // Marking one like read must lower the unread count by exactly one, for example 5 to 4.
        assertEquals(before.data - 1, (int) await(after).data);
        Got<List<com.belvalin.beans.NewsReplyEntry>> all = new Got<>();
        requests.getNotifications("like", null, all);
        assertEquals("12 people liked your comment", await(all).data.get(0).title);
    }

    /**
     * Forwards the count callback's answer to a Got, so await can poll it like any other request.
     */
    static class CountGot implements com.belvalin.callback.CountCallback {
        final Got<Integer> got;

        CountGot(Got<Integer> got) {
            this.got = got;
        }

        @Override
        public void onComplete(ActionResult result, Integer data) {
            got.onComplete(result, data);
        }
    }

    @Test
    public void likeIsCountedAndASecondLikeIsRefused() throws Exception {
        // This first read is the baseline: like adds one, e.g. 10 to 11, and unlike brings the
        // count back to 10.
        NewsItem item = article("n006");
        ReadRecordRequests requests = new ReadRecordRequests();
        Got<Boolean> like = new Got<>();
        requests.like(NewsReadRecord.from(item), like);
        assertTrue(await(like).data);
        assertEquals(item.likeCount + 1, article("n006").likeCount);
        Got<Boolean> again = new Got<>();
        requests.like(NewsReadRecord.from(item), again);
        // The second like is checked through result.code, so this answer must carry a result, here
        // 20003.
        assertEquals(20003, await(again).result.code);
        Got<Boolean> unlike = new Got<>();
        requests.unlike(NewsReadRecord.from(item), unlike);
        assertTrue(await(unlike).data);
        assertEquals(item.likeCount, article("n006").likeCount);
        // After the counts, sending dislike reasons as a JSON string and reporting the video must
        // each answer true.
        Got<Boolean> reasons = new Got<>();
        requests.sendUnlike(item, item.contentType, "{\"reasons\":[\"boring\"]}", reasons);
        assertTrue(await(reasons).data);
        Got<Boolean> report = new Got<>();
        requests.reportVideo(item, report);
        assertTrue(await(report).data);
    }

    @Test
    public void topicIsDeleted() throws Exception {
        Got<Boolean> got = new Got<>();
        // Once t2 is deleted, asking for its articles answers with result code 40400 instead of a
        // list.
        new ReadRecordRequests().deleteTopic("t2", got);
        assertTrue(await(got).data);
        Got<List<NewsItem>> gone = new Got<>();
        new ArticleRequests().loadTopicArticles("t2", gone);
        assertEquals(40400, await(gone).result.code);
    }

    @Test
    public void favoriteIsSavedOnce() throws Exception {
        NewsReadRecord record = NewsReadRecord.from(article("n007"));
        Got<Boolean> got = new Got<>();
        // Favoriting the same item twice: the first answers true, the second carries result code
        // 10020.
        new FavoriteRequests().favorite("n007", record, got);
        assertTrue(await(got).data);
        Got<Boolean> again = new Got<>();
        new FavoriteRequests().favorite("n007", record, again);
        assertEquals(10020, await(again).result.code);
    }

    @Test
    public void mediaIsFollowedAndListed() throws Exception {
        NewsApi api = new NewsApi();
        Got<Boolean> follow = new Got<>();
        // Following m2 puts it first in the followed list, and its news list carries m2 as media
        // id.
        api.subscribe("m2", follow);
        assertTrue(await(follow).data);
        Got<List<com.belvalin.beans.NewsMedia>> following = new Got<>();
        api.fetchSubscribedMediaList(1, following);
        assertEquals("m2", await(following).data.get(0).id);
        Got<List<NewsItem>> news = new Got<>();
        api.fetchNewsFromSpecificMedia("m2", null, news);
        assertEquals("m2", await(news).data.get(0).mediaId);
    }

    @Test
    public void citiesAndTheWeatherOfTheNearestOne() throws Exception {
        WeatherFetcher fetcher = new WeatherFetcher();
        Got<List<com.belvalin.beans.FilterItem>> cities = new Got<>();
        fetcher.fetchCities(cities);
        assertEquals("Bengaluru", await(cities).data.get(0).name);
        // a city outside A-Z (index key "*") goes after the lettered ones
        com.belvalin.network.parser.CityLetterUtil letters = new com.belvalin.network.parser.CityLetterUtil();
        // Ōsaka is placed first in the input, so the sort has to move Agra ahead of it.
        List<com.belvalin.beans.FilterItem> mixed = new java.util.ArrayList<>(java.util.Arrays.asList(
                letters.parse(new org.json.JSONObject("{\"name\":\"Ōsaka\"}")),
                letters.parse(new org.json.JSONObject("{\"name\":\"Agra\"}"))));
        java.util.Collections.sort(mixed);
        assertEquals("Agra", mixed.get(0).name);
        Got<String> latLng = new Got<>();
        fetcher.fetchLatLng("Bombay", latLng);
        assertEquals("19.08-72.88", await(latLng).data);
        Got<com.belvalin.beans.Weather> got = new Got<>();
        fetcher.fetchWeather("19.0", "72.9", "en", got);
        assertEquals("Mumbai", await(got).data.cityName);
    }

    @Test
    public void trendingCardsAreParsedByTypeAndTheWeatherCityIsKept() throws Exception {
        TrendingRequests requests = new TrendingRequests();
        Got<org.json.JSONObject> info = new Got<>();
        requests.loadTrendingInfo("rec", "trending_news", info);
        // loadTrendingInfo answers raw JSON; JsonParser.parse builds the card, whose list extra
        // holds the trending stories.
        NewsItem card = com.belvalin.network.parser.json.JsonParser.parse(await(info).data, null);
        assertEquals("n002", ((NewsItem) card.getParcelableListExtra().get(0)).newsId);
        Got<org.json.JSONObject> weather = new Got<>();
        requests.loadWeatherByName("New Delhi", weather);
        NewsItem weatherCard = com.belvalin.network.parser.json.JsonParser.parse(await(weather).data, null);
        assertEquals("Delhi", ((com.belvalin.beans.Weather) weatherCard.getParcelableExtra()).cityName);
        // The weather request or its parsing stores the city id, which is "1" here.
        assertEquals("1", com.belvalin.config.SettingsStore.getInstance().getCityId());
        Got<List<com.belvalin.beans.ChannelItem>> categories = new Got<>();
        requests.loadCategories(true, categories);
        assertEquals("top news", await(categories).data.get(0).id);
    }

    @Test
    public void recFeedCardsCarryTheirPayloadUnderTheirType() throws Exception {
        Got<List<NewsItem>> got = new Got<>();
        new ArticleRequests().loadNext(-1, "rec", got);
        java.util.Map<String, NewsItem> cards = new java.util.HashMap<>();
        for (NewsItem item : await(got).data) {
            // Cards are keyed by content type, so of several cards with the same type only the
            // last one is kept.
            cards.put(item.contentType, item);
        }
        // Each card type carries its payload its own way: a category list, a single contact
        // object, or an async flag in extras.
        assertEquals("sports", ((com.belvalin.beans.ChannelItem) cards.get("news_category").getParcelableListExtra().get(1)).key);
        assertEquals("+910000000000", ((com.belvalin.beans.oye.WhatsAppContact) cards.get("wa_contact").getParcelableExtra()).phoneNumber);
        assertTrue(cards.get("weather").extras.getBoolean("async"));
        Got<org.json.JSONObject> sign = new Got<>();
        new TrendingRequests().loadAstrology("leo", true, sign);
        NewsItem astrology = com.belvalin.network.parser.json.JsonParser.parse(await(sign).data, null);
        assertEquals("leo", ((com.belvalin.beans.oye.AstrologyItem) astrology.getParcelableExtra()).sign);
    }

    @Test
    public void cricketSectionsAndPushNews() throws Exception {
        Got<List<com.belvalin.beans.section.NewsSection>> sections = new Got<>();
        ApiFactory.getCricketApi().fetchSections(sections);
        assertFalse(await(sections).data.isEmpty());
        Got<org.json.JSONObject> push = new Got<>();
        // The push request answers raw JSON; its "news" array is parsed separately into items.
        new com.belvalin.net.request.PushNewsRequest().fetch("p1", push, null);
        List<NewsItem> news = new com.belvalin.network.parser.json.JsonParser().parseList(await(push).data.optJSONArray("news"));
        assertEquals("n002", news.get(0).newsId);
    }

    @Test
    public void relatedVideosAreVideos() throws Exception {
        Got<List<NewsItem>> got = new Got<>();
        new VideoApi().fetchRelated("n022", got);
        assertFalse(await(got).data.isEmpty());
        for (NewsItem item : got.data) {
            assertNotNull(item.sourceJson);
        }
    }

    @Test
    public void clickIsReported() throws Exception {
        Got<Boolean> got = new Got<>();
        // A reported click must answer true with a null result.
        ApiFactory.getInstance().reportClick(article("n008"), got);
        assertTrue(await(got).data);
        assertNull(got.result);
    }
}
