/*
 * Builds a GET search URL carrying one cap per result kind plus the encoded term, then hands the
 * body to NewSearchPredictiveParser. Every setting is a field that must be set before the URL is
 * read. Each cap starts at the search configuration default, except best results, which starts at
 * 1.
 */
package com.alrarix.managers.request.tasks;

import android.net.Uri;
import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.SearchConfig;
import com.alrarix.parsers.NewSearchPredictiveParser;
import com.android.volley.Request;

/**
 * The predictive search of a term: tracks, playlists, albums, artists, radios, users and the best
 * results, each list capped by its own maximum (0 leaves that kind out; unset, the default of the
 * search configuration).
 */
public class NewSearchPredictiveTask extends AbstractRequestTask<NewSearchPredictiveResults> {

    /**
     * The term to search; when it is null, an empty term is sent.
     */
    private String query;
    private int maxResultsTracks = SearchConfig.DEFAULT_MAX_RESULTS;
    private int maxResultsPlaylist = SearchConfig.DEFAULT_MAX_RESULTS;
    private int maxResultsAlbums = SearchConfig.DEFAULT_MAX_RESULTS;
    private int maxResultsArtist = SearchConfig.DEFAULT_MAX_RESULTS;
    private int maxResultsRadios = SearchConfig.DEFAULT_MAX_RESULTS;
    private int maxResultsUsers = SearchConfig.DEFAULT_MAX_RESULTS;
    /**
     * Only one best result is asked for unless setMaxBestResults changes it.
     */
    private int maxBestResults = 1;

    public NewSearchPredictiveTask(Context context) {
        super(context);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setMaxBestResults(int maxBestResults) {
        this.maxBestResults = maxBestResults;
    }

    public void setMaxResultsAlbums(int maxResultsAlbums) {
        this.maxResultsAlbums = maxResultsAlbums;
    }

    public void setMaxResultsArtist(int maxResultsArtist) {
        this.maxResultsArtist = maxResultsArtist;
    }

    public void setMaxResultsPlaylist(int maxResultsPlaylist) {
        this.maxResultsPlaylist = maxResultsPlaylist;
    }

    public void setMaxResultsRadios(int maxResultsRadios) {
        this.maxResultsRadios = maxResultsRadios;
    }

    public void setMaxResultsTracks(int maxResultsTracks) {
        this.maxResultsTracks = maxResultsTracks;
    }

    public void setMaxResultsUsers(int maxResultsUsers) {
        this.maxResultsUsers = maxResultsUsers;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The segment order is fixed and caps are appended as plain numbers, so tracks 5,
        // playlists 0 and best 1 give /maxTracks/5/maxPlaylists/0/…/maxBestResults/1. Uri.encode
        // turns the term a/b c into a%2Fb%20c, so the term stays one path segment.
        return RequestMusicManager.getApiEndPoint() + "search/newAutoComplete"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage()
                + "/maxTracks/" + maxResultsTracks
                + "/maxPlaylists/" + maxResultsPlaylist
                + "/maxAlbums/" + maxResultsAlbums
                + "/maxArtists/" + maxResultsArtist
                + "/maxRadios/" + maxResultsRadios
                + "/maxUsers/" + maxResultsUsers
                + "/maxBestResults/" + maxBestResults
                + "/term/" + Uri.encode(query == null ? "" : query);
    }

    @Override
    public NewSearchPredictiveResults processResponse(String response) throws Exception {
        return new NewSearchPredictiveParser().parse(response);
    }
}
