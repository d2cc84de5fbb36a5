/*
 * Gson model for a station directory response: the top-level stations object holds a "Music" group
 * and a "Talk" group, and each group holds a station list of Station records. Any level can be
 * missing from the JSON, so a caller walking down from getStations must check for null at every
 * step before reading a station. Field names double as JSON keys except where @SerializedName says
 * otherwise, so renaming an unannotated field changes which key is read. Every Station value is
 * kept as a String, including numbers such as bitrate.
 */
package com.alrarix.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Darstations {

    /**
     * Gson fills this from the "stations" key; there is no setter, so it changes only through
     * deserialization.
     */
    private ResultBean stations;

    /**
     * Returns null when the response had no "stations" key.
     */
    public ResultBean getStations() {
        return stations;
    }

    /**
     * Declared static nested so that Gson can build it without an outer Darstations instance.
     */
    public static class ResultBean {

        /**
         * The JSON key is capitalised, so a lowercase "music" key in a response would leave this
         * null.
         */
        @SerializedName("Music")
        private ResultMusic music;

        @SerializedName("Talk")
        private ResultTalk talk;

        /**
         * Marked nullable because a response without this group leaves the field unset.
         */
        @Nullable
        public ResultMusic getMusic() {
            return music;
        }

        @Nullable
        public ResultTalk getTalk() {
            return talk;
        }

        /**
         * One station entry. Every property is a String holding the text exactly as the response
         * gives it, with no parsing or checks. Any key missing from the JSON leaves its field
         * null.
         */
        public static class Station {
            private String band;
            private String bitrate;
            private String callsign;
            private String city;
            private String country;
            private String description;
            private String dial;
            private String email;
            private String encoding;
            private String genre;
            private String imageurl;
            private String language;
            private String phone;
            private String slogan;
            private String state;
            private String stateName;
            /**
             * Read from the snake_case key "station_id", unlike the other properties, whose keys
             * match their field names.
             */
            @SerializedName("station_id")
            private String stationId;
            private String status;
            /**
             * Read from the JSON key "streamingUrl" with that exact casing; it is stored as given
             * and not checked to be a URL.
             */
            private String streamingUrl;
            private String websiteurl;
            private String zipcode;

            public String getBand() {
                return band;
            }

            public String getBitrate() {
                return bitrate;
            }

            public String getCallsign() {
                return callsign;
            }

            public String getCity() {
                return city;
            }

            public String getCountry() {
                return country;
            }

            public String getDescription() {
                return description;
            }

            public String getDial() {
                return dial;
            }

            public String getEmail() {
                return email;
            }

            public String getEncoding() {
                return encoding;
            }

            public String getGenre() {
                return genre;
            }

            public String getImageurl() {
                return imageurl;
            }

            public String getLanguage() {
                return language;
            }

            public String getPhone() {
                return phone;
            }

            public String getSlogan() {
                return slogan;
            }

            public String getState() {
                return state;
            }

            public String getStateName() {
                return stateName;
            }

            public String getStationId() {
                return stationId;
            }

            public String getStatus() {
                return status;
            }

            public String getStreamingUrl() {
                return streamingUrl;
            }

            public String getWebsiteurl() {
                return websiteurl;
            }

            public String getZipcode() {
                return zipcode;
            }

            public void setBand(String band) {
                this.band = band;
            }

            public void setBitrate(String bitrate) {
                this.bitrate = bitrate;
            }

            public void setCallsign(String callsign) {
                this.callsign = callsign;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDial(String dial) {
                this.dial = dial;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setEncoding(String encoding) {
                this.encoding = encoding;
            }

            public void setGenre(String genre) {
                this.genre = genre;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setSlogan(String slogan) {
                this.slogan = slogan;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setStateName(String stateName) {
                this.stateName = stateName;
            }

            public void setStationId(String stationId) {
                this.stationId = stationId;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStreamingUrl(String streamingUrl) {
                this.streamingUrl = streamingUrl;
            }

            public void setWebsiteurl(String websiteurl) {
                this.websiteurl = websiteurl;
            }

            public void setZipcode(String zipcode) {
                this.zipcode = zipcode;
            }
        }

        /**
         * Same shape as ResultTalk: a single station list under the key "station".
         */
        public static class ResultMusic {

            private ArrayList< Station > station;

            /**
             * Null when the group has no "station" key; an empty JSON array gives an empty list
             * instead.
             */
            @Nullable
            public ArrayList< Station > getStation() {
                return station;
            }

            /**
             * Stores the caller's list itself, so later changes to that list show through
             * getStation.
             */
            public void setStation(ArrayList< Station > station) {
                this.station = station;
            }
        }

        public static class ResultTalk {

            private ArrayList< Station > station;

            /**
             * Follows the same null and empty rules as ResultMusic.getStation.
             */
            @Nullable
            public ArrayList< Station > getStation() {
                return station;
            }

            public void setStation(ArrayList< Station > station) {
                this.station = station;
            }
        }
    }
}
