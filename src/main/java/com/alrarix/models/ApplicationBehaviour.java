/*
 * Gson-mapped holder pairing a profile config under the key "profile" with a user placeholder
 * under "user_placeholder"; both stay null until set.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class ApplicationBehaviour {

	@SerializedName("profile")
	private ProfileConfig profile;

	@SerializedName("user_placeholder")
	private UserPlaceHolder userPlaceHolder;

	public ProfileConfig getProfile() {
		return profile;
	}

	public UserPlaceHolder getUserPlaceHolder() {
		return userPlaceHolder;
	}

	/**
	 * Replaces the whole profile config object.
	 */
	public void setProfileMandatoryFields(ProfileConfig profile) {
		this.profile = profile;
	}

	public void setUserPlaceHolder(UserPlaceHolder userPlaceHolder) {
		this.userPlaceHolder = userPlaceHolder;
	}
}
