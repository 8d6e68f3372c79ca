/*
 * Tests the two simple stream tasks by feeding hand-built envelopes and collecting everything they
 * send into a list. The forwarding task must copy messages unchanged to twitter-raw. The parsing
 * task must reduce tweets to their mapped fields on twitter-parsed and drop input that is not
 * JSON.
 */
package com.renrotor.samza.example.twitter.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.samza.Partition;
import org.apache.samza.system.IncomingMessageEnvelope;
import org.apache.samza.system.OutgoingMessageEnvelope;
import org.apache.samza.system.SystemStream;
import org.apache.samza.system.SystemStreamPartition;
import org.apache.samza.task.MessageCollector;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class TwitterTasksTest {

    private final List<OutgoingMessageEnvelope> sent = new ArrayList<>();
    /**
     * A method reference that appends every sent envelope to the list, so tests can inspect output
     * directly.
     */
    private final MessageCollector collector = sent::add;

    /**
     * Shared helper, also used by the publisher test, that builds an envelope on partition 0 of
     * kafka/in with offset "0" and a null key.
     */
    static IncomingMessageEnvelope envelope(String message) {
        return new IncomingMessageEnvelope(
                new SystemStreamPartition("kafka", "in", new Partition(0)), "0", null, message);
    }

    @Test
    public void streamTaskForwardsMessageUnchangedToTwitterRaw() {
        new TwitterStreamTask().process(envelope("{\"any\":1}"), collector, null);

        assertEquals(1, sent.size());
        assertEquals(new SystemStream("kafka", "twitter-raw"), sent.get(0).getSystemStream());
        assertEquals("{\"any\":1}", sent.get(0).getMessage());
    }

    @Test
    public void parserTaskKeepsOnlyTweetFieldsAndDropsWhatIsNotJson() throws Exception {
        TwitterParserTask task = new TwitterParserTask();
        // Non-JSON input must be skipped without throwing and without sending anything.
        task.process(envelope("not json"), collector, null);
        task.process(envelope("{\"id\":42,\"created_at\":\"Wed Dec 16 10:00:00 +0000 2026\",\"text\":\"hi\","
                + "\"lang\":\"en\",\"user\":{\"name\":\"Ana\",\"followers_count\":3}}"), collector, null);

        assertEquals(1, sent.size());
        assertEquals(new SystemStream("kafka", "twitter-parsed"), sent.get(0).getSystemStream());
        ObjectMapper mapper = new ObjectMapper();
        // Compared as JSON trees so field order does not matter. Fields the Tweet and User types
        // lack, lang and followers_count, must be gone.
        assertEquals(mapper.readTree("{\"id\":42,\"created_at\":\"Wed Dec 16 10:00:00 +0000 2026\",\"text\":\"hi\","
                + "\"user\":{\"name\":\"Ana\"}}"), mapper.readTree((String) sent.get(0).getMessage()));
    }
}
