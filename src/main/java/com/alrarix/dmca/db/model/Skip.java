package com.alrarix.dmca.db.model;

/**
 * One skip of a free-tier user, with the time it happened.
 */
public class Skip {

    private int id;
    private long timestamp;

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
