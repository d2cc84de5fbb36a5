/*
 * Nests the best result's track data two levels deep, as SocialSearch.BestResult.Data. Its private
 * fields have getters but no setters or constructor, so only code that writes fields directly can
 * fill them; otherwise they keep their defaults.
 */
package com.alrarix.models;

import java.util.List;

/**
 * The social search answer; its best result is a track, mapped by BestResultMapper.
 */
public class SocialSearch {

    public static class BestResult {

        public static class Data {
            /**
             * A value never set leaves the int fields (phonogramId, trackNumber, numTracks) at 0
             * and every other field at null, and the getters pass these on unchanged.
             */
            private int phonogramId;
            private int trackNumber;
            private String name;
            private String leftTime;
            private String albumId;
            private String albumName;
            private String albumCover;
            private int numTracks;
            /**
             * The getters return these three list objects themselves, not copies, so a caller that
             * changes a returned list changes this result too.
             */
            private List<String> artistId;
            private List<String> artistName;
            private List<String> artistPicture;
            private String volumeNumber;

            public String getAlbumCover() {
                return albumCover;
            }

            public String getAlbumId() {
                return albumId;
            }

            public String getAlbumName() {
                return albumName;
            }

            public List<String> getArtistId() {
                return artistId;
            }

            public List<String> getArtistName() {
                return artistName;
            }

            public List<String> getArtistPicture() {
                return artistPicture;
            }

            public String getLeftTime() {
                return leftTime;
            }

            public String getName() {
                return name;
            }

            public int getNumTracks() {
                return numTracks;
            }

            public int getPhonogramId() {
                return phonogramId;
            }

            public int getTrackNumber() {
                return trackNumber;
            }

            public String getVolumeNumber() {
                return volumeNumber;
            }
        }
    }
}
