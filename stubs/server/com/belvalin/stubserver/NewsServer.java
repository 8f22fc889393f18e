package com.belvalin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's news API: serves every path under one base URL on 127.0.0.1, from the
 * JSON files in stubs/server/data and the state that requests store (likes, shares, favorites,
 * follows, uploads, ...). Test class path only.
 */
public class NewsServer implements HttpHandler {
    static final int PAGE = 10;
    static final Set<String> CARD_TYPES = new HashSet<>(Arrays.asList("weather", "astrology", "news_category",
            "trending_news", "trending_status", "funny_video", "movies", "tv_series", "tv_show", "wa_contact"));

    static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(20003, "You already like this story");
        MESSAGES.put(20004, "You have not liked this story");
        MESSAGES.put(10020, "This story is already saved");
        MESSAGES.put(10021, "This story is not saved");
        MESSAGES.put(50002, "You already follow this source");
        MESSAGES.put(50003, "You do not follow this source");
    }

    private static HttpServer server;
    private static NewsServer instance;

    private final File dataDir;
    private final String base;
    // Data, read once from the files.
    private final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
    private final List<String> order = new ArrayList<>();
    private final List<Object> categories, signs, cities, media, notifications, pushes;
    private final Map<String, Object> topics = new LinkedHashMap<>();
    private final Map<String, Object> trending, weather;
    // Stored state.
    private final Map<String, Map<String, Integer>> counters = new HashMap<>();
    private final Map<String, Map<String, Integer>> dislikeReasons = new HashMap<>();
    private final Set<String> liked = new HashSet<>();
    private final List<String> favorites = new ArrayList<>();
    private final List<String> following = new ArrayList<>();
    private final Set<String> readNotifications = new HashSet<>();
    private final Map<String, Set<String>> served = new HashMap<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final Map<String, Object> tokens = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<String> uploadIds = new ArrayList<>();
    private String sign;
    private Object userCity;

    /** Starts the server once (data from stubs/server/data or -Dnewsserver.data) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            File dir = new File(System.getProperty("newsserver.data", "stubs/server/data"));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            instance = new NewsServer(dir, "http://127.0.0.1:" + s.getAddress().getPort() + "/");
            s.createContext("/", instance);
            s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "news-server");
                    t.setDaemon(true);
                    return t;
                }
            }));
            s.start();
            server = s;
        }
        return instance.base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            instance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        new CountDownLatch(1).await();
    }

    private NewsServer(File dataDir, String base) throws IOException {
        this.dataDir = dataDir;
        this.base = base;
        for (Object o : list(read("items.json"), "items")) {
            Map<String, Object> item = map(o);
            items.put(str(item, "id"), item);
            order.add(str(item, "id"));
        }
        categories = list(read("categories.json"), "list");
        signs = list(read("astrology.json"), "list");
        cities = list(read("cities.json"), "list");
        media = list(read("media.json"), "list");
        notifications = list(read("notifications.json"), "list");
        pushes = list(read("pushes.json"), "list");
        for (Object t : list(read("topics.json"), "list")) {
            topics.put(str(map(t), "id"), t);
        }
        trending = map(read("trending.json"));
        weather = map(read("weather.json"));
    }

    private Object read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return Json.parse(text.replace("${base}", base));
    }

    // ---- HTTP ----

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod();
            List<String> path = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) {
                    path.add(s);
                }
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                r = route(method, path, q, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = error(500, 50000);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("[&?]")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Reply route(String method, List<String> p, Map<String, String> q, byte[] body) throws IOException {
        String p0 = seg(p, 0), p1 = seg(p, 1), p2 = seg(p, 2), p3 = seg(p, 3);
        boolean get = method.equals("GET"), post = method.equals("POST"), delete = method.equals("DELETE");
        switch (p0) {
            case "categories":
                if (get && p.size() == 4 && p2.equals("articles") && p3.equals("headline")) {
                    return json(envelope(headlines(p1, intParam(q, "top_n", PAGE))));
                }
                if (get && p.size() == 4 && (p2.equals("articles") || p2.equals("videos"))) {
                    Map<String, Object> city = findCity(q.get("city"));
                    String feed = p2.equals("videos") ? "videos"
                            : p1.equals("local") ? "local:" + (city == null ? low(q.get("city")) : str(city, "key")) : p1;
                    return json(feed(feed, p3, q));
                }
                break;
            case "trending":
                if (get && p1.equals("cards") && p.size() == 3) {
                    return json(feed("rec", p2, q));
                }
                if (get && p1.equals("category")) {
                    return json(envelope(channelList(!"0".equals(q.get("all")))));
                }
                if (get && p1.equals("astrology")) {
                    return astrology(q.get("name"), "1".equals(q.get("manual")));
                }
                if (get && p1.equals("info")) {
                    return trendingInfo(q.get("type"));
                }
                if (get && p1.equals("weather")) {
                    Map<String, Object> city = findCity(q.containsKey("city_id") ? q.get("city_id") : q.get("city_name"));
                    return city == null ? error(404, 40400) : json(weatherCard(city));
                }
                break;
            case "articles":
                return articles(method, p, q, body);
            case "thesaurus":
                if (get && p1.equals("words")) {
                    return json(envelope(search(q.get("words"), intParam(q, "from", 0), intParam(q, "size", PAGE))));
                }
                break;
            case "topics":
                Map<String, Object> topic = map(topics.get(p1));
                if (topic == null) {
                    return error(404, 40400);
                }
                if (delete) {
                    topics.remove(p1);
                    return ok();
                }
                Map<String, Object> t = envelope(outList(strings(topic.get("items"))));
                t.put("title", topic.get("title"));
                return json(t);
            case "users":
                if (p1.equals("mine") && p2.equals("notifications")) {
                    return notificationsRoute(p, q);
                }
                if (p1.equals("mine") && p2.equals("favorites") && get) {
                    return json(envelope(outList(favorites)));
                }
                if (p1.equals("mine") && p2.equals("city")) {
                    if (post) {
                        userCity = Json.parse(new String(body, StandardCharsets.UTF_8));
                        // A chosen city's local feed starts over: the app clears its list for it.
                        Map<String, Object> chosen = findCity(str(map(userCity), "city"));
                        served.remove("local:" + (chosen == null ? low(str(map(userCity), "city")) : str(chosen, "key")));
                        return ok();
                    }
                    return userCity == null ? error(404, 40400) : json(userCity);
                }
                break;
            case "config":
                return json(read("config.json"));
            case "media":
                return mediaRoute(method, p, q);
            case "videos":
                if (post && p1.equals("upload")) {
                    return upload(q, body);
                }
                if (get && p1.equals("uploads")) {
                    return json(envelope(outList(uploadIds)));
                }
                if (get && p2.equals("related") && items.containsKey(p1)) {
                    List<String> ids = new ArrayList<>();
                    for (String id : order) {
                        if (!id.equals(p1) && isVideo(items.get(id))) {
                            ids.add(id);
                        }
                    }
                    return json(envelope(outList(ids)));
                }
                break;
            case "cities":
                if (p.size() == 1) {
                    return json(envelope(cities));
                }
                if (p1.equals("find")) {
                    Map<String, Object> city = q.containsKey("lat") ? nearestCity(q) : findCity(q.get("name"));
                    return city == null ? error(404, 40400) : json(cityOut(city));
                }
                break;
            case "weather":
                return json(weatherCard(nearestCity(q)));
            case "push":
                if (p1.equals("tokens") && post) {
                    Map<String, Object> b = map(Json.parse(new String(body, StandardCharsets.UTF_8)));
                    tokens.put(str(b, "token"), b);
                    return ok();
                }
                if (p1.equals("tokens") && delete) {
                    return tokens.remove(p2) == null ? error(404, 40400) : ok();
                }
                if (p1.equals("tokens")) {
                    return json(new ArrayList<Object>(tokens.values()));
                }
                for (Object o : pushes) {
                    Map<String, Object> push = map(o);
                    if (p1.equals(str(push, "push_id"))) {
                        Map<String, Object> out = new LinkedHashMap<>(push);
                        out.put("news", outList(strings(push.get("news"))));
                        return json(out);
                    }
                }
                return error(404, 40400);
            case "records":
                // The read records and actions the app sent, for a look at what reached the server.
                return json(records);
            case "cricket":
                return json(envelope(cricketSections()));
            case "youtube":
                return streams(p1);
            case "pages":
                return page(p1);
            case "img":
            case "video":
                File f = new File(new File(dataDir, p0), p1);
                if (!p1.contains("..") && f.isFile()) {
                    return file(Files.readAllBytes(f.toPath()), p0.equals("img") ? "image/png" : "video/mp4");
                }
                break;
            case "uploads":
                if (uploads.containsKey(p1)) {
                    return file(uploads.get(p1), "video/mp4");
                }
                break;
        }
        return error(404, 40400);
    }

    // ---- feeds ----

    /**
     * A page of a feed. "next" gives the newest items not yet served in this run (first_refresh=1
     * starts over; mode=offline gives the first count items); "prev" gives the items after read_tag.
     */
    private Map<String, Object> feed(String feed, String dir, Map<String, String> q) {
        List<String> ids = feedIds(feed);
        int count = intParam(q, "count", PAGE);
        List<String> page = new ArrayList<>();
        if (dir.equals("prev")) {
            int start = ids.indexOf(q.get("read_tag")) + 1;
            // An empty or unknown read tag has no page after it.
            start = start == 0 ? ids.size() : start;
            page.addAll(ids.subList(Math.min(start, ids.size()), Math.min(start + count, ids.size())));
        } else if ("offline".equals(q.get("mode"))) {
            page.addAll(ids.subList(0, Math.min(count, ids.size())));
        } else {
            Set<String> seen = served.get(feed);
            if (seen == null || "1".equals(q.get("first_refresh"))) {
                seen = new HashSet<>();
                served.put(feed, seen);
            }
            for (String id : ids) {
                if (page.size() < count && seen.add(id)) {
                    page.add(id);
                }
            }
        }
        String readTag = page.isEmpty() ? q.get("read_tag") : page.get(page.size() - 1);
        List<Object> list = outList(page);
        // Each item of the page carries the page's read tag: the next page follows the page,
        // whatever order the reader shows its items in (cards come in as each one loads).
        for (Object item : list) {
            map(item).put("read_tag", readTag);
        }
        Map<String, Object> out = envelope(list);
        out.put("read_tag", readTag);
        return out;
    }

    private List<String> feedIds(String feed) {
        List<String> ids = new ArrayList<>();
        for (String id : order) {
            Map<String, Object> item = items.get(id);
            String cat = low(str(item, "category"));
            if (feed.equals("videos") ? isVideo(item)
                    : feed.startsWith("local:") ? cat.equals("local") && feed.equals("local:" + low(str(item, "city")))
                    : cat.equals(feed)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static boolean isVideo(Map<String, Object> item) {
        return item.get("video_source") != null;
    }

    private List<Object> headlines(String category, int n) {
        List<Object> list = outList(feedIds(category));
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return Long.compare(num(map(b).get("like_count")), num(map(a).get("like_count")));
            }
        });
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /** Items whose title holds every word of the query as a whole word, case ignored. */
    private List<Object> search(String words, int from, int size) {
        List<String> want = Arrays.asList(low(words).trim().split("\\s+"));
        List<String> hits = new ArrayList<>();
        for (String id : order) {
            Map<String, Object> item = items.get(id);
            List<String> title = Arrays.asList(low(str(item, "title")).split("[^\\p{L}\\p{N}]+"));
            if (!CARD_TYPES.contains(str(item, "type")) && !want.get(0).isEmpty() && title.containsAll(want)) {
                hits.add(id);
            }
        }
        List<Object> out = outList(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
        for (Object o : out) {
            // the search service marks the words in the title: ["a <em>word<\/em>"]
            String title = str(map(o), "title");
            for (String w : want) {
                title = title.replaceAll("(?i)(?<![\\p{L}\\p{N}])(" + Pattern.quote(w) + ")(?![\\p{L}\\p{N}])", "<em>$1<\\\\/em>");
            }
            map(o).put("title", "[\"" + title + "\"]");
        }
        return out;
    }

    private List<Object> cricketSections() {
        Map<String, List<String>> sections = new LinkedHashMap<>();
        for (String id : order) {
            String s = str(items.get(id), "section");
            if (!s.isEmpty()) {
                if (!sections.containsKey(s)) {
                    sections.put(s, new ArrayList<String>());
                }
                sections.get(s).add(id);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : sections.entrySet()) {
            Map<String, Object> s = envelope(outList(e.getValue()));
            s.put("title", e.getKey());
            out.add(s);
        }
        return out;
    }

    // ---- articles and actions ----

    private Reply articles(String method, List<String> p, Map<String, String> q, byte[] body) {
        if (p.size() == 2 || p.size() == 3) {
            String id = p.get(p.size() - 1);
            if (!items.containsKey(id)) {
                return error(404, 40400);
            }
            if ("reonline".equals(q.get("mode"))) {
                // A read record sent again: stored and counted.
                count(id, "read", 1);
                Map<String, Object> rec = new LinkedHashMap<String, Object>(q);
                rec.put("id", id);
                records.add(rec);
                return ok();
            }
            return json(out(id));
        }
        if (p.size() != 4 || !items.containsKey(p.get(2))) {
            return error(404, 40400);
        }
        String id = p.get(2), action = p.get(3);
        boolean delete = method.equals("DELETE");
        if (action.equals("similar_articles")) {
            List<String> ids = new ArrayList<>();
            String cat = str(items.get(id), "category");
            for (String other : order) {
                if (!other.equals(id) && cat.equals(str(items.get(other), "category")) && ids.size() < 6) {
                    ids.add(other);
                }
            }
            return json(envelope(outList(ids)));
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("id", id);
        rec.put("action", action + (delete ? ":delete" : ""));
        rec.put("tracking", q);
        rec.put("body", body.length == 0 ? null : Json.parse(new String(body, StandardCharsets.UTF_8)));
        switch (action) {
            case "likes":
                if (delete ? !liked.remove(id) : !liked.add(id)) {
                    return error(400, delete ? 20004 : 20003);
                }
                count(id, "like", delete ? -1 : 1);
                break;
            case "favorites":
                if (delete ? !favorites.remove(id) : favorites.contains(id)) {
                    return error(400, delete ? 10021 : 10020);
                }
                if (!delete) {
                    favorites.add(0, id);
                }
                count(id, "favorite", delete ? -1 : 1);
                break;
            case "shares":
                count(id, "share", 1);
                break;
            case "download":
                count(id, "download", 1);
                break;
            case "report":
                count(id, "report", 1);
                break;
            case "unlike":
                count(id, "dislike", 1);
                // and how often each reason was given, served as the item's dislike_reasons
                Map<String, Object> given = map(rec.get("body"));
                for (String reason : strings(given == null ? null : given.get("reasons"))) {
                    if (!dislikeReasons.containsKey(id)) {
                        dislikeReasons.put(id, new HashMap<String, Integer>());
                    }
                    Integer n = dislikeReasons.get(id).get(reason);
                    dislikeReasons.get(id).put(reason, (n == null ? 0 : n) + 1);
                }
                break;
            case "clicks":
                count(id, "click", 1);
                break;
            default:
                return error(404, 40400);
        }
        records.add(rec);
        Map<String, Object> r = status(0);
        r.put("item", out(id));
        return json(r);
    }

    private void count(String id, String name, int delta) {
        Map<String, Integer> c = counters.get(id);
        if (c == null) {
            c = new HashMap<>();
            counters.put(id, c);
        }
        Integer n = c.get(name);
        c.put(name, (n == null ? 0 : n) + delta);
    }

    /** The item as served: its data plus the counts and flags stored so far. */
    private Map<String, Object> out(String id) {
        Map<String, Object> item = new LinkedHashMap<>(items.get(id));
        Map<String, Integer> c = counters.get(id);
        if (c != null) {
            for (Map.Entry<String, Integer> e : c.entrySet()) {
                String key = e.getKey() + "_count";
                item.put(key, num(item.get(key)) + e.getValue());
            }
        }
        item.put("liked", liked.contains(id));
        item.put("favorite", favorites.contains(id));
        item.put("read_tag", id);
        if (dislikeReasons.containsKey(id)) {
            item.put("dislike_reasons", dislikeReasons.get(id));
        }
        return item;
    }

    private List<Object> outList(List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            if (items.containsKey(id)) {
                list.add(out(id));
            }
        }
        return list;
    }

    // ---- trending cards ----

    private List<Object> channelList(boolean all) {
        List<Object> out = new ArrayList<>();
        for (Object o : categories) {
            if (all || Boolean.TRUE.equals(map(o).get("main"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The chosen sign (manual=1 with a name stores the choice), else the stored one, else the first. */
    private Reply astrology(String name, boolean manual) {
        if (manual && name != null) {
            sign = low(name);
        }
        String want = name != null ? low(name) : sign;
        for (Object o : signs) {
            if (want == null || want.equals(str(map(o), "name"))) {
                Map<String, Object> card = new LinkedHashMap<>(map(o));
                card.put("type", "astrology");
                card.put("id", "astrology-" + card.get("name"));
                return json(card);
            }
        }
        return error(404, 40400);
    }

    private Reply trendingInfo(String type) {
        Map<String, Object> info = map(trending.get(type));
        if (info == null) {
            return error(404, 40400);
        }
        Map<String, Object> card = envelope(outList(strings(info.get("items"))));
        card.put("type", type);
        card.put("id", "trending-" + type);
        card.put("title", info.get("title"));
        return json(card);
    }

    // ---- cities and weather ----

    /** A city by id, key, name or keyword; none (or empty) gives the city marked "ip" (the IP lookup). */
    private Map<String, Object> findCity(String name) {
        for (Object o : cities) {
            Map<String, Object> c = map(o);
            if (name == null || name.isEmpty() ? Boolean.TRUE.equals(c.get("ip"))
                    : low(name).equals(str(c, "id")) || low(name).equals(str(c, "key"))
                    || low(name).equals(low(str(c, "name"))) || strings(c.get("keywords")).contains(low(name))) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> nearestCity(Map<String, String> q) {
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : cities) {
            Map<String, Object> c = map(o);
            double dLat = dbl(c.get("lat")) - Double.parseDouble(q.get("lat"));
            double dLng = dbl(c.get("lng")) - Double.parseDouble(q.get("lng"));
            if (dLat * dLat + dLng * dLng < bestD) {
                bestD = dLat * dLat + dLng * dLng;
                best = c;
            }
        }
        return best;
    }

    private Map<String, Object> cityOut(Map<String, Object> city) {
        Map<String, Object> out = new LinkedHashMap<>(city);
        out.put("latlng", city.get("lat") + "-" + city.get("lng"));
        return out;
    }

    private Map<String, Object> weatherCard(Map<String, Object> city) {
        Map<String, Object> card = new LinkedHashMap<>(map(weather.get(str(city, "key"))));
        card.put("type", "weather");
        card.put("id", "weather-" + city.get("key"));
        card.put("update_time", System.currentTimeMillis() / 1000);
        return card;
    }

    // ---- notifications ----

    private Reply notificationsRoute(List<String> p, Map<String, String> q) {
        String p3 = seg(p, 3);
        if (p3.equals("count")) {
            int n = 0;
            for (Object o : notifications) {
                n += isRead(map(o)) ? 0 : 1;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("count", n);
            return json(r);
        }
        if (!p3.isEmpty() && !p3.equals("unread")) {
            for (Object o : notifications) {
                if (p3.equals(str(map(o), "id"))) {
                    readNotifications.add(p3);
                    return ok();
                }
            }
            return error(404, 40400);
        }
        // A page of count entries after read_tag, of one action type when given.
        String action = q.get("action");
        int count = intParam(q, "count", PAGE);
        boolean started = q.get("read_tag") == null;
        List<Object> out = new ArrayList<>();
        for (Object o : notifications) {
            Map<String, Object> n = map(o);
            if (started && out.size() < count && (action == null || action.isEmpty() || action.equals(str(n, "action")))
                    && !(p3.equals("unread") && isRead(n))) {
                Map<String, Object> e = new LinkedHashMap<>(n);
                e.put("read", isRead(n));
                e.put("news", items.containsKey(str(n, "news_id")) ? out(str(n, "news_id")) : null);
                out.add(e);
            }
            started |= str(n, "id").equals(q.get("read_tag"));
        }
        return json(out);
    }

    private boolean isRead(Map<String, Object> n) {
        return Boolean.TRUE.equals(n.get("read")) || readNotifications.contains(str(n, "id"));
    }

    // ---- media sources ----

    private Reply mediaRoute(String method, List<String> p, Map<String, String> q) {
        String p1 = seg(p, 1), p2 = seg(p, 2);
        if (p.size() == 1 || p1.equals("following")) {
            // All sources after last_id, or the followed ones by page (1 = first).
            List<Object> out = new ArrayList<>();
            boolean started = q.get("last_id") == null || q.get("last_id").isEmpty();
            int page = intParam(q, "page", 1), skip = (page - 1) * PAGE;
            for (Object o : media) {
                String id = str(map(o), "id");
                if (p1.equals("following") ? following.contains(id) && skip-- <= 0 : started) {
                    if (out.size() < PAGE) {
                        out.add(mediaOut(map(o)));
                    }
                }
                started |= id.equals(q.get("last_id"));
            }
            return json(envelope(out));
        }
        if (p2.equals("follow")) {
            boolean delete = method.equals("DELETE");
            if (delete ? !following.remove(p1) : following.contains(p1)) {
                return error(400, delete ? 50003 : 50002);
            }
            if (!delete) {
                following.add(p1);
            }
            return ok();
        }
        if (p2.equals("articles")) {
            List<String> ids = new ArrayList<>();
            boolean started = q.get("last_id") == null || q.get("last_id").isEmpty();
            for (String id : order) {
                if (started && p1.equals(str(items.get(id), "media_id")) && ids.size() < PAGE) {
                    ids.add(id);
                }
                started |= id.equals(q.get("last_id"));
            }
            return json(envelope(outList(ids)));
        }
        return error(404, 40400);
    }

    private Map<String, Object> mediaOut(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.put("subscribed", following.contains(str(m, "id")));
        return out;
    }

    // ---- uploads, push, pages ----

    /** Stores the posted video bytes and answers with the new item under "data". */
    private Reply upload(Map<String, String> q, byte[] body) {
        String id = "u" + (uploadIds.size() + 1);
        uploads.put(id + ".mp4", body);
        Map<String, Object> src = new LinkedHashMap<>();
        src.put("source", "upload");
        src.put("mp4", base + "uploads/" + id + ".mp4");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("type", "video");
        item.put("category", "video");
        item.put("title", q.containsKey("title") ? q.get("title") : "");
        item.put("source", "me");
        item.put("published_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        item.put("video_source", src);
        item.put("size", body.length);
        items.put(id, item);
        order.add(0, id);
        uploadIds.add(0, id);
        Map<String, Object> r = status(0);
        r.put("data", out(id));
        return json(r);
    }

    /** The streams of a YouTube id: the playable URL that its item's video_source holds. */
    private Reply streams(String youtubeId) {
        for (String id : order) {
            Map<String, Object> src = map(items.get(id).get("video_source"));
            if (src != null && youtubeId.equals(src.get("youtube_id"))) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("itag", 18);
                s.put("url", src.containsKey("expiring_mp4") ? src.get("expiring_mp4") : base + "video/clip.mp4");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("title", items.get(id).get("title"));
                r.put("streams", new ArrayList<Object>(Arrays.asList(s)));
                return json(r);
            }
        }
        return error(404, 40400);
    }

    private Reply page(String name) {
        String id = name.replace(".html", "");
        String html;
        if (items.containsKey(id)) {
            Map<String, Object> item = items.get(id);
            html = "<h1>" + str(item, "title") + "</h1>" + str(item, "content");
        } else if (id.startsWith("weather-") && weather.containsKey(id.substring(8))) {
            Map<String, Object> w = map(weather.get(id.substring(8)));
            html = "<h1>" + str(w, "city_name") + "</h1><p>" + str(w, "description") + ", " + w.get("temp") + "°</p>";
        } else if (id.equals("promotion")) {
            // The promotion tab's page: asks the app for the push's parameter over the JS bridge.
            html = "<h1>Check in</h1><p id='p'></p><script>var NDB={onReady:function(c){prompt('ndb://promotion:1/getParam?{}')},"
                    + "onFinish:function(i,r){document.getElementById('p').innerText=r.param}};AndroidJsConnector.connect()</script>";
        } else {
            return error(404, 40400);
        }
        return file(("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- helpers ----

    private static Reply json(Object o) {
        Reply r = new Reply();
        r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply file(byte[] bytes, String type) {
        Reply r = new Reply();
        r.type = type;
        r.body = bytes;
        return r;
    }

    private static Map<String, Object> status(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        return m;
    }

    private static Reply ok() {
        return json(status(0));
    }

    private static Reply error(int http, int code) {
        Map<String, Object> body = status(code);
        // A refused action says why, in words the app shows (ActionResult.message).
        if (MESSAGES.containsKey(code)) {
            body.put("message", MESSAGES.get(code));
        }
        Reply r = json(body);
        r.status = http;
        return r;
    }

    private static Map<String, Object> envelope(List<Object> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private static String seg(List<String> p, int i) {
        return i < p.size() ? p.get(i) : "";
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o, String key) {
        return (List<Object>) map(o).get(key);
    }

    static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o != null) {
            for (Object x : (List<?>) o) {
                out.add(String.valueOf(x));
            }
        }
        return out;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    static String low(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    static double dbl(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }
}
