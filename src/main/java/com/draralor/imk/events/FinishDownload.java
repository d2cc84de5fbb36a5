/*
 * Reports a finished download. This is either a phonogram with its add type and argument string,
 * or an episode named by a string id.
 */
package com.draralor.imk.events;

import com.ideiasmusik.android.libimusicaplayer.MusicInfo;
import com.draralor.imk.utils.Util;

public class FinishDownload {

    private Long phonogramId;
    private String idEpisode;
    private int addType;
    private String addTypeArgs;

    /**
     * Copies three values from MusicInfo; idEpisode stays null.
     */
    public FinishDownload(MusicInfo info) {
        phonogramId = info.getPhonogramId();
        addType = info.getAddType();
        addTypeArgs = info.getAddTypeArgs();
    }

    /**
     * Episode form: phonogramId and addTypeArgs stay null and addType stays 0.
     */
    public FinishDownload(String idEpisode) {
        this.idEpisode = idEpisode;
    }

    public FinishDownload(Long phonogramId, int addType, String addTypeArgs) {
        this.phonogramId = phonogramId;
        this.addType = addType;
        this.addTypeArgs = addTypeArgs;
    }

    public int getAddType() {
        return addType;
    }

    /**
     * Looks the key up in the stored argument string through Util.getFromQueryString; after the
     * episode constructor that string is null.
     */
    public String getAddTypeArg(String key) {
        return Util.getFromQueryString(addTypeArgs, key);
    }

    public String getIdEpisode() {
        return idEpisode;
    }

    public Long getPhonogramId() {
        return phonogramId;
    }

}
