/*
 * Numbers an album's tracks from 1 within each volume, restarting the count whenever the volume
 * number changes from one track to the next, and shows that number in place of the one the parent
 * adapter binds.
 */
package com.alrarix.adapters;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.alrarix.models.TrackVO;

import java.util.List;

public class AlbumNumberTrackAdapter extends NumberTrackAdapter {

    private SparseIntArray trackNumberRelation = new SparseIntArray();

    public AlbumNumberTrackAdapter(List<TrackVO> tracks, MenuOptions menuOptions) {
        super(tracks, menuOptions);
        // volumeNumber starts at -1 so the first track always opens a run. Volumes [1,1,2,2,2]
        // give numbers 1,2,1,2,3. Only consecutive tracks are compared, so a volume that reappears
        // later restarts at 1; positions added after construction read the SparseIntArray default
        // 0.
        int volumeNumber = -1, track = 0;
        for(int i = 0; i < tracks.size(); i++) {
            TrackVO item = tracks.get(i);
            if(volumeNumber != item.getVolumeNumber()){
                volumeNumber = item.getVolumeNumber();
                track = 0;
            }
            track++;
            trackNumberRelation.put(i,track);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NumberTrackAdapter.ViewHolder holder, int position) {
        // The parent binds first, so this number overwrites whatever it put in the number view.
        super.onBindViewHolder(holder, position);
        holder.number.setText(String.valueOf(trackNumberRelation.get(position)));
    }
}
