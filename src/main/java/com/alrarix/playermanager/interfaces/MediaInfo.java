package com.alrarix.playermanager.interfaces;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MediaInfo {

    @NonNull
    String getId();

    @NonNull
    String getTitle();

    @NonNull
    String getSubtitle();

    @NonNull
    String getAlbum();

    int getPlaceholder();

    @NonNull
    String getCoverPhoto();

    @NonNull
    String getUrlStreaming();

    boolean isFavorite();

    void setFavorite(boolean favorite);

    boolean isDownloaded();

    @PlayerType
    int getPlayerType();

    boolean isForceHls();

    void setForceHls(boolean forceHls);

    @MediaType
    int getMediaType();

    @NonNull
    long getDuration();

    void setDuration(long duration);

    @NonNull
    long getTotalPlayTime();

    @NonNull
    void setTotalPlayTime(long seconds);


    /**
     * SOURCE retention means only lint checks these values; at runtime any int is accepted.
     */
    @IntDef({MediaType.TRACK, MediaType.DJ, MediaType.RADIO, MediaType.PODCAST, MediaType.UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {

        // Codes are not in declaration order: RADIO is 1 and DJ is 2. MediaType.DJ differs from
        // PlayerType.DJ, which is 4.
        int TRACK = 0;
        int DJ = 2;
        int RADIO = 1;
        int PODCAST = 3;
        int UNKNOWN = 4;
        int ADDON = 5;

    }
}
