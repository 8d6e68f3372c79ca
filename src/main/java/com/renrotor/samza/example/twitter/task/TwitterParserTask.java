/*
 * Reads each incoming message as a JSON tweet string, binds it to Tweet, and writes the Tweet back
 * out as JSON to the twitter-parsed stream on the kafka system. The output therefore holds only
 * the fields Tweet maps. A message that cannot be parsed is logged and dropped.
 */
package com.renrotor.samza.example.twitter.task;

import com.renrotor.samza.example.twitter.dto.twitter.Tweet;

import org.apache.samza.system.IncomingMessageEnvelope;
import org.apache.samza.system.OutgoingMessageEnvelope;
import org.apache.samza.system.SystemStream;
import org.apache.samza.task.MessageCollector;
import org.apache.samza.task.StreamTask;
import org.apache.samza.task.TaskCoordinator;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwitterParserTask implements StreamTask
{

    private static final Logger LOG = LoggerFactory.getLogger(TwitterParserTask.class);
    private static final SystemStream OUTPUT_STREAM = new SystemStream("kafka", "twitter-parsed");
    private static final ObjectMapper JSON_MAPPER;

    static
    {
        JSON_MAPPER = new ObjectMapper();
        // With FAIL_ON_UNKNOWN_PROPERTIES off, tweets carrying fields that Tweet does not declare
        // still bind, and those fields are discarded.
        JSON_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public void process(IncomingMessageEnvelope message, MessageCollector collector, TaskCoordinator coordinator) throws Exception
    {
        String tweetStr = (String) message.getMessage();

        try
        {
            Tweet tweet = JSON_MAPPER.readValue(tweetStr, Tweet.class);
            collector.send(new OutgoingMessageEnvelope(OUTPUT_STREAM, JSON_MAPPER.writeValueAsString(tweet)));
        } catch (Exception e)
        {
            // Catching here keeps one bad message from failing the task; the raw string is logged
            // and nothing is sent for it.
            LOG.error("Failed to parse the tweet {}", tweetStr, e);
        }
    }
}
