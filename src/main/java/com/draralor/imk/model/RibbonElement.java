/*
 * Carries the identifiers, names, image URLs, counts and flags for one ribbon entry as a flat
 * serializable bean whose fields are all strings, ints or booleans. Callers fill only the fields
 * that apply to the entry through plain getters and setters. The two image-URL setters are the
 * exception: they store the result of ImageManager.getImageUrl rather than the raw argument. Which
 * fields start as empty strings and which as null depends on the constructor used.
 */
package com.draralor.imk.model;

import com.alrarix.managers.ImageManager;

import java.io.Serializable;

public class RibbonElement implements Serializable {

	private String imageUrl, playlistID, albumID, userID, albumName, artistName, ribbonTitle, ribbonType;
	/**
	 * position, trackNumber, artistaFoto, pathCapa and fonogramaNome are assigned by neither
	 * constructor, so they read as null until their setters run.
	 */
	private String position;
	private String trackNumber;
	private String artistaFoto;
	/**
	 * Never set by a constructor, so it stays 0 until setItemlist is called.
	 */
	private int itemlist;
	private String pathCapa;
	private String fonogramaNome;
	private String playListName;

	private String idFonograma;
	/**
	 * Like the group above, these two are null until set, because neither constructor assigns
	 * them.
	 */
	private String fonogramaNombreoriginal;
	private String artistId;
	private String typePlaylist;
	private String userIDplaylist;
	private String userFirstName, userLastName;
	/**
	 * Held as text and never parsed here, so a count such as "12" stays the string "12"; it
	 * defaults to "" under the no-argument constructor.
	 */
	private String numTracks;
	/**
	 * Both flags are false on a new element until setIsFavorite or setIsAvailable is called.
	 */
	private boolean isFavorite;
	private String imageURLhd;
	private boolean isAvailable;

	private String entidade;
	private String userName;
	private String linkURL;
	private String radioName,radioNameLabel;
	/**
	 * radioType is never assigned in a constructor, so both ints are 0 until set.
	 */
	private int radioType,radioID;
	/**
	 * Null by default under both constructors.
	 */
	private String encodingRadio;


	/**
	 * Fills the listed string fields with "" so their getters return an empty string rather than
	 * null on an element that never had them set. Fields not named here keep Java defaults: null
	 * for the strings, 0 for itemlist and radioType, and false for the flags.
	 */
	public RibbonElement() {
		imageUrl = "";
		playlistID = "";
		albumID = "";
		userID = "";
		albumName = "";
		artistName = "";
		ribbonTitle = "";
		typePlaylist = "";
		playListName = "";
		userIDplaylist = "";
		userFirstName = "";
		userLastName = "";
		numTracks = "";
		imageURLhd = "";
		entidade = "";
		userName = "";
		linkURL = "";
		radioName = "";
		radioNameLabel = "";
		radioID = 0;
		idFonograma = "";
		ribbonType = "";
	}

	public String getImageURLhd() {
		return imageURLhd;
	}

	/**
	 * The getter returns the converted value, not what was passed, so reading it back and setting
	 * it again runs the conversion a second time.
	 */
	public void setImageURLhd(String imageURLhd) {
		this.imageURLhd = ImageManager.getImageUrl(imageURLhd);
	}

	public String getPlayListName() {
		return playListName;
	}

	public void setPlayListName(String playListName) {
		this.playListName = playListName;
	}

	public String getIdFonograma() {
		return idFonograma;
	}

	public void setIdFonograma(String idFonograma) {
		this.idFonograma = idFonograma;
	}

	public String getFonogramaNombreoriginal() {
		return fonogramaNombreoriginal;
	}

	public void setFonogramaNombreoriginal(
			String fonogramaNombreoriginal) {
		this.fonogramaNombreoriginal = fonogramaNombreoriginal;
	}

	public String getFonogramaNome() {
		return fonogramaNome;
	}

	public void setFonogramaNome(String fonogramaNome) {
		this.fonogramaNome = fonogramaNome;
	}

	public String getPathCapa() {
		return pathCapa;
	}

	public void setPathCapa(String pathCapa) {
		this.pathCapa = pathCapa;
	}

	public int getItemlist() {
		return itemlist;
	}

	public void setItemlist(int itemlist) {
		this.itemlist = itemlist;
	}

	
	public String getArtistaFoto() {
		return artistaFoto;
	}

	public void setArtistaFoto(String artistaFoto) {
		this.artistaFoto = artistaFoto;
	}

	public String getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
	}
	
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getArtistId() {
		return artistId;
	}

	/**
	 * The argument is stored in artistId, which is the field getArtistId reads.
	 */
	public void setArtistId(String artistID) {
		this.artistId = artistID;
	}

	public String getRibbonType() {
		return ribbonType;
	}

	public void setRibbonType(String ribbonType) {
		this.ribbonType = ribbonType;
	}
	

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Like setImageURLhd, this stores the result of ImageManager.getImageUrl instead of the
	 * argument itself.
	 */
	public void setImageUrl(String imageURL) {
		this.imageUrl = ImageManager.getImageUrl(imageURL);
	}

	public String getPlaylistID() {
		return playlistID;
	}

	public void setPlaylistID(String playlistID) {
		this.playlistID = playlistID;
	}

	/**
	 * Only the title is set. Every other string, including those the no-argument constructor sets
	 * to "", stays null, so getAlbumName on such an element returns null until setAlbumName runs.
	 */
	public RibbonElement(String ribbonTitle) {
		this.ribbonTitle = ribbonTitle;
	}

	public String getRibbonTitle() {
		return ribbonTitle;
	}

	public void setRibbonTitle(String ribbonTitle) {
		this.ribbonTitle = ribbonTitle;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTypePlaylist() {
		return typePlaylist;
	}

	public void setTypePlaylist(String typePlaylist) {
		this.typePlaylist = typePlaylist;
	}

	public String getUserIDplaylist() {
		return userIDplaylist;
	}

	public void setUserIDplaylist(String userIDplaylist) {
		this.userIDplaylist = userIDplaylist;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	/**
	 * The getter is named isFavorite while its setter is setIsFavorite; both read and write the
	 * same field.
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public String getNumTracks() {
		return numTracks;
	}

	public void setNumTracks(String numTracks) {
		this.numTracks = numTracks;
	}

	/**
	 * Pairs with setIsAvailable and returns false until it is called.
	 */
	public boolean isAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getEntidade() {
		return entidade;
	}

	public void setEntidade(String entidade) {
		this.entidade = entidade;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getRadioName() {
		return radioName;
	}

	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}

	public int getRadioType() {
		return radioType;
	}

	public void setRadioType(int radioType) {
		this.radioType = radioType;
	}

	/**
	 * Both constructors leave this at 0, the no-argument one by assigning it explicitly.
	 */
	public int getRadioID() {
		return radioID;
	}

	public void setRadioID(int radioID) {
		this.radioID = radioID;
	}

	public String getEncodingRadio() {
		return encodingRadio;
	}

	public void setEncodingRadio(String encodingRadio) {
		this.encodingRadio = encodingRadio;
	}

	public String getRadioNameLabel() {
		return radioNameLabel;
	}

	public void setRadioNameLabel(String radioNameLabel) {
		this.radioNameLabel = radioNameLabel;
	}
}
