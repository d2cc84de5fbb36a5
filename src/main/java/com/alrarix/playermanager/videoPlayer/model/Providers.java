/*
 * Lists providers, each tied to a string label; toString gives that label rather than the constant
 * name.
 */
package com.alrarix.playermanager.videoPlayer.model;

public enum Providers {
    AMCO("AMCO"),
    FOX("FOX"),
    FOX_V3("FOXV3"),
    HBO("HBO"),
    NOGGIN("NOGGIN"),
    CRACKLE("CRACKLE"),
    PICARDIA("PICARDIA"),
    EDYE("EDYE"),
    PARAMAOUNT("PARAMOUNT");

    /**
     * Label returned by toString; for two constants it differs from the constant name.
     */
    private final String mName;

    Providers(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
