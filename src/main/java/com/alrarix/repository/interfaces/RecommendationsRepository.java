/*
 * Contract over stored recommendations: insert, count, delete the first row or every row, and read
 * seed tracks as a string map.
 */
package com.alrarix.repository.interfaces;

import com.alrarix.repository.db.RecommendedTrack;

import java.util.Map;

public interface RecommendationsRepository {
    void insertTrack(RecommendedTrack recommendedTrack);
    int getRecommendationsTotal();
    void deleteFirstRegister();
    void deleteTable();
    Map<String, String> getSeedTracks();
}
