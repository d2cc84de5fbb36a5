/*
 * Reports a track pick together with the full track list and the chosen index.
 */
package com.alrarix.interfaces;

import com.alrarix.models.TrackVO;

import java.util.List;

public interface TracksRecommendationsCallback {
    void onTrackSelected(List<TrackVO> tracks, int selectedPosition);
}
