/*
 * Carries a selected Radio, which part of it was chosen (cover or more options), and two flags:
 * whether to expand the player and the isDialogZero value given at construction.
 */
package com.alrarix.events;

import androidx.annotation.IntDef;

import com.alrarix.models.Radio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SelectedStationEvent {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({COVER_SELECTED, MORE_OPTIONS_SELECTED})
    public @interface SelectedStationOption {
    }

    /**
     * Values for eventOption, checked only by lint through SelectedStationOption.
     */
    public static final int COVER_SELECTED = 0;
    public static final int MORE_OPTIONS_SELECTED = 1;

    private final int eventOption;
    private final Radio selectedStation;
    /**
     * Unlike the other fields this one can change after construction through setExpandPlayer, so a
     * receiver may override the sender's choice.
     */
    private boolean expandPlayer;
    private boolean isDialogZeroPreviuosly;

    public SelectedStationEvent(int eventOption, Radio selectedStation, boolean expandPlayer, boolean isDialogZero) {
        this.eventOption = eventOption;
        this.selectedStation = selectedStation;
        this.expandPlayer = expandPlayer;
        this.isDialogZeroPreviuosly = isDialogZero;
    }

    public int getEventOption() {
        return eventOption;
    }

    public Radio getSelectedStation() {
        return selectedStation;
    }

    public boolean isDialogZeroPreviuosly() {
        return isDialogZeroPreviuosly;
    }

    public boolean isExpandPlayer() {
        return expandPlayer;
    }

    public void setExpandPlayer(boolean expandPlayer) { this.expandPlayer = expandPlayer; }
}
