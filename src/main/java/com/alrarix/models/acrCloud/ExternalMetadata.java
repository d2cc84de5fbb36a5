package com.alrarix.models.acrCloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class represents a blue print for the external metadata description in AcrCloud's catalog result
 */
public class ExternalMetadata {


    /**
     * Maps the "amco" key; stays an empty list when the key is absent.
     */
    @SerializedName("amco")
    @Expose
    private List<AMCOMetadata> AMCOMetadata = new ArrayList<>();


    public List<AMCOMetadata> getAMCOMetadata() {
        return AMCOMetadata;
    }

    public void setAMCOMetadata(List<AMCOMetadata> AMCOMetadata) {
        this.AMCOMetadata = AMCOMetadata;
    }
}
