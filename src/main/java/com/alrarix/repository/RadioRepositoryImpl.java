package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.tasks.ArtistRadioTask;
import com.alrarix.managers.request.tasks.DjsRadioTask;
import com.alrarix.managers.request.tasks.GenreRadioTask;
import com.alrarix.managers.request.tasks.MobzillaImgsStationTask;
import com.alrarix.managers.request.tasks.MobzillaInfoStationTask;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.repository.interfaces.RadioRepository;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.model.ArtistRadio;
import com.draralor.imk.model.Reqs.DjRadio;
import com.draralor.imk.model.Reqs.GenreRadio;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches radio data for artists, DJs and genres, plus two pieces of station data. Each method
 * sends one request task and forwards its result or failure to the callback. The artist, DJ and
 * genre lookups pass the task's parsed list through unchanged. The two station lookups read single
 * fields out of a raw JSON response.
 */
public class RadioRepositoryImpl extends BaseRepositoryImpl implements RadioRepository {

    private Context context;

    public RadioRepositoryImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void getArtistRadioDetail(@NonNull String idArtist, @NonNull BaseRepository.OnCallbackRepository<List<ArtistRadio>> callback) {
        final ArtistRadioTask artistRadioTask = new ArtistRadioTask(context, idArtist);
        // The list is forwarded as the task returns it, with no check for an empty result.
        artistRadioTask.setOnRequestSuccess(artistRadioList -> callback.onSuccess(artistRadioList));
        artistRadioTask.setOnRequestFailed( failure -> callback.onError(failure) );
        sendRequest(artistRadioTask);
    }

    @Override
    public void getArtistRadioImage(@NonNull String idStation, @NonNull BaseRepository.OnCallbackRepository<String> callback) {
        MobzillaImgsStationTask mobzillaImgsStationTask = new MobzillaImgsStationTask(context, idStation);
        mobzillaImgsStationTask.setOnRequestSuccess(new RequestTask.OnRequestListenerSuccess<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // optBoolean yields false when "success" is missing. In that case, or when it
                    // is false, an empty image url is passed on.
                    if (data.optBoolean("success")) {
                        // Only the first station of the first result is read, through the path
                        // result[0].stations[0]. An empty array, or a missing key along that path,
                        // throws a JSONException that is caught below.
                        JSONObject array = data.getJSONArray("result")
                                .getJSONObject(0).getJSONArray("stations")
                                .getJSONObject(0);

                        // Both branches give the same text for an empty url, so the callback
                        // receives the imageurl value as it is. A missing imageurl key throws and
                        // is handled by the catch.
                        String urlImage = !array.getString("imageurl").isEmpty() ? array.getString("imageurl") : "";
                        callback.onSuccess(urlImage);
                    } else {
                        callback.onSuccess("");
                    }
                } catch (JSONException e) {
                    GeneralLog.e(e);
                    callback.onSuccess("");
                }
            }
        });
        // Only a failed request reaches onError for the image lookup.
        mobzillaImgsStationTask.setOnRequestFailed( failure -> callback.onError(failure) );
        sendRequest(mobzillaImgsStationTask);

    }

    @Override
    public void getArtistRadioUrlInfoStation(@NonNull String idTrack, @NonNull BaseRepository.OnCallbackRepository<String> callback) {
        MobzillaInfoStationTask mobzillaInfoStationTask = new MobzillaInfoStationTask(context, idTrack);
        mobzillaInfoStationTask.setOnRequestSuccess( new RequestTask.OnRequestListenerSuccess<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Only the url of the first result is passed on. A missing field is logged
                    // and passed on as the error.
                    JSONArray array  = data.getJSONArray("result");
                    // An empty result array also throws a JSONException here, because index 0 does
                    // not exist.
                    String url = array.getJSONObject(0).getString("url");
                    callback.onSuccess(url);
                }catch( JSONException e ){
                    GeneralLog.e(e);
                    callback.onError(e);
                }

            }
        });
        mobzillaInfoStationTask.setOnRequestFailed( failure -> callback.onError(failure) );
        sendRequest(mobzillaInfoStationTask);
    }

    @Override
    public void getDjsRadioDetail(@NonNull String idDjs, @NonNull BaseRepository.OnCallbackRepository<List<DjRadio>> callback) {
        DjsRadioTask djsRadioTask = new DjsRadioTask(context, idDjs);
        // The DJ and genre lookups forward the task's list, or its failure, unchanged, in the same
        // way as the artist lookup.
        djsRadioTask.setOnRequestSuccess(djsRadioList -> callback.onSuccess(djsRadioList));
        djsRadioTask.setOnRequestFailed( failure -> callback.onError(failure) );
        sendRequest(djsRadioTask);
    }

    @Override
    public void getGenreRadioDetail(@NonNull String idGenre, @NonNull BaseRepository.OnCallbackRepository<List<GenreRadio>> callback) {
        GenreRadioTask genreRadioTask = new GenreRadioTask(context, idGenre);
        genreRadioTask.setOnRequestSuccess(genreRadioList -> callback.onSuccess(genreRadioList));
        genreRadioTask.setOnRequestFailed( failure -> callback.onError(failure) );
        sendRequest(genreRadioTask);
    }
}
