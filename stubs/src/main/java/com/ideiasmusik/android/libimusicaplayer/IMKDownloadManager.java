/*
 * Stand-in for the vendor player library's download manager
 * (com.ideiasmusik.android.libimusicaplayer), which the registry does not serve. It lists the
 * legacy downloads that are running; a stopped download leaves the list. Downloads in this build
 * go through the app's own download code, so nothing starts a legacy download and the list stays
 * empty.
 */
package com.ideiasmusik.android.libimusicaplayer;

import java.util.ArrayList;
import java.util.List;

public final class IMKDownloadManager {

    private static IMKDownloadManager instance;

    private final List<MusicInfoControl> musicInfoControls = new ArrayList<>();

    private IMKDownloadManager() {
    }

    public static synchronized IMKDownloadManager getInstance() {
        if (instance == null) {
            instance = new IMKDownloadManager();
        }
        return instance;
    }

    /**
     * A copy, so that stopping downloads while going through it is safe.
     */
    public synchronized List<MusicInfoControl> getMusicInfoControlList() {
        return new ArrayList<>(musicInfoControls);
    }

    synchronized void remove(MusicInfoControl musicInfoControl) {
        musicInfoControls.remove(musicInfoControl);
    }
}
