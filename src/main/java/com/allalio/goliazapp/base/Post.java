package com.allalio.goliazapp.base;

/**
 * Base of the posts of the feed, the history and the leaderboard.
 */
public class Post {
    public long id;
    /**
     * Creation time in milliseconds.
     */
    public long created;

    public long getId() {
        return id;
    }
}
