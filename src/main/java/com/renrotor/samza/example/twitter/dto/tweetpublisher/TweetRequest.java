package com.renrotor.samza.example.twitter.dto.tweetpublisher;

import java.util.List;

public class TweetRequest {

    private List<PublisherTweet> tweets;

    public TweetRequest withTweets(List<PublisherTweet> tweets) {
        this.tweets = tweets;
        return this;
    }

    public List<PublisherTweet> getTweets() {
        return tweets;
    }
}
