/*
 * Read-only contract for a radio entry: int and String ids, name, stream URL, encoding, RTSP flag,
 * type, image, location and tuning fields.
 */
package com.alrarix.models;

public interface IRadio {
    int getRadioId();
    String getRadioName();
    String getRadioUrl();
    String getEnconding();
    boolean isRTSP();
    int getType();
    String getRadioIdString();
    String getRadioImageUrl();
    String getCountryCode();
    String getCityCode();
    String getFrequency();
    String getBand();
}
