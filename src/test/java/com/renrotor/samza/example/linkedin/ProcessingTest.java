/*
 * Tests the profile crawler against pages served by a local HTTP server. The checks cover three
 * things: parsing a page into a Person, queueing also-viewed links, and flagging fetch failures.
 * The crawler keeps its results in static shared collections, so each test starts by clearing
 * them. One test drives the whole App through a JVM-wide HTTP proxy setting that points at the
 * same local server.
 */
package com.renrotor.samza.example.linkedin;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProcessingTest {

    private HttpServer server;
    private String base;

    @Before
    public void startSite() throws Exception {
        // These collections are static and outlive each test, so leftovers would break the size
        // and queue assertions.
        Collection.persons.clear();
        Collection.queue.clear();
        Collection.processed.clear();
        // Port 0 binds a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/ana", "<span class='full-name'>Ana Ilic</span>"
                + "<div class='profile-picture'><img src='http://img/ana.jpg'></div>"
                + "<span class='locality'>Beograd</span><dd class='industry'>Softver</dd>"
                + "<div class='background-education'><h4 class='summary fn org'>ETF</h4></div>"
                + "<a class='signup-button' href='http://join/ana'>x</a>"
                + "<div class='insights-browse-map'><a class='browse-map-photo' href='http://p/1'></a>"
                + "<a class='browse-map-photo' href='http://p/2'></a></div>");
        serve("/noname", "<span class='locality'>Nis</span>");
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Wraps the fragment in html and body tags. It returns the context so a caller can reuse its
     * handler under another path.
     */
    private HttpContext serve(String path, String body) {
        return server.createContext(path, exchange -> {
            byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void stopSite() {
        server.stop(0);
    }

    @Test
    public void profilePageYieldsPersonAndQueuesNewLinksOnce() {
        // Marks p/2 as already seen, so only p/1 should reach the queue.
        Collection.processed.put("http://p/2", 1);

        new ThreadRunner(base + "/ana").run();
        // This page has no full-name span, and the single-person assertion expects it to add
        // nothing.
        new ThreadRunner(base + "/noname").run();

        assertEquals(1, Collection.persons.size());
        Person person = Collection.persons.get(0);
        assertEquals("Ana Ilic", person.name);
        assertEquals(base + "/ana", person.profile);
        assertEquals("http://img/ana.jpg", person.photo);
        assertEquals("Beograd", person.locality);
        assertEquals("Softver", person.industry);
        assertEquals(Arrays.asList("ETF"), person.education);
        assertEquals("http://join/ana", person.fullProfile);
        // The also-viewed list keeps every link, including ones already processed; only the queue
        // filters them.
        assertEquals(Arrays.asList("http://p/1", "http://p/2"), person.alsoViewed);
        assertEquals(Arrays.asList("http://p/1"), Collection.queue);
        assertEquals(0, Collection.flag);
    }

    @Test
    public void appWaitsForSlowPagesAndCrawlsTheLinksTheyAdd() {
        // The handler is taken out so it can be replayed behind a delay on the path App requests.
        HttpHandler page = serve("/marko", "<span class='full-name'>Marko</span>"
                + "<div class='insights-browse-map'><a class='browse-map-photo' href='http://rs.linkedin.com/pub/ana'></a></div>").getHandler();
        // Sleeps six seconds before answering, so App must wait for a slow page rather than finish
        // early.
        server.createContext("/pub/example-member/00/000/000", exchange -> {
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
            }
            page.handle(exchange);
        });
        serve("/pub/ana", "<span class='full-name'>Ana Ilic</span>");
        // With these properties, plain HTTP requests to any host go to the local server, whose
        // contexts match on the path. Marko's absolute link therefore lands on /pub/ana, which
        // gives the second person.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            App.main(new String[0]);
        } finally {
            // Cleared in finally so later tests in the JVM are not proxied.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        assertEquals(2, Collection.persons.size());
    }

    @Test
    public void pageThatCannotBeFetchedSetsRobotFlag() {
        // No context is registered for this path, so the server answers 404.
        new ThreadRunner(base + "/missing").run();

        assertEquals(1, Collection.flag);
        assertEquals(0, Collection.persons.size());
    }
}
