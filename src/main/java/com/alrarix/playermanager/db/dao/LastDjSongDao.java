package com.alrarix.playermanager.db.dao;

import com.alrarix.models.DjSong;

/**
 * Stores a single last DJ song, and each insert replaces the previous one.
 */
public interface LastDjSongDao {
    /**
     * Inserta una cancion de dj
     * @param song cancion
     */
    boolean insert(DjSong song);

    /**
     * Recupera la ultima cancion de dj
     * @return Cancion de dj
     */
    DjSong get();

    /**
     * Elimina la ultima cancion de dj
     */
    boolean delete();
}
