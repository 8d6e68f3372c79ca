/*
 * Turns each incoming JSON tweet into a smaller PublisherTweet, holding the id, text, creation
 * time, user name and an awesome flag, and buffers it in memory. On each window call, all buffered
 * tweets are posted as one JSON TweetRequest to the URL read from config. process fills the buffer
 * and window drains it. init must run before window, because window reads the stored config.
 */
package com.renrotor.samza.example.twitter.task;

import com.renrotor.samza.example.twitter.dto.tweetpublisher.PublisherTweet;
import com.renrotor.samza.example.twitter.dto.tweetpublisher.TweetRequest;
import com.renrotor.samza.example.twitter.dto.twitter.Tweet;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.samza.config.Config;
import org.apache.samza.system.IncomingMessageEnvelope;
import org.apache.samza.task.InitableTask;
import org.apache.samza.task.MessageCollector;
import org.apache.samza.task.StreamTask;
import org.apache.samza.task.TaskContext;
import org.apache.samza.task.TaskCoordinator;
import org.apache.samza.task.WindowableTask;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwitterPublisherTask implements StreamTask, WindowableTask, InitableTask 
{

    private static final Logger LOG = LoggerFactory.getLogger(TwitterPublisherTask.class);
    /**
     * Stored by init and read only in window to find the POST target.
     */
    private Config taskConfig;
    /**
     * Tweets collected between window calls. The list is cleared only after a POST succeeds.
     */
    private List<PublisherTweet> publisherTweets = new ArrayList<>();
    /**
     * Static, so one client is shared by every instance of this task in the JVM.
     */
    private static final HttpClient HTTP_CLIENT = new SystemDefaultHttpClient();
    /**
     * Config key whose value is used as the URL that each batch is posted to.
     */
    private static final String ADDRESS_CONFIG = "host.rest.address";
    private static final ObjectMapper JSON_MAPPER;

    static
    {
        JSON_MAPPER = new ObjectMapper();
        // Unknown JSON fields are ignored when binding Tweet, as in the parser task.
        JSON_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public void process(IncomingMessageEnvelope message, MessageCollector collector, TaskCoordinator coordinator) throws Exception 
    {
        try 
        {
            Tweet tweet = JSON_MAPPER.readValue((String) message.getMessage(), Tweet.class);
            // The awesome flag is a case-insensitive substring test. For example, "Learning JAVA
            // today" gives true, and so does "javascript", since it contains "java".
            PublisherTweet publisherTweet = new PublisherTweet().withText(tweet.getText()).withId(tweet.getId()).
                    withCreatedAt(tweet.getCreatedAt()).withUsername(tweet.getUser().getName()).
                    withAwesome(StringUtils.containsIgnoreCase(tweet.getText(), "java"));
            // Tweets are only buffered here; nothing is sent until window runs.
            publisherTweets.add(publisherTweet);
        } catch (Exception e) 
        {
            // Any exception while parsing or building the PublisherTweet drops that message, so it
            // never joins the batch.
            LOG.error("Failed to parse the tweet {}", e);
        }
    }

    @Override
    public void window(MessageCollector collector, TaskCoordinator coordinator) throws Exception 
    {
        // An empty buffer sends no request at all.
        if (!publisherTweets.isEmpty()) 
        {
            // The whole buffer goes in one request body, encoded as UTF-8 so non-ASCII tweet text
            // survives.
            StringEntity entity = new StringEntity(JSON_MAPPER.writeValueAsString(new TweetRequest().withTweets(publisherTweets)), "UTF-8");
            entity.setContentType("application/json");

            HttpPost httpPost = new HttpPost(taskConfig.get(ADDRESS_CONFIG));
            httpPost.setEntity(entity);
            
            HttpResponse response = HTTP_CLIENT.execute(httpPost);
            // Consuming the body releases the connection so the shared client can reuse it.
            EntityUtils.consume(response.getEntity());
            // If execute throws or the service answers an error status, this is skipped and the
            // same tweets go out again, with newer ones, on the next window.
            int status = response.getStatusLine().getStatusCode();
            // Any status of 300 or more counts as a failure, redirects included. For example, 201
            // clears the buffer, while 302 keeps it.
            if (status >= 300)
            {
                LOG.error("REST service answered {}, {} tweets kept for the next window", status, publisherTweets.size());
                return;
            }
            // Because clearing happens only here, the buffer grows across windows for as long as
            // the posts keep failing.
            publisherTweets.clear();
        }
    }

    @Override
    public void init(Config config, TaskContext tc) throws Exception 
    {
        // The config is kept so that window can look up the REST address later.
        this.taskConfig = config;
    }
}
