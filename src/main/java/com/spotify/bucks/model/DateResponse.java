/*
 * Read-only holder of one boxed timestamp, null when never set.
 */
package com.spotify.bucks.model;

public class DateResponse {
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }
}
