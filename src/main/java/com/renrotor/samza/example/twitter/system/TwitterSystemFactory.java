package com.renrotor.samza.example.twitter.system;

import com.renrotor.samza.example.twitter.TwitterClient;
import com.twitter.hbc.core.Constants;

import java.util.List;

import org.apache.samza.SamzaException;
import org.apache.samza.config.Config;
import org.apache.samza.metrics.MetricsRegistry;
import org.apache.samza.system.SystemAdmin;
import org.apache.samza.system.SystemConsumer;
import org.apache.samza.system.SystemFactory;
import org.apache.samza.system.SystemProducer;
import org.apache.samza.util.SinglePartitionWithoutOffsetsSystemAdmin;

public class TwitterSystemFactory implements SystemFactory {

    private static final String BASE_KEY = "systems.";
    private static final String CONSUMER_KEY = ".consumerKey";
    private static final String CONSUMER_SECRET = ".consumerSecret";
    private static final String TOKEN = ".token";
    private static final String TOKEN_SECRET = ".tokenSecret";
    private static final String TERMS = ".terms";
    private static final String HOST = ".host";

    @Override
    public SystemConsumer getConsumer(String systemName, Config config, MetricsRegistry registry) {

        String consumerKey = config.get(BASE_KEY + systemName + CONSUMER_KEY);
        String consumerSecret = config.get(BASE_KEY + systemName + CONSUMER_SECRET);
        String token = config.get(BASE_KEY + systemName + TOKEN);
        String tokenSecret = config.get(BASE_KEY + systemName + TOKEN_SECRET);

        List<String> terms = config.getList(BASE_KEY + systemName + TERMS);
        String host = config.get(BASE_KEY + systemName + HOST, Constants.STREAM_HOST);

        return new TwitterConsumer(
                new TwitterClient(consumerKey, consumerSecret, token, tokenSecret, terms, host),
                systemName, registry);
    }

    @Override
    public SystemProducer getProducer(String systemName, Config config, MetricsRegistry registry) {
        throw new SamzaException("Producing tweets not supported");
    }

    @Override
    public SystemAdmin getAdmin(String systemName, Config config) {
        return new SinglePartitionWithoutOffsetsSystemAdmin();
    }
}
