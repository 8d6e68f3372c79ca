/*
 * Forwards every incoming message unchanged, as a String, to the twitter-raw stream on the kafka
 * system, with no parsing or filtering.
 */
package com.renrotor.samza.example.twitter.task;

import org.apache.samza.system.IncomingMessageEnvelope;
import org.apache.samza.system.OutgoingMessageEnvelope;
import org.apache.samza.system.SystemStream;
import org.apache.samza.task.MessageCollector;
import org.apache.samza.task.StreamTask;
import org.apache.samza.task.TaskCoordinator;

public class TwitterStreamTask implements StreamTask
{

    private static final SystemStream OUTPUT_STREAM = new SystemStream("kafka", "twitter-raw");

    @Override
    public void process(IncomingMessageEnvelope message, MessageCollector collector, TaskCoordinator coordinator)
    {
        // The cast needs a String message; any other type throws ClassCastException out of
        // process.
        String tweet = (String) message.getMessage();
        collector.send(new OutgoingMessageEnvelope(OUTPUT_STREAM, tweet));
    }
}
