/*
 * Contract for an ordered log of skips, where the latest one can be read or removed.
 */
package com.alrarix.dmca.db.dao;

import com.alrarix.dmca.db.model.Skip;

import java.util.List;

public interface SkipDao {
    boolean deleteAll();
    List<Skip> getAll();
    long getLatestTimestamp();
    boolean insert(Skip skip);
    boolean removeLatest();
    int skipCount();
}
