/*
 * Holds the data of one podcast playback metric and, through its Gson annotations, the shape in
 * which it is written as JSON. Four fields are transient, so Gson neither writes nor reads them:
 * device, durationPodcast, ongoing and timestamp stay local to the app. Four keys are renamed
 * (date, stream_type, net_type, name), and the remaining fields use their own names. Accessors are
 * plain, with no validation.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class PodcastMetrics {

    private String categoryPodcast;
    @SerializedName("date")
    private String datePodcast;
    @SerializedName("stream_type")
    private String streamType;
    @SerializedName("net_type")
    private int netType;
    private int playedEpisode;
    private transient int device;
    @SerializedName("name")
    private String namePodcast;
    private String nameEpisode;
    private String idPodcast;
    private String idEpisode;
    private transient int durationPodcast;
    /**
     * Starts at 0 and is not transient, so an id that was never set is written to JSON as 0.
     */
    private long id = 0;
    private transient boolean ongoing;
    /**
     * Set when the object is constructed, which includes Gson building one through the implicit
     * no-arg constructor; because the field is transient, after parsing it holds the parse time
     * and never a value from the JSON.
     */
    private transient long timestamp = System.currentTimeMillis();

    public String getCategoryPodcast() {
        return categoryPodcast;
    }

    public String getDatePodcast() {
        return datePodcast;
    }

    public int getDevice() {
        return device;
    }

    public int getDurationPodcast() {
        return durationPodcast;
    }

    public long getId() {
        return id;
    }

    public String getIdEpisode() {
        return idEpisode;
    }

    public String getIdPodcast() {
        return idPodcast;
    }

    public String getNameEpisode() {
        return nameEpisode;
    }

    public String getNamePodcast() {
        return namePodcast;
    }

    public int getNetType() {
        return netType;
    }

    public int getPlayedEpisode() {
        return playedEpisode;
    }

    public String getStreamType() {
        return streamType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setCategoryPodcast(String categoryPodcast) {
        this.categoryPodcast = categoryPodcast;
    }

    public void setDatePodcast(String datePodcast) {
        this.datePodcast = datePodcast;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDurationPodcast(int durationPodcast) {
        this.durationPodcast = durationPodcast;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdEpisode(String idEpisode) {
        this.idEpisode = idEpisode;
    }

    public void setIdPodcast(String idPodcast) {
        this.idPodcast = idPodcast;
    }

    public void setNameEpisode(String nameEpisode) {
        this.nameEpisode = nameEpisode;
    }

    public void setNamePodcast(String namePodcast) {
        this.namePodcast = namePodcast;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setPlayedEpisode(int playedEpisode) {
        this.playedEpisode = playedEpisode;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
