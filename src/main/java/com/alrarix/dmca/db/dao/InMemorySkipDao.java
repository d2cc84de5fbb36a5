/*
 * Keeps skips in an append-only list whose last element is the latest. Ids come from a counter
 * that starts at 1. removeLatest and getLatestTimestamp both act on the tail, and getAll returns
 * the backing list itself.
 */
package com.alrarix.dmca.db.dao;

import com.alrarix.dmca.db.model.Skip;

import java.util.ArrayList;
import java.util.List;

public class InMemorySkipDao implements SkipDao {
    private final List<Skip> skips = new ArrayList<>();
    private int lastInsertedId = 0;

    @Override
    public boolean deleteAll() {
        boolean songsWereDeleted = !skips.isEmpty();
        skips.clear();
        return songsWereDeleted;
    }

    @Override
    public List<Skip> getAll() {
        return skips;
    }

    @Override
    public long getLatestTimestamp() {
        if(skips.isEmpty()){
            // -1 signals "no skips", the same as SkipDaoImp.
            return -1;
        }
        return skips.get(skips.size() - 1).getTimestamp();
    }

    private int nextInsertId(){
        return ++lastInsertedId;
    }

    @Override
    public boolean insert(Skip skip) {
        skip.setId(nextInsertId());
        return skips.add(skip);
    }

    @Override
    public boolean removeLatest() {
        if(skips.size() > 0) {
            // Removes the most recently inserted skip. The id counter is not wound back, so the
            // next insert gets a fresh id.
            skips.remove(skips.size() - 1);
            return true;
        }
        return false;
    }

    @Override
    public int skipCount() {
        return skips.size();
    }
}
