/*
 * Serializable event model filled either by Gson, through the SerializedName mappings, or by
 * setters, and exposed for sharing through ShareInfo. The share methods map the event id,
 * headline, place and image to share id, title, subtitle and cover, with the fixed type "event".
 * Gson sets fields directly, so an img value from JSON is kept raw, while setImgURL rewrites it
 * through ImageManager.
 */
package com.draralor.imk.model;

import com.alrarix.managers.ImageManager;
import com.alrarix.models.interfaces.ShareInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Event implements Serializable, ShareInfo {

	@SerializedName(value = "entityId")
	private String entityID = "";
	@SerializedName(value = "eventId")
	private String eventID = "";
	private String headline="";
	@SerializedName(value = "partnerUrl")
	private String partnerURL="";
    private String place="";
    private String date="";
    private String partner="";
	@SerializedName(value = "img")
    private String imgURL="";
    private String url = "";
    private String data_fim = "";

    /**
     * Null by default, so getEventDetail may return null until setEventDetail runs.
     */
    private EventDetail eventDetail = null;

    private String description = "";

	
	// Getters
	public String getDate() {
		return date;
	}
	public String getEntityID() {
		return entityID;
	}

	public EventDetail getEventDetail() {
		return eventDetail;
	}

	public String getEventID() {
		return eventID;
	}

	public String getHeadline() {
		return headline;
	}

	public String getImgURL() {
		return imgURL;
	}
	
	public String getPartner() {
		return partner;
	}

	public String getPlace() {
		return place;
	}

	// Setters
	public void setData_fim(String dataFim) {
		this.data_fim = dataFim;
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

	public void setEventDetail(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setImgURL(String imgURL) {
		// Stores the ImageManager result, not the raw argument.
		this.imgURL = ImageManager.getImageUrl(imgURL);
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

	public void setUrl(String url) {
		this.url = url;
	}

	@NotNull
	@Override
	public String getShareId() {
		// Delegates to getId, which returns eventID, not entityID.
		return getId();
	}

	@NotNull
	public String getId() {
		return eventID;
	}

	@NotNull
	@Override
	public String getShareType() {
		return "event";
	}

	@Override
	public boolean haveMultipleCovers() {
		// Reports a single cover, which getCoverPhoto supplies.
		return false;
	}

	@NotNull
	@Override
	public String getCoverPhoto() {
		return imgURL;
	}

	@NotNull
	@Override
	public List<String> getCovers() {
		return null;
	}

	@NotNull
	@Override
	public String getShareAnalytic() {
		return "ANALYTICS_KEY_ARTISTA";
	}

	@NotNull
	@Override
	public String getShareSubtitle() {
		return place;
	}

	@NotNull
	@Override
	public String getShareTitle() {
		return headline;
	}
}
