package com.renrotor.samza.example.twitter.system;

import com.renrotor.samza.example.twitter.TwitterClient;

import org.apache.samza.Partition;
import org.apache.samza.metrics.MetricsRegistry;
import org.apache.samza.system.IncomingMessageEnvelope;
import org.apache.samza.system.SystemStreamPartition;
import org.apache.samza.util.BlockingEnvelopeMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwitterConsumer extends BlockingEnvelopeMap implements TwitterClient.TweetProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(TwitterConsumer.class);
    private static final String STREAM_NAME = "streamFromTwitter";

    private final TwitterClient twitterClient;
    private final String systemName;

    public TwitterConsumer(TwitterClient twitterClient,
                           String systemName,
                           MetricsRegistry metricsRegistry) {
        this.twitterClient = twitterClient;
        this.systemName = systemName;
    }

    @Override
    public void start() {
        twitterClient.connect();
        twitterClient.stream(this);
    }

    @Override
    public void stop() {
        twitterClient.stop();
    }

    @Override
    public void processTweet(String tweet) {
        SystemStreamPartition systemStreamPartition =
                new SystemStreamPartition(systemName, STREAM_NAME, new Partition(0));

        try {
            put(systemStreamPartition, new IncomingMessageEnvelope(systemStreamPartition, null, null, tweet));
        } catch (Exception e) {
            LOG.error("Caught an exception", e);
        }
    }
}
