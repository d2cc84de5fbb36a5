package com.alrarix.playermanager.controls;

import com.alrarix.playermanager.interfaces.MediaInfo;

/**
 * Controls of a radio station: the station is the only item and always current, position stays 0,
 * and every navigation, edit and shuffle call does nothing, as for a DJ; only the type differs.
 */
public class RadioControls extends DjControls {

    public RadioControls(MediaInfo mediaInfo) {
        super(mediaInfo);
    }

    @Override
    public int getControlType() {
        return ControlsType.RADIO;
    }
}
