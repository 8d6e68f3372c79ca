/*
 * Jackson-mapped author of a tweet, keeping only the display name.
 */
package com.renrotor.samza.example.twitter.dto.twitter;

import org.codehaus.jackson.annotate.JsonProperty;

public class User {

    @JsonProperty("name")
    private String name;

    public String getName() {
        return name;
    }
}
