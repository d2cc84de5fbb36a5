/*
 * Holds the first free play in two fields with no persistence. Zero is the empty state, both
 * initially and after clear, which matches the disk version's fallbacks.
 */
package com.alrarix.dmca.db.dao;

public class InMemoryFirstPlayFreeDao implements FirstPlayFreeDao {
    private long firstPlayTime;
    private int phonogramId;

    @Override
    public void clear() {
        firstPlayTime = 0;
        phonogramId = 0;
    }

    @Override
    public int getFirstPlayPhonogramId() {
        return phonogramId;
    }

    @Override
    public long getFirstPlayTime() {
        return firstPlayTime;
    }

    @Override
    public void setFirstPlay(int phonogramId, long firstPlayTime) {
        this.phonogramId = phonogramId;
        this.firstPlayTime = firstPlayTime;
    }
}
