/*
 * Stand-in for the vendor player library's user control (com.ideiasmusik.android.libimusicaplayer),
 * which the registry does not serve. destroyInfo() drops what the library keeps for the signed-in
 * user: it stops the legacy downloads and deletes the legacy store of unsent play reports (see
 * ReportRegisterDAO), so none of them is reported for the next user.
 */
package com.ideiasmusik.android.libimusicaplayer;

import android.content.Context;

public class IMKUserControl {

    private final Context context;

    public IMKUserControl(Context context) {
        this.context = context;
    }

    public void destroyInfo() {
        for (MusicInfoControl musicInfoControl : IMKDownloadManager.getInstance().getMusicInfoControlList()) {
            musicInfoControl.stopDownload();
        }
        context.deleteDatabase(ReportRegisterDAO.DATABASE_NAME);
    }
}
