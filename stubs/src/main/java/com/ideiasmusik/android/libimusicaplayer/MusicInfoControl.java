/*
 * Stand-in for the vendor player library's download handle (com.ideiasmusik.android.libimusicaplayer),
 * which the registry does not serve: one running legacy download; stopping it takes it off the
 * download manager's list.
 */
package com.ideiasmusik.android.libimusicaplayer;

public class MusicInfoControl {

    public void stopDownload() {
        IMKDownloadManager.getInstance().remove(this);
    }
}
