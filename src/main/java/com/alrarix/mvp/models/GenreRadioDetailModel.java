/*
 * Drives a radio detail screen for one genre, listing either DJ radios or genre radios. It builds
 * the search URL from a base URL plus the URL-encoded, accent-free genre name, then asks the radio
 * repository for the list. The last URL built is kept in a field. Selected items become Radio
 * objects for playback or for notification info, and each playback selection sends an analytics
 * event.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.GenreRadioDetailMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.Radio;
import com.alrarix.repository.RadioRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.model.Reqs.DjRadio;
import com.draralor.imk.model.Reqs.GenreRadio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.List;

public class GenreRadioDetailModel extends BaseModel implements GenreRadioDetailMVP.Model {

    private final RadioRepositoryImpl radioRepository;
    /**
     * Last URL built by either request method; both methods write it.
     */
    private String realUrlRadioSearch;

    private final String urlRadioSearch;
    private final String genreSelected;
    private final String genreNl;
    private final boolean isDJ;


    public GenreRadioDetailModel(Context context, String urlRadioSearch, String genreSelected, String genreNl, boolean isDJ) {
        super(context);
        this.urlRadioSearch = urlRadioSearch;
        this.genreSelected = genreSelected;
        // Accents are removed once, here, so both URL builders use the plain form: for example
        // "Música" becomes "Musica".
        this.genreNl = removeAccents(genreNl);
        this.isDJ = isDJ;
        radioRepository = new RadioRepositoryImpl(context);

        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_KEY_RADIOS");

    }

    @Override
    public void getDjRadios(@NonNull GenericCallback<List<DjRadio>> onSuccess, @NonNull ErrorCallback onError) {
        // The genre name is appended only for FeaturedStations URLs, and it is URL-encoded on
        // this path.
        String encodedGenre = genreNl;
        // If encoding fails, the unencoded name is used instead.
        try {
            encodedGenre = URLEncoder.encode(genreNl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GeneralLog.e(e);
        }
        // For example, genre "Hip Hop" is encoded as "Hip+Hop" and appended only when the URL
        // contains FeaturedStations; any other URL is used unchanged.
        String realUrlRadioSearch = (urlRadioSearch.contains("FeaturedStations")) ? urlRadioSearch + encodedGenre : urlRadioSearch;
        this.realUrlRadioSearch = realUrlRadioSearch;
        radioRepository.getDjsRadioDetail(realUrlRadioSearch, new BaseRepository.OnCallbackRepository<List<DjRadio>>() {
            @Override
            public void onSuccess(List<DjRadio> data) {
                onSuccess.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {
                onError.onError(throwable);
            }
        });
    }

    @Override
    public void getGenreRadios(@NonNull GenericCallback<List<GenreRadio>> onSuccess, @NonNull ErrorCallback onError) {
        // Unlike getDjRadios, the genre is always appended. If encoding fails, realUrlRadioSearch
        // keeps whatever value an earlier call left, or null if there was none.
        try {
            realUrlRadioSearch = urlRadioSearch + URLEncoder.encode(genreNl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GeneralLog.e(e);
        }
        radioRepository.getGenreRadioDetail(realUrlRadioSearch, new BaseRepository.OnCallbackRepository<List<GenreRadio>>() {
            @Override
            public void onSuccess(List<GenreRadio> data) {
                onSuccess.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {
                onError.onError(throwable);
            }
        });
    }

    @Override
    public void play(@NonNull Object object) {
        Radio radio = getRadio(object);
        RadioUtils.onStationCoverSelected(radio, false, false);
    }

    @Override
    public Radio getRadioNotificationInfo(@NonNull Object object) {
        // An object of any other type yields a default, empty Radio.
        Radio radio = new Radio();
        boolean subscription = false;
        if (object instanceof GenreRadio) {
            GenreRadio d = (GenreRadio) object;
            // parseInt throws NumberFormatException if the station id is not numeric.
            int idRadio = Integer.parseInt(d.getStation_id());
            radio = new Radio(idRadio, d.getCallsign(), "", 4, subscription, "");
            // Only genre radios get an image URL here; DJ radios get none.
            radio.setRadioImageUrl(d.getUberurl().getImageurl());
        } else if (object instanceof DjRadio) {
            DjRadio d = (DjRadio) object;
            int idRadio = Integer.parseInt(d.getStationId());
            radio = new Radio(idRadio, d.getName(), "", 4, subscription, "");
        }
        return radio;
    }

    @Override
    public boolean isDJ() {
        return isDJ;
    }

    /**
     * Unlike getRadioNotificationInfo, this sets the stream URL and encoding, and it sends one
     * analytics event per selection.
     */
    private Radio getRadio(@NonNull Object object) {
        Radio radio = new Radio();
        if (object instanceof GenreRadio) {
            GenreRadio d = (GenreRadio) object;
            // The label joins the genre, call sign and song title with hyphens, for example
            // "Rock-ABC-Song".
            sendEvent("Radios", "Radios de Género", genreSelected + "-" + d.getCallsign() + "-" + d.getSongtitle());
            radio = new Radio(Integer.parseInt(d.getStation_id()), d.getCallsign(), 4, d.getUberurl().getImageurl(), d.getUberurl().getEncoding());
            radio.setRadioUrl(d.getUberurl().getUrl());
        } else if (object instanceof DjRadio) {
            DjRadio d = (DjRadio) object;
            sendEvent("Radios", "Radios de Género", genreSelected + "-" + d.getName());
            radio = new Radio(Integer.parseInt(d.getStationId()), d.getName(), 4, d.getImageUrl(), d.getEncoding());
            radio.setRadioUrl(d.getStreamingURL());
        }
        return radio;
    }

    private String removeAccents(String text) {
        // NFD splits each accented letter into a base letter plus a combining mark, and the next
        // line removes those marks.
        text = Normalizer.normalize(text, Normalizer.Form.NFD);
        text = text.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return text;
    }


}
