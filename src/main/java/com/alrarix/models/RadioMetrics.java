/*
 * Records one radio playback event, filled through setters and sent as JSON by Gson. Most string
 * setters replace null with an empty string, so those keys carry "" instead of null. The transient
 * fields device, ongoing and timestamp stay in memory only and are never serialized.
 */
package com.alrarix.models;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RadioMetrics {

    /**
     * Limits the action values to 1, 2 and 3 for lint checks at build time; with SOURCE retention
     * there is no check at runtime.
     */
    @IntDef(value = {
            ActionType.START,
            ActionType.PAUSE,
            ActionType.STOP
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
        int START = 1;
        int PAUSE = 2;
        int STOP = 3;
    }

    private int             action;
    private String          band;
    private String          date;
    /**
     * Transient fields such as this one are skipped by Gson and kept only in memory.
     */
    private transient int   device;
    private String          dial;
    private int             duration;
    private String          id;
    private String          image;
    private String          name;
    /**
     * Sent under "net_type" and "stream_type"; the other fields use their field names as JSON
     * keys.
     */
    @SerializedName("net_type")
    private int             netType;
    private transient boolean ongoing;
    @SerializedName("stream_type")
    private String          streamType;
    /**
     * Set to the creation time in milliseconds unless setTimestamp overrides it.
     */
    private transient long  timestamp = System.currentTimeMillis();

    public int getAction() {
        return action;
    }

    public String getBand() {
        return band;
    }

    public String getDate() {
        return date;
    }

    public int getDevice() {
        return device;
    }

    public String getDial() {
        return dial;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getNetType() {
        return netType;
    }

    public String getStreamType() {
        return streamType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isOngoing(){
        return ongoing;
    }

    public void setAction(@ActionType int action) {
        this.action = action;
    }

    public void setBand(String band) {
        // A null band becomes "", and the date, dial, image, name and stream type setters do the
        // same; setId stores null as given.
        this.band = band == null ? "" : band;
    }

    public void setDate(String date) {
        this.date = date == null ? "" : date;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDial(String dial) {
        this.dial = dial == null ? "" : dial;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setOngoing(boolean ongoing){
        this.ongoing = ongoing;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType == null ? "" : streamType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
