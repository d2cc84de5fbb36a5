/*
 * Holds one radio station record read from JSON, where each @SerializedName maps a capitalized key
 * such as "StreamingURL" onto a lowercase field. The getters and setters only read and write those
 * fields, with no checks or conversion.
 */
package com.draralor.imk.model.Reqs;

import com.google.gson.annotations.SerializedName;

public class DjRadio
{
	/**
	 * Every field is typed String, including the ids and the active flag, so callers must parse or
	 * compare text themselves.
	 */
	@SerializedName("Id")
	private String id;
	@SerializedName("Name")
	private String name;

	/**
	 * StationId is stored apart from Id and nothing here links the two, so a caller needing one
	 * must not substitute the other.
	 */
	@SerializedName("StationId")
	private String stationId;
	@SerializedName("StreamingURL")
	private String streamingURL;
	@SerializedName("City")
	private String city;
	@SerializedName("State")
	private String state;
	@SerializedName("Country")
	private String country;
	@SerializedName("CountryId")
	private String countryId;
	@SerializedName("GroupId")
	private String groupId;
	@SerializedName("Genre")
	private String genre;


	@SerializedName("Description")
	private String description;
	@SerializedName("Dial")
	private String dial;
	@SerializedName("Band")
	private String band;
	@SerializedName("ImageUrl")
	private String imageUrl;
	@SerializedName("Encoding")
	private String encoding;
	/**
	 * Kept as a String rather than a boolean, so callers decide how to read its text; null means
	 * the key was absent or null.
	 */
	@SerializedName("IsActive")
	private String isActive;


	public String getBand()
	{
		return band;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getCountryId()
	{
		return countryId;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDial()
	{
		return dial;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public String getGenre()
	{
		return genre;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getIsActive()
	{
		return isActive;
	}

	public String getName()
	{
		return name;
	}

	public String getState()
	{
		return state;
	}

	public String getStationId()
	{
		return stationId;
	}

	/**
	 * Returns the stream address exactly as received; this class does no URL validation or
	 * trimming.
	 */
	public String getStreamingURL()
	{
		return streamingURL;
	}

	public void setBand( String band )
	{
		this.band = band;
	}

	public void setCity( String city )
	{
		this.city = city;
	}

	public void setCountry( String country )
	{
		this.country = country;
	}

	public void setCountryId( String countryId )
	{
		this.countryId = countryId;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public void setDial( String dial )
	{
		this.dial = dial;
	}

	public void setEncoding( String encoding )
	{
		this.encoding = encoding;
	}

	public void setGenre( String genre )
	{
		this.genre = genre;
	}

	public void setGroupId( String groupId )
	{
		this.groupId = groupId;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public void setImageUrl( String imageUrl )
	{
		this.imageUrl = imageUrl;
	}

	public void setIsActive( String isActive )
	{
		this.isActive = isActive;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public void setState( String state )
	{
		this.state = state;
	}

	public void setStationId( String stationId )
	{
		this.stationId = stationId;
	}

	public void setStreamingURL( String streamingURL )
	{
		this.streamingURL = streamingURL;
	}
}
