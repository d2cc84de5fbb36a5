/*
 * Room maps each instance to one row of the podcasts table, keyed by idPodcast, and reads and
 * writes the columns through the public getters and setters. Every String column except imageUrl
 * defaults to "", so an instance built with the no-argument constructor already satisfies the
 * non-null columns before any setter runs. isDownloaded is a primitive, so a new instance starts
 * out as false until setDownloaded is called.
 */
package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A podcast with downloaded episodes. Columns match the table built by the 6→7 migration.
 */
@Entity(tableName = "podcasts")
public class PodcastEntity {

    /**
     * Primary key. A row saved without calling setIdPodcast is stored under the key "", so any two
     * such rows share the same key.
     */
    @NonNull
    @PrimaryKey
    private String idPodcast = "";
    @NonNull
    private String title = "";
    /**
     * imageUrl is the only nullable String column here, so it is the one getter callers must check
     * for null.
     */
    @Nullable
    private String imageUrl;
    @NonNull
    private String feedUrl = "";
    @NonNull
    private String showGenre = "";
    @NonNull
    private String category = "";
    @NonNull
    private String subtitle = "";
    @NonNull
    private String author = "";
    @NonNull
    private String language = "";
    @NonNull
    private String countryCode = "";
    /**
     * This is a primitive boolean and Room stores it as an integer column, so it reads back as
     * false rather than null when it was never set.
     */
    private boolean isDownloaded;

    /**
     * Room calls this constructor and then fills each column through the matching setter.
     */
    public PodcastEntity() {
    }

    @NonNull
    public String getAuthor() {
        return author;
    }

    @NonNull
    public String getCategory() {
        return category;
    }

    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    @NonNull
    public String getFeedUrl() {
        return feedUrl;
    }

    @NonNull
    public String getIdPodcast() {
        return idPodcast;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @NonNull
    public String getShowGenre() {
        return showGenre;
    }

    @NonNull
    public String getSubtitle() {
        return subtitle;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setAuthor(@NonNull String author) {
        this.author = author;
    }

    public void setCategory(@NonNull String category) {
        this.category = category;
    }

    public void setCountryCode(@NonNull String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setFeedUrl(@NonNull String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public void setIdPodcast(@NonNull String idPodcast) {
        this.idPodcast = idPodcast;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLanguage(@NonNull String language) {
        this.language = language;
    }

    public void setShowGenre(@NonNull String showGenre) {
        this.showGenre = showGenre;
    }

    public void setSubtitle(@NonNull String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }
}
