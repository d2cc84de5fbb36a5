/*
 * Contracts for a radio list that shows either genre radios or DJ radios. The model has a separate
 * fetch for each, with success and error callbacks, and isDJ can tell the presenter which fetch to
 * call. Click handlers take a plain Object because the list may hold either radio type, and play
 * and getRadioNotificationInfo accept the same Object.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Radio;
import com.draralor.imk.model.Reqs.DjRadio;
import com.draralor.imk.model.Reqs.GenreRadio;

import java.util.List;

public interface GenreRadioDetailMVP {
    interface View extends GenreArtistRadioDetailMVP.View {
        void showGenreRadios(List<GenreRadio> radios);
        void showDjRadios(List<DjRadio> radios);
    }

    interface Presenter {
        void getRadios();
        void onRadioClick(Object radio, List<Object> radios, int position);
        void onRadioThreeDotClick(Object radio, List<Object> radios, int position);
    }

    interface Model extends BaseMVP.Model {
        void getGenreRadios(@NonNull GenericCallback<List<GenreRadio>> callback, @NonNull ErrorCallback errorCallback);
        void getDjRadios(@NonNull GenericCallback<List<DjRadio>> callback, @NonNull ErrorCallback errorCallback);
        boolean isDJ();
        void play(@NonNull Object radio);
        /**
         * Builds a Radio from either radio type, for notification display.
         */
        Radio getRadioNotificationInfo(@NonNull Object radio);
    }
}
