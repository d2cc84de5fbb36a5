/*
 * Finds where each new volume begins in an album's track list, so a sticky-header decoration can
 * label sections by volume. The constructor scans the list once and stores the start positions.
 * Header text is built on demand from a metadata string plus the track's volume number.
 */
package com.alrarix.utils;

import com.alrarix.adapters.decorations.StickyHeaderTextDecoration;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.TrackVO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumVolumeNumberHeaderCallback implements StickyHeaderTextDecoration.SectionCallback {

    private Set<Integer> starterPositions;
    private List<TrackVO> tracks;

    public AlbumVolumeNumberHeaderCallback(List<TrackVO> tracks){
        this.tracks = tracks;

        starterPositions = new HashSet<>();
        // Starting at -1 makes the first track open a section, unless its own volume number is -1.
        int currentVolume = -1;

        for(int i = 0; i < tracks.size(); i++){
            TrackVO track = tracks.get(i);
            // Sections are detected by change, not by grouping: volumes 1,1,2,1 give starters 0, 2
            // and 3.
            if(currentVolume != track.getVolumeNumber()){
                currentVolume = track.getVolumeNumber();
                starterPositions.add(i);
            }
        }

        // A single-volume album gets no headers: all tracks in volume 1 give {0}, which is
        // cleared, so hasSectionsAvailable returns false. An empty list also leaves the set empty.
        if(starterPositions.size() == 1){
            starterPositions.clear();
        }
    }

    @Override
    public CharSequence getSectionHeaderText(int position) {
        return ApaManager.getInstance().getMetadata().getString("title_volume") + " " + tracks.get(position).getVolumeNumber();
    }

    @Override
    public boolean hasSectionsAvailable() {
        return !starterPositions.isEmpty();
    }

    @Override
    public boolean isSectionStarter(int position) {
        return starterPositions.contains(position);
    }
}
