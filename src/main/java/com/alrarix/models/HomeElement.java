/*
 * Describes one section of the home screen as read from JSON by Gson: its type, a numeric code for
 * its content, a title, display flags, a target and filter, a minimum version gate and, for button
 * groups, a list of options. Nested Option entries carry an image, value, destination code and
 * service, and can be turned into a MenuItem. isAvailable applies the version gate, and the copy
 * constructor duplicates an element while keeping the same options list.
 */
package com.alrarix.models;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.alrarix.managers.ApaManager;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HomeElement {

    /**
     * SOURCE retention means the StringDef only guides lint; at run time type can hold any string
     * from the JSON.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    @StringDef({ElementType.CAROUSEL, ElementType.BUTTON_GROUP})
    public @interface ElementType {
        String CAROUSEL = "carrousel";
        String BUTTON_GROUP = "buttonGroup";
    }

    //Codes for of type carrousel
    @Retention(value = RetentionPolicy.SOURCE)
    @IntDef({ElementCode.BANNERS, ElementCode.PLAYLISTS, ElementCode.RELEASES,
            ElementCode.SINGLES, ElementCode.TRACKS, ElementCode.HINTS,
            ElementCode.ALBUMS, ElementCode.MOODS, ElementCode.HIGHLIGHTS,
            ElementCode.RADIOS, ElementCode.EVENTS, ElementCode.DJS,
            ElementCode.BANNER1, ElementCode.BANNER2, ElementCode.RECENTLY_LISTENED,
            ElementCode.TOP_PLAYLIST, ElementCode.TOP_PODCASTS, ElementCode.ADDONS,
            ElementCode.ADDONS_RECOMMENDATIONS, ElementCode.RECOMMENDED_PLAYLISTS,
            ElementCode.ADDONS_SERVICES, ElementCode.GENRES, ElementCode.ADDONS_LIST,
            ElementCode.RECOMMENDED_ARTISTS})
    public @interface ElementCode {
        // The set has no 15, so a code of 15 or anything above 25 matches none of these constants.
        int BANNERS = 1;
        int PLAYLISTS = 2;
        int RELEASES = 3;
        int SINGLES = 4;
        int TRACKS = 5;
        int HINTS = 6;
        int ALBUMS = 7;
        int MOODS = 8;
        int HIGHLIGHTS = 9;
        int RADIOS = 10;
        int EVENTS = 11;
        int DJS = 12;
        int BANNER1 = 13;
        int BANNER2 = 14;

        int RECENTLY_LISTENED = 16;
        int TOP_PLAYLIST = 17;
        int TOP_PODCASTS = 18;
        int ADDONS = 19;
        int ADDONS_RECOMMENDATIONS = 20;
        int RECOMMENDED_PLAYLISTS = 21;
        int GENRES = 22;
        int ADDONS_SERVICES = 23;
        int ADDONS_LIST = 24;
        int RECOMMENDED_ARTISTS = 25;

    }

    /**
     * Gson fills these by field name except filterId and minVersion, which come from filter_id and
     * min_version; absent keys leave ints at 0, booleans false and references null.
     */
    private int code;
    private String title;
    private boolean showInGenres;
    private boolean showInOtherCountries;
    private String target;
    @SerializedName("filter_id")
    private String filterId;
    @SerializedName("min_version")
    private int minVersion;
    private List<Option> options;
    private String type;
    private String subType;

    /**
     * One entry of an element's options; the JSON keys image and goto map to imageId and goTo.
     */
    public static class Option{
        @SerializedName("image")
        private String imageId;
        private String value;
        private String background;
        private String title;
        @SerializedName("goto")
        private int goTo;
        private String service;
        private int min_version;

        public String getBackground() {
            return background;
        }
        public int getGoTo() {
            return goTo;
        }
        public String getImageId() {
            return imageId;
        }
        public int getMin_version() {
            return min_version;
        }
        public String getService() {
            return service;
        }
        /**
         * Treats the stored title as a key into the ApaManager metadata and returns the looked-up
         * text, unlike toString and toMenuItem, which use the stored key itself.
         */
        public String getTitle() {
            return ApaManager.getInstance().getMetadata().getString(title);
        }
        public String getValue() { return value; }

        public void setBackground(String background) {
            this.background = background;
        }
        public void setGoTo(int goTo) {
            this.goTo = goTo;
        }
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
        public void setMin_version(int min_version) {
            this.min_version = min_version;
        }
        public void setService(String service) {
            this.service = service;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public void setValue(String value) { this.value = value; }

        @Override
        public String toString() {
            return "Option{" + "imageId='" + imageId + '\'' + ", value='" + value + '\'' + ", background='" + background + '\'' + ", title='" + title + '\'' + ", goTo=" + goTo + ", service='" + service + '\'' + '}';
        }

        /**
         * Copies only image, the stored title key and goTo; value, background, service and
         * min_version are not carried over.
         */
        public MenuItem toMenuItem() {
            MenuItem item = new MenuItem();
            item.setImageId(imageId);
            item.setTitle(title);
            item.setGotoX(goTo);
            return item;
        }
    }

    /**
     * Leaves every field at its Java default; code is 0, which no ElementCode uses.
     */
    public HomeElement(){ }

    /**
     * Sets only code; minVersion stays 0, so isAvailable returns false until setMinVersion is
     * called with a value from 1 to 1532.
     */
    public HomeElement(int code){
        this.code = code;
    }

    /**
     * Copies field by field, but options is the same list object, so adding to or removing from
     * one element's list changes the other's too.
     */
    public HomeElement(HomeElement homeElement){
        this.type = homeElement.type;
        this.subType = homeElement.subType;
        this.code = homeElement.code;
        this.title = homeElement.title;
        this.showInGenres = homeElement.showInGenres;
        this.showInOtherCountries = homeElement.showInOtherCountries;
        this.target = homeElement.target;
        this.filterId = homeElement.filterId;
        this.minVersion = homeElement.minVersion;
        this.options = homeElement.options;
    }

    public int getCode() {
        return code;
    }
    public String getFilterId() {
        return filterId;
    }
    public int getMinVersion() {
        return minVersion;
    }
    public List<Option> getOptions() {
        return options;
    }
    public String getSubType() {
        return subType;
    }
    public String getTarget() {
        return target;
    }
    public String getTitle() {
        return title;
    }
    public String getType() {
        return type;
    }
    /**
     * A minVersion missing from the JSON stays 0 and counts as unavailable; 1200 gives true, 1532
     * true, 1533 false.
     */
    public boolean isAvailable() {
        return minVersion > 0 && 1532 >= minVersion;
    }
    public boolean isShowInGenres() {
        return showInGenres;
    }
    public boolean isShowInOtherCountries() {
        return showInOtherCountries;
    }

    public void setCode(int code) {
        this.code = code;
    }
    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
    public void setOptions(List<Option> options) {
        this.options = options;
    }
    public void setShowInGenres(boolean showInGenres) {
        this.showInGenres = showInGenres;
    }
    public void setShowInOtherCountries(boolean showInOtherCountries) {
        this.showInOtherCountries = showInOtherCountries;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Includes the options list, so each Option's own toString is appended in list order.
     */
    @Override
    public String toString() {
        return "HomeElement{" + "type='" + type + '\'' + "subtype='" + subType + '\'' + ", code=" + code + ", title='" + title + '\'' + ", showInGenres=" + showInGenres + ", showInOtherCountries=" + showInOtherCountries + ", target='" + target + '\'' + ", filterId='" + filterId + '\'' + ", minVersion=" + minVersion + ", options=" + options + '}';
    }
}
