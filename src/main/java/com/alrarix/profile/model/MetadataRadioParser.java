/*
 * Converts between the Radio model and MetadataRadio, filling location and language from the
 * current store country and leaving the callsign, city, state and type fields empty. reverseMap
 * builds a playable Radio from the stored server and callsign, with a zero duration and not marked
 * as a favorite.
 */
package com.alrarix.profile.model;

import com.alrarix.models.Radio;
import com.alrarix.models.mapper.Mapper;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.Store;

public class MetadataRadioParser extends Mapper<Radio, MetadataRadio> {

    @Override
    public MetadataRadio map(Radio radio) {

        MetadataRadio metaDataRadio = new MetadataRadio();
        // The entity id and the own id both receive the radio id.
        metaDataRadio.setEntityId(radio.getId());
        metaDataRadio.setId(radio.getId());
        metaDataRadio.setName(radio.getRadioName());
        metaDataRadio.setStationName(radio.getRadioName());
        // The station id and, further down, the station type are both filled from the radio's
        // string id.
        metaDataRadio.setStationId(radio.getRadioIdString());
        metaDataRadio.setServer(radio.getRadioUrl());
        // Empty callsigns make reverseMap's URL, server plus server callsign, equal to the
        // original radio URL.
        metaDataRadio.setServerCallsign("");
        metaDataRadio.setStreamCallsign("");
        metaDataRadio.setApiCallsign(radio.getRadioName());
        // The language is derived from this country code, so both follow the current store rather
        // than the radio.
        String country=Store.getCountryCode(MyApplication.getAppContext());
        metaDataRadio.setCountry(country);
        metaDataRadio.setCiudad("");
        metaDataRadio.setCiudadId("");
        metaDataRadio.setBand(radio.getBand());
        metaDataRadio.setDial(radio.getFrequency());
        metaDataRadio.setAlbumImg(radio.getImageUrl());
        metaDataRadio.setLanguage(Store.getLangByCountry(country));
        metaDataRadio.setEncoding(radio.getEnconding());
        metaDataRadio.set_type("");
        metaDataRadio.setState("");
        metaDataRadio.setUrlImgAppVersion(radio.getRadioImageUrl());
        metaDataRadio.setStationType(radio.getRadioIdString());


        return metaDataRadio;
    }

    @Override
    public Radio reverseMap(MetadataRadio entityInfo) {
        Radio radio = new Radio();
        radio.setRadioIdString(entityInfo.getId());
        radio.setRadioName(entityInfo.getName());
        // For example, server "S" with callsign "" gives "S", and the same value is used for both
        // the radio URL and the stream URL.
        String url=entityInfo.getServer()+entityInfo.getServerCallsign();
        radio.setRadioUrl(url);
        radio.setUrlStream(url);
        radio.setBand(entityInfo.getBand());
        radio.setFrequency(entityInfo.getDial());
        radio.setOrigin(entityInfo.getCountry());
        // Restored entries start with zero duration and not marked as favorite, whatever they were
        // before mapping.
        radio.setDuration(0L);
        radio.setEncoding(entityInfo.getEncoding());
        radio.setRadioImageUrl(entityInfo.getAlbumImg());
        radio.setFavorite(false);
        return radio;
    }
}
