/*
 * Tests the buffering and retry behaviour of the publisher task's window step against a local REST
 * endpoint. process buffers parsed tweets and window POSTs them as one JSON body. The server fails
 * the first two POSTs in different ways and accepts the third. The test checks that the buffer
 * survives both failures and is sent only once after success.
 */
package com.renrotor.samza.example.twitter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.samza.config.MapConfig;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class TwitterPublisherTaskTest {

    @Test
    public void windowPostsBufferedTweetsOnceAndKeepsThemWhenPostFailsOrIsRefused() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The first request throws, so no response is sent and the client's POST fails. The second
        // gets 500 and every later one gets 200; -1 means an empty body.
        server.createContext("/tweets", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            if (bodies.size() == 1) {
                throw new IllegalStateException("first request gets no answer");
            }
            exchange.sendResponseHeaders(bodies.size() == 2 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        TwitterPublisherTask task = new TwitterPublisherTask();
        // host.rest.address is the URL the task POSTs to.
        task.init(new MapConfig(Collections.singletonMap("host.rest.address",
                "http://localhost:" + server.getAddress().getPort() + "/tweets")), null);
        try {
            // Nothing is buffered yet, so no request should be made.
            task.window(null, null);
            assertEquals(0, bodies.size());

            task.process(TwitterTasksTest.envelope("{\"id\":1,\"created_at\":\"c1\",\"text\":\"I like JaVa\",\"user\":{\"name\":\"Ana\"}}"), null, null);
            task.process(TwitterTasksTest.envelope("{\"id\":2,\"created_at\":\"c2\",\"text\":\"Kafka\",\"user\":{\"name\":\"Marko\"}}"), null, null);
            try {
                task.window(null, null);
                fail("the unanswered POST should throw");
            } catch (Exception expected) {
            }
            // Window two hits the 500 and window three succeeds. Window four finds the buffer
            // empty and sends nothing, which is why exactly three bodies are recorded.
            task.window(null, null);
            task.window(null, null);
            task.window(null, null);

            assertEquals(3, bodies.size());
            // Identical bodies show the tweets were kept, not dropped, after each failed or
            // refused POST.
            assertEquals(bodies.get(0), bodies.get(1));
            assertEquals(bodies.get(0), bodies.get(2));
            JsonNode tweets = new ObjectMapper().readTree(bodies.get(2)).get("tweets");
            assertEquals(2, tweets.size());
            assertEquals("Ana", tweets.get(0).get("username").getTextValue());
            // Mixed-case "JaVa" counts as awesome, while "Kafka" does not.
            assertEquals(true, tweets.get(0).get("awesome").getBooleanValue());
            assertEquals("Marko", tweets.get(1).get("username").getTextValue());
            assertEquals(false, tweets.get(1).get("awesome").getBooleanValue());
        } finally {
            server.stop(0);
        }
    }
}
