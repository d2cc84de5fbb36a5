package com.alrarix.playermanager.db.dao;

import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;

import java.util.List;

/**
 * History of what the user opened from online search. Adding an item again moves it to the top.
 */
public interface SearchHistoryDao {

    void add(TrackVO track);

    void add(AlbumVO album);

    void add(ArtistVO artist);

    void add(PlaylistVO playlist);

    void add(Radio radio);

    void add(UserVO user);

    /**
     * The stored items, newest first, as the model objects they were added as.
     */
    List<Object> getSearchHistory();

    void clear();
}
