/*
 * Fetches the artist radio stations through a GetArtistRadiosTask queued on RequestMusicManager
 * and reports the outcome to the presenter given to the constructor. An empty result counts as a
 * failure, so onArtistRadiosRequestSucceed is called only when at least one station arrives.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GetArtistRadiosTask;
import com.alrarix.models.ArtistStationModel;
import com.alrarix.requestmanager.RequestTask;

import java.util.ArrayList;

public class ArtistRadiosModel implements RadiosMVP.Artist.Model {

    final private RadiosMVP.Artist.Presenter presenter;
    final private Context context;

    public ArtistRadiosModel(RadiosMVP.Artist.Presenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void getArtistRadios() {
        GetArtistRadiosTask task = new GetArtistRadiosTask(context);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<ArrayList<ArtistStationModel>>) data -> {
            // An empty list and a request error both end in onArtistRadiosRequestFailed, so the
            // presenter cannot tell them apart.
            if (data.size() > 0) {
                presenter.onArtistRadiosRequestSucceed(data);
            } else {
                presenter.onArtistRadiosRequestFailed();
            }
        });
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) e -> {
            presenter.onArtistRadiosRequestFailed();
        });
        RequestMusicManager.getInstance().addRequest(task);
    }
}
