/*
 * Models a now-playing station payload: top-level station fields plus two nested objects, UberUrl
 * with the stream, image and website addresses and Playlist with the current track. The outer type
 * only stores and returns these parts through getters and setters, with no validation, and every
 * scalar value is a String. Unlike DjRadio, the field names carry no renaming annotations, so any
 * name-based mapping sees them with their lowercase and underscore spelling as written.
 */
package com.draralor.imk.model.Reqs;

public class GenreRadio
{
	private String callsign;
	/**
	 * Track details appear twice, here as songartist, songtitle and currently_playing and again
	 * inside Playlist, and no setter keeps one copy in step with the other.
	 */
	private String currently_playing;
	private Playlist playlist;
	private String songartist;
	private String songtitle;
	private String station_id;
	private UberUrl uberurl;

	public String getCallsign() {

		return callsign;
	}

	public void setCallsign(String callsign) {

		this.callsign = callsign;
	}

	public String getCurrently_playing() {
		return currently_playing;
	}

	public void setCurrently_playing( String currently_playing ) {
		this.currently_playing = currently_playing;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist( Playlist playlist ) {
		this.playlist = playlist;
	}

	public String getSongartist() {
		return songartist;
	}

	public void setSongartist(String songartist) {
		this.songartist = songartist;
	}

	public String getSongtitle() {
		return songtitle;
	}

	public void setSongtitle(String songtitle) {
		this.songtitle = songtitle;
	}

	public String getStation_id() {
		return station_id;
	}

	public void setStation_id( String station_id ) {
		this.station_id = station_id;
	}

	public UberUrl getUberurl() {
		return uberurl;
	}

	public void setUberurl( UberUrl uberurl ) {
		this.uberurl = uberurl;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing GenreRadio, and
	 * code outside must create one as outer.new UberUrl().
	 */
	public class UberUrl
	{
		private String callsign;
		private String encoding;
		private String imageurl;
		private String station_id;
		private String url;
		private String websiteurl;

		public String getCallsign() {
			return callsign;
		}

		public void setCallsign( String callsign ) {
			this.callsign = callsign;
		}

		public String getEncoding() {
			return encoding;
		}

		public void setEncoding( String encoding ) {
			this.encoding = encoding;
		}

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl( String imageurl ) {
			this.imageurl = imageurl;
		}

		public String getStation_id() {
			return station_id;
		}

		public void setStation_id( String station_id ) {
			this.station_id = station_id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl( String url ) {
			this.url = url;
		}

		public String getWebsiteurl() {
			return websiteurl;
		}

		public void setWebsiteurl( String websiteurl ) {
			this.websiteurl = websiteurl;
		}
	}

	/**
	 * Also a non-static inner class; its callsign and station_id repeat the outer fields and can
	 * differ from them, since nothing here ties them together.
	 */
	public class Playlist
	{
		private String artist;
		private String callsign;
		private String genre;
		/**
		 * A String rather than a number, so any countdown arithmetic needs parsing first, and the
		 * caller must handle a null or non-numeric value.
		 */
		private String seconds_remaining;
		private String songstamp;
		private String station_id;
		private String title;

		public String getArtist() {
			return artist;
		}

		public void setArtist( String artist ) {
			this.artist = artist;
		}

		public String getCallsign() {
			return callsign;
		}

		public void setCallsign( String callsign ) {
			this.callsign = callsign;
		}

		public String getGenre() {
			return genre;
		}

		public void setGenre( String genre ) {
			this.genre = genre;
		}

		public String getSeconds_remaining() {
			return seconds_remaining;
		}

		public void setSeconds_remaining( String seconds_remaining ) {
			this.seconds_remaining = seconds_remaining;
		}

		public String getSongstamp() {
			return songstamp;
		}

		public void setSongstamp( String songstamp ) {
			this.songstamp = songstamp;
		}

		public String getStation_id() {
			return station_id;
		}

		public void setStation_id( String station_id ) {
			this.station_id = station_id;
		}
		
		public String getTitle() {
			return title;
		}
	
		public void setTitle( String title ) {
			this.title = title;
		}
	}

}
