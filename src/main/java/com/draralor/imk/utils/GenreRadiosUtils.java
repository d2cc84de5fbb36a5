/*
 * Builds the list of genre radio stations from ApaManager metadata. getRadios turns every Radio
 * into a GenreStationModel keyed by radio id. orderRadiosById then emits models in the sequence
 * given by the "radioOrder" int array.
 */
package com.draralor.imk.utils;

import androidx.annotation.NonNull;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.GenreStationModel;
import com.alrarix.models.Radio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenreRadiosUtils {

    @NonNull
    public static List<GenreStationModel> getOrderedRadiosById() {
        return orderRadiosById(getRadios());
    }

    @NonNull
    private static Map<Integer, GenreStationModel> getRadios() {
        ApaManager manager = ApaManager.getInstance();
        ApaMetadata metadata = manager.getMetadata();

        Radio[] radios = metadata.getRadios();
        Map<Integer, GenreStationModel> radiosMap = new HashMap<>();
        // Radios sharing an id collapse to one entry, and the last one in the array wins.
        for (Radio radio : radios) {
            int radioId = radio.getRadioId();
            String mRadioImgUrl = manager.getAssetUrl(radio.getRadioImageUrl());
            String mRadioName = metadata.getString(radio.getRadioNameLabel());
            String mRadioImgDesc = radio.getRadioName();
            String mUrlStream = radio.getUrlStream();

            GenreStationModel mGenreStationModel = new GenreStationModel(mRadioImgUrl, mRadioImgDesc, mRadioName, mUrlStream);
            radiosMap.put(radioId, mGenreStationModel);
        }

        return radiosMap;
    }

    @NonNull
    private static List<GenreStationModel> orderRadiosById(@NonNull Map<Integer, GenreStationModel> radios) {
        ApaManager manager = ApaManager.getInstance();
        ApaMetadata metadata = manager.getMetadata();
        /* ORDEN */
        int[] radioOrderIds = metadata.getIntArray("radioOrder");
        List<GenreStationModel> orderedRadios = new ArrayList<>();
        for (int radioId : radioOrderIds) {
            if (radios.containsKey(radioId)) {
                orderedRadios.add(radios.get(radioId));
            }
        }
        return orderedRadios;
    }
}
