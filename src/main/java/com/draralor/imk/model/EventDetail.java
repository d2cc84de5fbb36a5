/*
 * Holds one event's text fields and image address, and is serializable so it can be passed around
 * whole. Through the ShareInfo contract it gives sharing code a title, subtitle, id, type and one
 * cover without that code knowing about events. Setters fill it field by field, and only the image
 * setter changes its input.
 */
package com.draralor.imk.model;

import com.alrarix.managers.ImageManager;
import com.alrarix.models.interfaces.ShareInfo;

import java.io.Serializable;
import java.util.List;

public class EventDetail implements Serializable, ShareInfo {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null unless a
     * setter was given null.
     */
    private String eventId ="";
    private String entityID ="";
    private String place ="";
    private String partner ="";
    private String imageURL ="";
    private String description ="";
    private String partnerURL ="";
    private String date ="";
    private String headline ="";

    public EventDetail() {
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getEntityID() {
        return entityID;
    }

    public String getEventId() {
        return eventId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerURL() {
        return partnerURL;
    }

    public String getPlace() {
        return place;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void setEventId(String eventsId) {
        this.eventId = eventsId;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Stores what ImageManager.getImageUrl returns for the argument, not the raw value, so
     * getImageURL and getCoverPhoto both return that converted address.
     */
    public void setImageURL(String imageURL) {
        this.imageURL = ImageManager.getImageUrl(imageURL);
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPartnerURL(String partnerURL) {
        this.partnerURL = partnerURL;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    @Override
    public String getShareTitle() {
        // Share title and subtitle come from headline and place, so an event with neither set
        // shares two empty strings.
        return headline;
    }

    @Override
    public String getShareSubtitle() {
        return place;
    }

    /**
     * No cover list is built and this returns null, while haveMultipleCovers reports false, so the
     * single cover comes from getCoverPhoto.
     */
    @Override
    public List<String> getCovers() {
        return null;
    }

    @Override
    public String getShareType() {
        // Fixed type tag that share consumers get for every event, whatever its fields hold.
        return "event";
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_ARTISTA";
    }

    @Override
    public String getShareId() {
        return eventId;
    }

    @Override
    public String getCoverPhoto() {
        return imageURL;
    }
    @Override
    public boolean haveMultipleCovers() {
        return false;
    }
}
