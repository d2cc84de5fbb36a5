package com.alrarix.repository.interfaces;

import com.alrarix.models.Genre;

/**
 * Contract for loading the genre array through a callback; the boolean argument selects a forced
 * server load.
 */
public interface GenreRepository {
    void getGenres(boolean forceLoadFromServer, GenresCallback callback);

    interface GenresCallback {
        void onSuccess(Genre[] response);
        void onError(Throwable response);
    }
}
