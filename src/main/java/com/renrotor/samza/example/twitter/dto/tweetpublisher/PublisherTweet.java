package com.renrotor.samza.example.twitter.dto.tweetpublisher;

public class PublisherTweet {

    private long id;
    private String createdAt;
    private String text;
    private boolean awesome;
    private String username;

    public PublisherTweet withId(long id) {
        this.id = id;
        return this;
    }

    public PublisherTweet withCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public PublisherTweet withText(String text) {
        this.text = text;
        return this;
    }

    public PublisherTweet withAwesome(boolean awesome) {
        this.awesome = awesome;
        return this;
    }

    public PublisherTweet withUsername(String username) {
        this.username = username;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }

    public boolean isAwesome() {
        return awesome;
    }

    public String getUsername() {
        return username;
    }
}
