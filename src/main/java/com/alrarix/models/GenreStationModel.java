package com.alrarix.models;

/**
 * A genre radio of the remote config: its image, raw name, display label and stream address.
 */
public class GenreStationModel {

    private final String radioImageUrl;
    private final String radioName;
    private final String radioNameLabel;
    private final String srcAPI;

    public GenreStationModel(String radioImageUrl, String radioName, String radioNameLabel, String srcAPI) {
        this.radioImageUrl = radioImageUrl;
        this.radioName = radioName;
        this.radioNameLabel = radioNameLabel;
        this.srcAPI = srcAPI;
    }

    public String getRadioImageUrl() {
        return radioImageUrl;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioNameLabel() {
        return radioNameLabel;
    }

    public String getSrcAPI() {
        return srcAPI;
    }
}
