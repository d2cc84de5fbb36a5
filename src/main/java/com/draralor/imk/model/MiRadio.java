/*
 * Adapts a station record, whose fields are public and filled from outside, to the IRadio
 * interface, and can copy it into a Radio model. The getters mostly pass fields through under
 * other names, such as getCityCode returning stateCode. getRadioId is the exception: it parses the
 * text id.
 */
package com.draralor.imk.model;

import com.alrarix.models.IRadio;
import com.alrarix.models.Radio;

public class MiRadio implements IRadio {
    public String url;
    public String band;
    public String callsign;
    public String imageurl;
    public String dial;
    public String station_id;
    public String countryCode;
    public String stateCode;
    public String encoding;

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean isRTSP() {
        return true;
    }

    @Override
    public String getRadioName() {
        return callsign;
    }

    @Override
    public int getRadioId() {
        // Parses station_id as a decimal int. A null or non-numeric id throws
        // NumberFormatException, and that also escapes from toRadioModel.
        return Integer.valueOf(station_id);
    }

    @Override
    public String getRadioIdString() {
        return station_id;
    }

    @Override
    public String getBand() {
        return band;
    }

    @Override
    public String getFrequency() {
        return dial;
    }

    @Override
    public String getRadioImageUrl() {
        return imageurl;
    }

    @Override
    public String getCityCode() {
        return stateCode;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getEnconding() {
        return encoding;
    }

    @Override
    public String getRadioUrl() {
        return url;
    }

    /**
     * Builds the Radio from the parsed id, name, image and encoding, then sets the same url as
     * both the stream URL and the radio URL.
     */
    public Radio toRadioModel() {
        Radio myRadio = new Radio(getRadioId(), getRadioName(), 5, getRadioImageUrl(), getEnconding());
        myRadio.setBand(getBand());
        myRadio.setFrequency(getFrequency());
        myRadio.setUrlStream(getRadioUrl());
        myRadio.setRadioUrl(getRadioUrl());
        return myRadio;
    }
}
