/*
 * Contract for storing listened songs, purging ones older than an hour, and summing their play
 * time.
 */
package com.alrarix.dmca.db.dao;

import com.alrarix.dmca.db.model.ListenedSong;

import java.util.List;

public interface ListenedSongDao {

    boolean delete(ListenedSong listenedSong);

    boolean deleteAll();

    boolean deleteOneHourOldSongs(long currentTimeMs);

    List<ListenedSong> getAll();

    int getAllSongsTotalPlayTime();

    ListenedSong getByPhonogramId(String phonogramId);

    boolean insert(ListenedSong listenedSong);
}
