package com.renrotor.samza.example.twitter;

import com.twitter.hbc.ClientBuilder;
import com.twitter.hbc.core.Client;
import com.twitter.hbc.core.HttpHosts;
import com.twitter.hbc.core.endpoint.StatusesFilterEndpoint;
import com.twitter.hbc.core.processor.StringDelimitedProcessor;
import com.twitter.hbc.httpclient.auth.OAuth1;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwitterClient {

    private static final Logger LOG = LoggerFactory.getLogger(TwitterClient.class);
    private static final String CLIENT_NAME = "Hosebird-Client-01";
    private final BlockingQueue<String> tweetQueue = new LinkedBlockingQueue<>(100000);
    private final Client client;

    public TwitterClient(String consumerKey, String consumerSecret,
                         String token, String tokenSecret,
                         List<String> terms, String host) {
        StatusesFilterEndpoint hosebirdEndpoint = new StatusesFilterEndpoint();
        hosebirdEndpoint.trackTerms(terms);
        client = new ClientBuilder()
                .name(CLIENT_NAME)
                .hosts(new HttpHosts(host))
                .authentication(new OAuth1(consumerKey, consumerSecret, token, tokenSecret))
                .endpoint(hosebirdEndpoint)
                .processor(new StringDelimitedProcessor(tweetQueue))
                .build();
    }

    public void connect() {
        client.connect();
    }

    public void stop() {
        client.stop();
    }

    public void stream(final TweetProcessor tweetProcessor) {
        new Thread(new Runnable() {
            public void run() {
                while (!client.isDone()) {
                    try {
                        String tweet = tweetQueue.poll(1, TimeUnit.SECONDS);
                        if (tweet != null) {
                            tweetProcessor.processTweet(tweet);
                        }
                    } catch (InterruptedException e) {
                        LOG.error("Thread interrupted", e);
                        return;
                    }
                }
            }
        }).start();
    }

    public interface TweetProcessor {

        void processTweet(String rawTweet);
    }
}
