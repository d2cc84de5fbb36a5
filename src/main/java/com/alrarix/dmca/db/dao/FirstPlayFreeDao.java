/*
 * Contract for recording, reading and clearing the first free play.
 */
package com.alrarix.dmca.db.dao;

public interface FirstPlayFreeDao {
    void clear();

    int getFirstPlayPhonogramId();

    long getFirstPlayTime();

    void setFirstPlay(int phonogramId, long playTime);
}
