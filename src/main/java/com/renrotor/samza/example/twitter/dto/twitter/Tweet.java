/*
 * Jackson-mapped holder for one tweet's id, creation time, text and author, filled through the
 * annotated fields and exposed only through getters.
 */
package com.renrotor.samza.example.twitter.dto.twitter;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Has no setters, so the JSON property names on the fields are the only way values get in.
 */
public class Tweet {

    @JsonProperty("id")
    private long id;
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("text")
    private String text;
    @JsonProperty("user")
    private User user;

    public long getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }
}
