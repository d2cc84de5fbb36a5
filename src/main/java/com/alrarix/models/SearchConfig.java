/*
 * Holds search settings: an enabled flag, per-section result limits, a "see all" limit and two
 * ordered sets of section names. The constructor fills both sets from the default arrays. Callers
 * can then read the sets in priority order, or replace them through the setters.
 */
package com.alrarix.models;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SearchConfig {

    public static final String SECTION_BEST_RESULT = "bestresults";
    public static final String SECTION_FEATURINGS = "featurings";
    public static final String SECTION_TRACKS = "tracks";
    public static final String SECTION_ARTISTS = "artists";
    public static final String SECTION_ALBUMS = "albums";
    public static final String SECTION_PLAYLISTS = "playlists";
    public static final String SECTION_RADIOS = "radios";
    public static final String SECTION_USERS = "users";
    /**
     * This value is not in DEFAULT_SEARCH_PRIORITY, so a freshly built config leaves it out of
     * searchPriority.
     */
    public static final String SECTION_PODCASTS = "podcast";

    public static final String[] DEFAULT_SEARCH_PRIORITY = {
            SECTION_BEST_RESULT,
            SECTION_FEATURINGS,
            SECTION_TRACKS,
            SECTION_ARTISTS,
            SECTION_ALBUMS,
            SECTION_PLAYLISTS,
            SECTION_RADIOS,
            SECTION_USERS
    };


    /**
     * These use singular literals such as "album" rather than the SECTION_ constants, so they do
     * not equal the matching section names above.
     */
    public static final String[] DEFAULT_ASSISTANT_SEARCH_PRIORITY = {
            "tracks",
            "album",
            "artist",
            "playlist",
            "radio"
    };

    /**
     * The field initialisers below repeat these numbers as literals instead of referencing the
     * constants. Changing a constant therefore leaves the field defaults unchanged.
     */
    public static final int DEFAULT_MAX_RESULTS = 4;

    public static final int DEFAULT_BEST_RESULTS = 1;

    public static final int DEFAULT_MAX_SEE_ALL = 200;


    private boolean enabled = true;
    private int maxUsers = 4;
    private int maxTracks = 4;
    private int maxAlbums = 4;
    private int maxRadios = 4;
    private int maxArtists = 4;
    private int maxPlaylists = 4;
    private int maxRecentSearches = 4;
    private int maxPodcasts = 4;
    private int seeAllSearch = 200;
    /**
     * LinkedHashSet keeps insertion order, so iteration follows the default array order, and any
     * repeated name is kept once at its first position.
     */
    private Set<String> searchPriority = new LinkedHashSet<>();
    private Set<String> assistantSearchPriority = new LinkedHashSet<>();


    /**
     * Filling the sets here gives every new instance its own copy of the default order.
     */
    public SearchConfig(){
        Collections.addAll(searchPriority, DEFAULT_SEARCH_PRIORITY);
        Collections.addAll(assistantSearchPriority, DEFAULT_ASSISTANT_SEARCH_PRIORITY);
    }

    /**
     * Returns the live set, so changes made by the caller alter this config's order.
     */
    public Set<String> getAssistantSearchPriority() {
        return assistantSearchPriority;
    }

    public int getMaxAlbums() {
        return maxAlbums;
    }

    public int getMaxArtists() {
        return maxArtists;
    }

    public int getMaxPlaylists(){
        return maxPlaylists;
    }

    public int getMaxPodcasts() {
        return maxPodcasts;
    }

    public int getMaxRadios() {
        return maxRadios;
    }

    public int getMaxRecentSearches() {
        return maxRecentSearches;
    }

    public int getMaxTracks() {
        return maxTracks;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public Set<String> getSearchPriority() {
        return searchPriority;
    }

    public int getSeeAllSearch(){
        return seeAllSearch;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces the set with the caller's object as is. Iteration order then depends on that set's
     * type, and null is stored without a check.
     */
    public void setAssistantSearchPriority(Set<String> assistantSearchPriority) {
        this.assistantSearchPriority = assistantSearchPriority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxAlbums(int maxAlbums) {
        this.maxAlbums = maxAlbums;
    }

    public void setMaxArtists(int maxArtists) {
        this.maxArtists = maxArtists;
    }


    public void setMaxPlaylists(int playlist){
        this.maxPlaylists = playlist;
    }

    /**
     * Writes maxPodcasts, the value that getMaxPodcasts returns.
     */
    public void setMaxPodcats(int podcats) {
        this.maxPodcasts = podcats;
    }

    public void setMaxRadios(int maxRadios) {
        this.maxRadios = maxRadios;
    }

    public void setMaxRecentSearches(int maxRecentSearches){
        this.maxRecentSearches = maxRecentSearches;
    }

    public void setMaxTracks(int maxTracks) {
        this.maxTracks = maxTracks;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public void setSearchPriority(Set<String> searchPriority) {
        this.searchPriority = searchPriority;
    }

    public void setSeeAllSearch(int seeAllSearch){
        this.seeAllSearch = seeAllSearch;
    }
}
