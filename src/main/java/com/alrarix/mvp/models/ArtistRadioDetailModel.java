/*
 * Loads the artist radio stations for one search URL, then fills in each station's image, builds
 * the Radio objects used for playback and notifications, and starts playback. getArtistRadios
 * keeps its own copy of the repository result in artistRadiosList, and getArtistRadioImage reads
 * that list, so the stations must be loaded before images are requested. The image and stream URL
 * lookups drop repository errors without reporting them, while the station list request forwards
 * errors to its error callback. play records an analytics event and hands the chosen Radio to
 * RadioUtils.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistRadioDetailMVP;
import com.alrarix.models.Radio;
import com.alrarix.repository.RadioRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.model.ArtistRadio;

import java.util.ArrayList;
import java.util.List;

public class ArtistRadioDetailModel extends BaseModel implements ArtistRadioDetailMVP.Model {

    private String urlRadioSearch;
    private RadioRepositoryImpl radioRepository;
    /**
     * Set on each successful getArtistRadios response and null until then.
     */
    private List<ArtistRadio> artistRadiosList;

    public ArtistRadioDetailModel(Context context, @NonNull String urlSearch) {
        super(context);
        urlRadioSearch = urlSearch;
        radioRepository = new RadioRepositoryImpl(context);
    }

    @Override
    public void getArtistRadioImage(@NonNull GenericCallback<Integer> callback) {
        // One repository request is issued per station, and each callback looks up its station's
        // index when it completes instead of using a loop counter.
        for (ArtistRadio artistRadio : artistRadiosList) {
            radioRepository.getArtistRadioImage(artistRadio.getStationId(), new BaseRepository.OnCallbackRepository<String>() {
                @Override
                public void onSuccess(String response) {
                    // A newer getArtistRadios response replaces artistRadiosList; if the station
                    // is not found in the current list, the image is dropped, with matching done
                    // by ArtistRadio.equals.
                    if (artistRadiosList.contains(artistRadio)){
                        int position = artistRadiosList.indexOf(artistRadio);
                        artistRadiosList.get(position).setImageURL(response);
                        callback.onSuccess(position);
                    }
                }

                @Override
                public void onError(Throwable error) {}
            });
        }
    }

    @Override
    public void getArtistRadioUrl(String artistRadioId, @NonNull GenericCallback<String> callback) {
        // Errors are swallowed, so the callback runs only when a URL is returned.
        radioRepository.getArtistRadioUrlInfoStation(artistRadioId, new BaseRepository.OnCallbackRepository<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable error) {
                // Nothing to do here
            }
        });
    }

    @Override
    public void getArtistRadios(@NonNull GenericCallback<List<ArtistRadio>> responseCallback, @NonNull ErrorCallback errorCallback) {
        radioRepository.getArtistRadioDetail(urlRadioSearch, new BaseRepository.OnCallbackRepository<List<ArtistRadio>>() {
            @Override
            public void onSuccess(List<ArtistRadio> data) {
                // Copying the response means that later image updates change a list owned by this
                // model.
                artistRadiosList = new ArrayList<>(data);
                responseCallback.onSuccess(artistRadiosList);
            }

            @Override
            public void onError(Throwable error) {
                errorCallback.onError(error);
            }
        });
    }

    @Override
    public Radio getRadio(@NonNull ArtistRadio artistRadio) {
        // The station's artist fills both the origin and the artist-song text, and the title
        // becomes the song title; play later joins these fields into its analytics label.
        Radio radio =  new Radio(
                artistRadio.getStationId(),
                artistRadio.getCallsign(),
                2,
                artistRadio.getImageURL(),
                artistRadio.getEncoding());
        radio.setOrigin(artistRadio.getArtist());
        radio.setRadioArtistSong(artistRadio.getArtist());
        radio.setRadioSongTitle(artistRadio.getTitle());
        return radio;
    }

    @Override
    public Radio getRadioNotificationInfo(@NonNull ArtistRadio artistRadio){
        // Unlike getRadio, this parses the station id to an int, so a non-numeric id throws
        // NumberFormatException here.
        return new Radio(
                Integer.parseInt(artistRadio.getStationId()),
                artistRadio.getArtist(),
                "",
                artistRadio.getTitle(),
                2,
                false,
                artistRadio.getEncoding(),
                artistRadio.getImageURL());
    }


    @Override
    public void play (Radio selectedRadio){
        // The label joins artist, song title and radio name with hyphens, for example
        // "Artist-Song-Station".
        sendEvent(
                "Radios",
                "Radios de Artista",
                selectedRadio.getRadioArtistSong()
                        + "-"
                        + selectedRadio.getRadioSongTitle()
                        + "-"
                        + selectedRadio.getRadioName()
        );
        RadioUtils.onStationCoverSelected(selectedRadio, false, false);
    }

}
