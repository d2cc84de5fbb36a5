/*
 * Holds three nullable strings: the owning user's id, the title and the subtitle. When it is
 * embedded, each field becomes a column of the owning table, and a row with all three null reads
 * back as a null Detail.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.annotation.Nullable;

/**
 * Playlist details embedded in playlist_metadata: owner, title and subtitle.
 */
public class Detail {

    @Nullable
    private String idUser;
    @Nullable
    private String subtitle;
    @Nullable
    private String title;

    @Nullable
    public String getIdUser() {
        return idUser;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setIdUser(@Nullable String idUser) {
        this.idUser = idUser;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }
}
