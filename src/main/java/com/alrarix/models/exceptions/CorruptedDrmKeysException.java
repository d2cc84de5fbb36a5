/*
 * Checked exception holding a final TrackVO set at construction, with an optional cause.
 * getTrackVO is Nullable because neither constructor rejects a null track.
 */
package com.alrarix.models.exceptions;

import androidx.annotation.Nullable;

import com.alrarix.models.TrackVO;

public class CorruptedDrmKeysException extends Exception {

    private final TrackVO trackVO;

    public CorruptedDrmKeysException(TrackVO trackVO){
        super();
        this.trackVO = trackVO;
    }

    public CorruptedDrmKeysException(Throwable throwable, TrackVO trackVO){
        super(throwable);
        this.trackVO = trackVO;
    }

    @Nullable
    public TrackVO getTrackVO(){
        return this.trackVO;
    }
}
