/*
 * Carries a list of Genre objects, with a getter and no setter.
 */
package com.alrarix.recommendation.model;

import java.util.List;

public class GenreResponse {

    private List<Genre> genres;

    public List<Genre> getGenres() {
        return genres;
    }
}
