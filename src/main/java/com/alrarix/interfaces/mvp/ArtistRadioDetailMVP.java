/*
 * Sets out the contract for a screen of artist radios. The model loads ArtistRadio items through
 * success and error callbacks, turns a chosen item into a Radio for notification display or
 * playback, and passes its stream URL and image back through callbacks. The view reuses the genre
 * radio detail view and adds only a list setter.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Radio;
import com.draralor.imk.model.ArtistRadio;

import java.util.List;

public interface ArtistRadioDetailMVP {

    interface View extends GenreArtistRadioDetailMVP.View {

        void showArtistRadios(List<ArtistRadio> artistRadios);
    }

    interface Presenter {
        void getArtistRadios();
        void onRadioClick(Object item, List<Object> list, int position);
        void onRadioThreeDotClick(Object item, List<Object> list, int position);
    }

    interface Model extends BaseMVP.Model {
        void getArtistRadios(GenericCallback<List<ArtistRadio>> onSuccess, ErrorCallback onFailed);
        Radio getRadioNotificationInfo(@NonNull ArtistRadio radio);
        Radio getRadio(@NonNull ArtistRadio artistRadio);
        /**
         * The URL comes back through the callback rather than as a return value, so the caller
         * continues from inside onUrlRespond.
         */
        void getArtistRadioUrl(String id, @NonNull GenericCallback<String> onUrlRespond);
        void getArtistRadioImage(GenericCallback<Integer> onSuccess);
        void play(Radio radio);
    }
}
