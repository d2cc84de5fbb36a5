/*
 * Requests top genres, optionally for the home screen, by sending a TopGenresTask straight to the
 * shared request manager; no tag is set here, so these requests carry no per-instance tag.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.TopGenresTask;
import com.alrarix.models.Genre;
import com.alrarix.repository.interfaces.GenreRepository;
import com.alrarix.requestmanager.RequestTask;

public class GenreRepositoryImpl implements GenreRepository {

    private final Context context;
    private final RequestMusicManager manager;

    public GenreRepositoryImpl(@NonNull Context context) {
        this.context = context;
        manager = RequestMusicManager.getInstance();
    }

    @Override
    public void getGenres(boolean isGetHome, @NonNull GenresCallback callback) {
        RequestTask task = new TopGenresTask(context, isGetHome);
        // The casts choose the listener types; success delivers a Genre array to the callback.
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Genre[]>) callback::onSuccess);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) callback::onError);
        manager.addRequest(task);
    }
}
