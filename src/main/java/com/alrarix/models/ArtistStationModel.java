/*
 * Immutable pair of a radio station's name and image string, both set once in the constructor.
 */
package com.alrarix.models;

public class ArtistStationModel {

	private String radioName;

	private String radioImage;

	/**
	 * Takes the image first, then the name.
	 */
	public ArtistStationModel(String radioImage, String radioName) {
		this.radioImage = radioImage;
		this.radioName = radioName;
	}

	public String getRadioImage() {
		return radioImage;
	}

	public String getRadioName() {
		return radioName;
	}
}
