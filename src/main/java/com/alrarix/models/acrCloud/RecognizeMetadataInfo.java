package com.alrarix.models.acrCloud;

/**
 * This interface defines the behavior expected for any source that retrieves info of a recognized song
 */
public interface RecognizeMetadataInfo {
    /**
     * The implementations return an empty string instead of null when data is missing.
     */
    String getAlbumName();

    String getArtistName();

    String getId();

    String getName();

    void removeId();
}
