/*
 * Holds the top search result list together with an integer type code from
 * NewSearchPredictiveResults, and answers whether that type belongs to a given set of section
 * names.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BestResult {

    /**
     * These initial values matter only for the no-argument constructor: an empty immutable list
     * and the unknown type.
     */
    @NonNull
    private List<Object> results = Collections.emptyList();
    private int type = NewSearchPredictiveResults.BEST_RESULT_TYPE_UNKNOWN;

    public BestResult(@NonNull final List<Object> results, final int type) {
        this.results = results;
        this.type = type;
    }

    @NonNull
    public List<Object> getResults() {
        return results;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns true as soon as any section name matches the stored type. For example, type
     * BEST_RESULT_TYPE_ARTIST with {"albums", "artists"} returns true, while an empty set or an
     * unknown type returns false. Names are compared case-sensitively.
     */
    public boolean isResultTypeInSections(@NonNull final Set<String> supportedSections) {
        for (String section : supportedSections) {
            if ((section.equals("albums") && type == NewSearchPredictiveResults.BEST_RESULT_TYPE_ALBUM)
                    || (section.equals("artists") && type == NewSearchPredictiveResults.BEST_RESULT_TYPE_ARTIST)
                    || (section.equals("playlists") && type == NewSearchPredictiveResults.BEST_RESULT_TYPE_PLAYLIST)
                    || (section.equals("radios") && type == NewSearchPredictiveResults.BEST_RESULT_TYPE_RADIO)
                    || (section.equals("tracks") && type == NewSearchPredictiveResults.BEST_RESULT_TYPE_TRACK)
                    || (section.equals("users") && type == NewSearchPredictiveResults.BEST_RESULT_TYPE_USER)) {
                return true;
            }
        }
        return false;
    }

    public void setResults(@NonNull List<Object> results) {
        this.results = results;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BestResult() {}

}
