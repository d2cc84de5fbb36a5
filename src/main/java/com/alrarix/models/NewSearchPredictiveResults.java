/*
 * Holds the grouped results of a predictive search: one list per content kind plus a best result,
 * with getters and setters around them. Every list starts empty, so a fresh object reports itself
 * empty until a setter fills it.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class NewSearchPredictiveResults {
    /**
     * Integer codes for the kinds a best result can be; the values run 0 through 6, and UNKNOWN
     * sits outside that range at -1.
     */
    public static final int BEST_RESULT_TYPE_ALBUM = 0;
    public static final int BEST_RESULT_TYPE_ARTIST = 1;
    public static final int BEST_RESULT_TYPE_MUSICS = 2;
    public static final int BEST_RESULT_TYPE_PLAYLIST = 3;
    public static final int BEST_RESULT_TYPE_RADIO = 4;
    public static final int BEST_RESULT_TYPE_TRACK = 5;
    public static final int BEST_RESULT_TYPE_USER = 6;
    public static final int BEST_RESULT_TYPE_UNKNOWN = -1;

    /**
     * Collections.emptyList returns an immutable list, so adding to a list taken from a fresh
     * object throws UnsupportedOperationException; callers replace lists through the setters
     * instead.
     */
    private List<TrackVO> tracks = Collections.<TrackVO>emptyList();
    private List<PlaylistVO> playlists = Collections.<PlaylistVO>emptyList();
    private List<AlbumVO> albums = Collections.<AlbumVO>emptyList();
    private List<ArtistVO> artists = Collections.<ArtistVO>emptyList();
    private List<Radio> radios = Collections.<Radio>emptyList();
    private List<UserVO> users = Collections.<UserVO>emptyList();
    private List<Podcast> podcasts = Collections.<Podcast>emptyList();
    /**
     * Starts as a new BestResult so isEmpty can call getResults on a freshly built object.
     */
    @NonNull
    private BestResult bestResult = new BestResult();

    /**
     * Getters hand back the stored list itself, not a copy, so changes made through it show up in
     * this object.
     */
    public List<AlbumVO> getAlbums() {
        return albums;
    }

    public List<ArtistVO> getArtists() {
        return artists;
    }

    public @NonNull BestResult getBestResult() { return bestResult; }

    public List<PlaylistVO> getPlaylists() {
        return playlists;
    }

    public List<Podcast> getPodcasts() {
        return podcasts;
    }

    public List<Radio> getRadios() {
        return radios;
    }

    public List<TrackVO> getTracks() {
        return tracks;
    }

    public List<UserVO> getUsers() {
        return users;
    }

    /**
     * Every list must be non-null, since each one is dereferenced here.
     */
    public boolean isEmpty() {
        // The checks short-circuit: if tracks is empty but podcasts holds one item, evaluation
        // stops there and returns false. The best result counts only through its results list.
        return this.tracks.isEmpty() &&
                this.podcasts.isEmpty() &&
                this.playlists.isEmpty() &&
                this.albums.isEmpty() &&
                this.artists.isEmpty() &&
                this.radios.isEmpty() &&
                this.users.isEmpty() &&
                this.bestResult.getResults().isEmpty();
    }

    /**
     * Passing null here makes isEmpty throw. The same holds for every list setter.
     */
    public void setAlbums(List<AlbumVO> albums) {
        this.albums = albums;
    }

    public void setArtists(List<ArtistVO> artists) {
        this.artists = artists;
    }

    public void setBestResult(@NonNull BestResult bestResult) { this.bestResult = bestResult; }

    public void setPlaylists(List<PlaylistVO> playlists) {
        this.playlists = playlists;
    }

    public void setPodcasts(List<Podcast> podcasts) { this.podcasts = podcasts;}

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }

    /**
     * The caller's list is stored as is, so later changes to it alter these results.
     */
    public void setTracks(List<TrackVO> tracks) {
        this.tracks = tracks;
    }

    public void setUsers(List<UserVO> users) {
        this.users = users;
    }
}
