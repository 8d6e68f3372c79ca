/*
 * Tests the Twitter system factory end to end against a local HTTP server standing in for the
 * streaming endpoint. The server records each request's Authorization header and body, then
 * answers with one length-prefixed tweet. The test registers partition 0, starts the consumer and
 * polls for that tweet. A second test shows the factory refuses to build a producer.
 */
package com.renrotor.samza.example.twitter.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.samza.Partition;
import org.apache.samza.SamzaException;
import org.apache.samza.config.MapConfig;
import org.apache.samza.system.IncomingMessageEnvelope;
import org.apache.samza.system.SystemConsumer;
import org.apache.samza.system.SystemStreamPartition;
import org.junit.Test;

public class TwitterSystemFactoryTest {

    @Test
    public void consumerDeliversStreamedTweetsOnPartitionZero() throws Exception {
        // Handler runs on the server's thread, so the request is handed to the test through a
        // blocking queue.
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(10);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.offer(exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The frame is 30 bytes including its trailing CRLF, so the body starts with "30\r\n"
            // and then the frame itself.
            byte[] frame = "{\"id\":1,\"text\":\"java tweet\"}\r\n".getBytes(StandardCharsets.UTF_8);
            // Length 0 makes the response chunked, as a stream of unknown size would be.
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            body.write((frame.length + "\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(frame);
            exchange.close();
        });
        server.start();

        Map<String, String> config = new HashMap<>();
        config.put("systems.twitter.consumerKey", "key");
        config.put("systems.twitter.consumerSecret", "secret");
        config.put("systems.twitter.token", "token");
        config.put("systems.twitter.tokenSecret", "tokenSecret");
        // Comma-separated terms should show up URL-encoded in the request body as
        // track=java%2Ckafka.
        config.put("systems.twitter.terms", "java,kafka");
        // Points the consumer at the local server instead of the real stream host.
        config.put("systems.twitter.host", "http://localhost:" + server.getAddress().getPort());
        SystemConsumer consumer = new TwitterSystemFactory().getConsumer("twitter", new MapConfig(config), null);
        SystemStreamPartition ssp = new SystemStreamPartition("twitter", "streamFromTwitter", new Partition(0));
        consumer.register(ssp, null);
        consumer.start();
        try {
            // Blocks up to 20 seconds for the consumer's background reader to deliver the tweet.
            List<IncomingMessageEnvelope> received = consumer.poll(Collections.singleton(ssp), 20000).get(ssp);

            // The message arrives as the raw frame string, trailing CRLF included, not as parsed
            // JSON.
            assertEquals("{\"id\":1,\"text\":\"java tweet\"}\r\n", received.get(0).getMessage());
            String request = requests.poll(1, TimeUnit.SECONDS);
            // The header must use the OAuth scheme; the request string doubles as the failure
            // message.
            assertTrue(request, request.startsWith("OAuth ") && request.contains("track=java%2Ckafka"));
        } finally {
            consumer.stop();
            server.stop(0);
        }
    }

    /**
     * The system only consumes, so asking for a producer throws.
     */
    @Test(expected = SamzaException.class)
    public void producingIsRefused() {
        new TwitterSystemFactory().getProducer("twitter", new MapConfig(), null);
    }
}
