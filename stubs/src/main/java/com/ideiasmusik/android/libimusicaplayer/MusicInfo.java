/*
 * Stand-in for the vendor player library's track info (com.ideiasmusik.android.libimusicaplayer),
 * which the registry does not serve: the phonogram id and how the track was added (type and its
 * arguments as a query string).
 */
package com.ideiasmusik.android.libimusicaplayer;

public class MusicInfo {

    private final Long phonogramId;
    private final int addType;
    private final String addTypeArgs;

    public MusicInfo(Long phonogramId, int addType, String addTypeArgs) {
        this.phonogramId = phonogramId;
        this.addType = addType;
        this.addTypeArgs = addTypeArgs;
    }

    public Long getPhonogramId() {
        return phonogramId;
    }

    public int getAddType() {
        return addType;
    }

    public String getAddTypeArgs() {
        return addTypeArgs;
    }
}
