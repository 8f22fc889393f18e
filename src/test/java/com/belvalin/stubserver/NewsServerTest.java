/*
 * Tests the news server over real HTTP. The server starts once before all tests, and every request
 * goes through call, which sends an optional UTF-8 body, asserts the status and parses the JSON
 * reply. Replies are read with NewsServer's own list, map and str helpers. Server state carries
 * from one request to the next: the like test depends on n003's count before and after its own
 * like, and the second refresh depends on what the first page served.
 */
package com.belvalin.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the stand-in news server, over HTTP. */
public class NewsServerTest {
    /**
     * Root URL from NewsServer.start. call appends each path to it as is, with no separator, so
     * the test paths carry no leading slash.
     */
    private static String base;

    /**
     * Runs once for the whole class, so every test talks to the same server and sees changes made
     * by the others, such as a recorded like.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        base = NewsServer.start();
    }

    /**
     * Returns the parsed JSON body. The expected status is also used to pick the stream:
     * HttpURLConnection.getInputStream throws for codes of 400 and above, and the error body is
     * then only readable through getErrorStream.
     */
    private static Object call(String method, String path, String body, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The path is the failure message, so a wrong status names the request. Asking for the
        // response code is what sends the request, after any body was written.
        assertEquals(path, status, c.getResponseCode());
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read blocks until it has at least one byte or returns -1 at end of stream, so the loop
        // ends only when the reply is fully read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return Json.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static List<Object> list(Object envelope) {
        return NewsServer.list(envelope, "list");
    }

    /**
     * Returns the id of every entry in the envelope's list, in the order the server sent them.
     */
    private static List<String> ids(Object envelope) {
        List<String> ids = new ArrayList<>();
        for (Object o : list(envelope)) {
            ids.add(NewsServer.str(NewsServer.map(o), "id"));
        }
        return ids;
    }

    @Test
    public void olderPageByReadTagFollowsWithoutRepeats() throws Exception {
        // The first page is asked with last_refresh=-1 and first_refresh=1. Its read_tag is passed
        // back to the prev endpoint to fetch the older page.
        Object first = call("GET", "categories/top%20news/articles/next/?last_refresh=-1&first_refresh=1", null, 200);
        String readTag = NewsServer.str(NewsServer.map(first), "read_tag");
        Object older = call("GET", "categories/top%20news/articles/prev/?read_tag=" + readTag, null, 200);

        // Paging must not repeat: the first page holds exactly 10 ids, and no id of the older page
        // may be among them.
        List<String> page1 = ids(first), page2 = ids(older);
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        for (String id : page2) {
            assertFalse(id, page1.contains(id));
        }
        // A second refresh gives only what the first one did not serve.
        List<String> refresh = ids(call("GET", "categories/top%20news/articles/next/?last_refresh=5", null, 200));
        assertFalse(refresh.isEmpty());
        for (String id : refresh) {
            assertFalse(id, page1.contains(id));
        }
    }

    @Test
    public void likeIsCountedOnce() throws Exception {
        // The (Long) cast requires Json.parse to yield Long for integers. before + 1 is then boxed
        // to Long, so assertEquals compares two Longs.
        long before = (Long) NewsServer.map(call("GET", "articles/news/n003/", null, 200)).get("like_count");
        call("POST", "articles/news/n003/likes/?tid=t&sid=s", "{\"type\":\"LIKE\",\"id\":\"n003\"}", 200);
        Map<String, Object> after = NewsServer.map(call("GET", "articles/news/n003/", null, 200));
        assertEquals(before + 1, after.get("like_count"));
        assertEquals(Boolean.TRUE, after.get("liked"));
        // A second like must be refused with status 400 and code 20003 in the error body. This one
        // has no query and an empty JSON object as its body.
        Object again = call("POST", "articles/news/n003/likes/", "{}", 400);
        assertEquals(20003L, NewsServer.map(again).get("code"));
    }

    @Test
    public void searchMatchesOnlyTitlesWithAllWords() throws Exception {
        // In the query, + decodes to a space, giving the two words Delhi and new. Every lowercased
        // title must contain both as whole words (\b), and at least one hit must come back.
        List<Object> hits = list(call("GET", "thesaurus/words/?words=Delhi+new", null, 200));
        assertFalse(hits.isEmpty());
        for (Object o : hits) {
            String title = NewsServer.str(NewsServer.map(o), "title").toLowerCase();
            assertTrue(title, title.matches(".*\\bdelhi\\b.*") && title.matches(".*\\bnew\\b.*"));
        }
        // delhiwala contains delhi but no title contains delhiwala, so an empty result shows that
        // titles are not matched by substring.
        assertTrue(list(call("GET", "thesaurus/words/?words=delhiwala", null, 200)).isEmpty());
    }
}
