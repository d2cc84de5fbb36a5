package com.alrarix.recommendation_artist.contract;

/**
 * Host of the artist recommendation screens: the home is to be shown with what was chosen.
 */
public interface ArtistTopActivityCallback {

    void updateHome();
}
