/*
 * Names what starts playing by an int phonogram id or an episode string; the episode constructor
 * leaves the int at 0.
 */
package com.draralor.imk.events;

public class StartPlay {

    private int phonogram_id;
    private String episode_id;

    public StartPlay(int phonogram_id) {
        this.phonogram_id = phonogram_id;
    }

    public StartPlay(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public int getPhonogram_id() {
        return phonogram_id;
    }
}
