/*
 * Backs a per-radio options dialog: it builds a subtitle from frequency and band, and reads or
 * toggles the radio's favorite state through UserInteractionsRepository. Both repository calls
 * carry requestTag from BaseModel, and the held Radio's favorite flag changes only after the
 * repository reports success.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.events.FavoriteEvent;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.RadioMoreOptionsDialogMVP;
import com.alrarix.models.Radio;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.FavoriteMediaInfoEvent;

public class RadioMoreOptionsDialogModel extends BaseModel implements RadioMoreOptionsDialogMVP.Model {
    private final Radio radio;

    public RadioMoreOptionsDialogModel(Context context, @NonNull Radio radio) {
        super(context);

        this.radio = radio;
    }

    @Override
    @NonNull
    public Radio getRadio() {
        return radio;
    }

    @Override
    public String getSubtitle() {
        // "101.5" and "FM" give "101.5 FM"; a single present value is returned alone; neither
        // value, or a null radio, gives "".
        if (radio != null) {
            boolean hasFrequency = radio.getFrequency() != null && !radio.getFrequency().isEmpty();
            boolean hasBand = radio.getBand() != null && !radio.getBand().isEmpty();

            if (hasFrequency && hasBand) {
                return radio.getFrequency() + " " + radio.getBand();
            } else if (hasFrequency) {
                return radio.getFrequency();
            } else if (hasBand) {
                return radio.getBand();
            }
        }

        return "";
    }

    @Override
    public void requestIsFavorite(GenericCallback<Boolean> callback, @Nullable ErrorCallback errorCallback) {
        UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context, requestTag);
        repository.isRadioFavorite(radio.getRadioIdString(), new UserInteractionsRepository.IsFavoriteCallback() {
            @Override
            public void onSuccess(boolean isFavorite) {
                // The flag is stored before the callback runs, so getRadio already reflects the
                // answer when the caller reacts.
                radio.setFavorite(isFavorite);
                callback.onSuccess(isFavorite);
            }

            @Override
            public void onError() {
                if (errorCallback != null) {
                    // The repository gives no throwable here, so a generic exception is reported,
                    // and only when an errorCallback was passed.
                    errorCallback.onError(new Exception("Repository error"));
                }
            }
        });
    }

    @Override
    public void requestToggleFavorite(GenericCallback<Boolean> callback, @Nullable ErrorCallback errorCallback) {
        UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context, requestTag);
        // Asks for the inverse of the current flag. Only on success is the flag flipped, then both
        // bus events are posted and the callback receives the new state.
        repository.updateFavoriteRadio(radio.getRadioIdString(), !radio.isFavorite(), new UserInteractionsRepository.SetFavoriteCallback() {
            @Override
            public void onSuccess() {
                radio.setFavorite(!radio.isFavorite());
                BusProvider.getInstance().post(new FavoriteMediaInfoEvent(radio.getId(), radio.isFavorite(), "radios"));
                BusProvider.getInstance().post(new FavoriteEvent(radio));
                callback.onSuccess(radio.isFavorite());
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the flag stays unchanged and the repository's throwable is replaced
                // by a generic exception.
                if (errorCallback != null) {
                    errorCallback.onError(new Exception("Repository error"));
                }
            }
        });
    }
}
