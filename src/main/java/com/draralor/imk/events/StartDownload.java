/*
 * Names the item whose download starts, either by phonogram id or by episode id; the field the
 * chosen constructor skips stays null.
 */
package com.draralor.imk.events;

public class StartDownload {

    private Long phonogramId;
    private String idEpisode;

    public StartDownload(Long phonogramId) {
        this.phonogramId = phonogramId;
    }

    public StartDownload(String idEpisode) {
        this.idEpisode = idEpisode;
    }

    public String getIdEpisode() {
        return idEpisode;
    }

    public Long getPhonogramId() {
        return phonogramId;
    }

}
