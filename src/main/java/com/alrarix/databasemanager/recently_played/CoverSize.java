/*
 * Holds up to four image URLs for one picture, any of which may be null, and has no logic of its
 * own. Because it is embedded, its field names become column names in the table that embeds it, so
 * that table cannot use hd, large, medium or small for its own columns.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.annotation.Nullable;

/**
 * Cover or picture URLs by size, embedded in the album and artist metadata tables.
 */
public class CoverSize {

    @Nullable
    private String hd;
    @Nullable
    private String large;
    @Nullable
    private String medium;
    @Nullable
    private String small;

    @Nullable
    public String getHd() {
        return hd;
    }

    @Nullable
    public String getLarge() {
        return large;
    }

    @Nullable
    public String getMedium() {
        return medium;
    }

    @Nullable
    public String getSmall() {
        return small;
    }

    public void setHd(@Nullable String hd) {
        this.hd = hd;
    }

    public void setLarge(@Nullable String large) {
        this.large = large;
    }

    public void setMedium(@Nullable String medium) {
        this.medium = medium;
    }

    public void setSmall(@Nullable String small) {
        this.small = small;
    }
}
