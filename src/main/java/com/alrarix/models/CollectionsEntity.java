/*
 * Flat data holder for a collection entry, combining track details (name, number, volume), album
 * details (name, cover, id, track count), artist lists, price and time strings, and recorder and
 * user fields. Every member is a private field with a plain getter and setter; no method validates
 * or derives anything. Int fields are 0 and the boolean is false until set, while strings, lists
 * and objects start as null.
 */
package com.alrarix.models;

import java.util.List;

public class CollectionsEntity {

	/**
	 * Integer id, unlike albumId and user_id, which are strings.
	 */
	private int IdItem;
	private String name;
	private String albumName;
	/**
	 * The three artist lists are separate; nothing here keeps them the same length, so pairing
	 * them by index depends on whoever fills them.
	 */
	private List<String> artistId;
	private List<String> artistName;
	private List<String> artistPicture;
	private int trackNumber;
	private String albumCover;
	private int phonogramId;
	/**
	 * Price, release date and remaining time are kept as unparsed strings.
	 */
	private String price;
	private String releaseDate;
	private String leftTime;
	private int recorderId;
	private String recorderName;
	private String user_id;
	/**
	 * First and last name are typed Object, so callers must cast or convert them; both are null
	 * until set.
	 */
	private Object user_first_name;
	private Object user_last_name;
	private int volumeNumber;
	private String albumId;
	private int numTracks;
	private boolean isAvailable;
	/**
	 * Separate from albumId; the two strings are set independently.
	 */
	private String artistaAlbumId;

	public String getAlbumCover() {
		return albumCover;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public List<String> getArtistId() {
		return artistId;
	}

	public List<String> getArtistName() {
		return artistName;
	}

	public List<String> getArtistPicture() {
		return artistPicture;
	}

	public String getArtistaAlbumId() {
		return artistaAlbumId;
	}

	public int getIdItem() {
		return IdItem;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public String getName() {
		return name;
	}

	public int getNumTracks() {
		return numTracks;
	}

	public int getPhonogramId() {
		return phonogramId;
	}

	public String getPrice() {
		return price;
	}

	public int getRecorderId() {
		return recorderId;
	}

	public String getRecorderName() {
		return recorderName;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public int getTrackNumber() {
		return trackNumber;
	}

	public Object getUser_first_name() {
		return user_first_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public Object getUser_last_name() {
		return user_last_name;
	}

	public int getVolumeNumber() {
		return volumeNumber;
	}

	/**
	 * The getter name repeats "is" because it is built from the field name isAvailable.
	 */
	public boolean isIsAvailable() {
		return isAvailable;
	}

	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistId(List<String> artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(List<String> artistName) {
		this.artistName = artistName;
	}

	public void setArtistPicture(List<String> artistPicture) {
		this.artistPicture = artistPicture;
	}

	public void setArtistaAlbumId(String artistaAlbumId) {
		this.artistaAlbumId = artistaAlbumId;
	}

	public void setIdItem(int IdItem) {
		this.IdItem = IdItem;
	}

	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumTracks(int numTracks) {
		this.numTracks = numTracks;
	}

	public void setPhonogramId(int phonogramId) {
		this.phonogramId = phonogramId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRecorderId(int recorderId) {
		this.recorderId = recorderId;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setTrackNumber(int trackNumber) {
		this.trackNumber = trackNumber;
	}

	public void setUser_first_name(Object user_first_name) {
		this.user_first_name = user_first_name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_last_name(Object user_last_name) {
		this.user_last_name = user_last_name;
	}

	public void setVolumeNumber(int volumeNumber) {
		this.volumeNumber = volumeNumber;
	}
}
